package app.messages2;

import app.pages.BasePage;

import app.scheduling.InteractiveScreenService;

import app.enrollment.ui.EnrollmentListener;
import app.enrollment.ui.EnrollmentStepFragment;
import app.signing.BeneficiaryScreen;
import app.signing.ConfirmationForm;
import app.signing.ConfirmationScreen;
import app.signing.OfferScreen;
import app.state.AppSession;
import app.strings.Strings;
import app.support.DashboardFragment;
import app.util2.AppUtils;
import adjudication.BackPressListener;
import enrollment.LoadTask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

/**
 * This page shows enrollment messages
 * <p>
 * Can be called directly, or from another fragment via messageId and enrollment status
 *
 */
public final class MessagesFragment extends Fragment implements BackPressListener, EnrollmentListener {

	public TextView headerTitle;
	public TextView contentTitle;
	public TextView cancelLabel;
	public LinearLayout previousButton;
	public TextView previousLabel;
	public TextView previousIcon;
	public LinearLayout continueButton;
	public TextView continueLabel;
	public TextView continueIcon;

	public NestedScrollView contentContainer;

	/**
	 * While null, loadContent does nothing. The constructor always sets a starting page.
	 */
	public BasePage currentContent = null;

	public String primaryLabel = "";
	public String secondaryLabel = "";

	public String backLabel = "";

	public final String messageId;

	/**
	 * Raised once for each load started in loadContent.
	 */
	public int pendingCount = 0;

	/**
	 * Creates the fragment for viewing messages.
	 * <p>
	 * Resets the interactive screen state and starts with either an enrollment
	 * step or an offer screen, depending on {@code newMultipleCoverage}.
	 *
	 * @param enrollmentStatus Value stored as the interactive screen id
	 * @param messageId ID of the message being viewed
	 * @param newMultipleCoverage True to start with an enrollment step, false for the offer screen
	 */
	public MessagesFragment(final String enrollmentStatus, final String messageId, final boolean newMultipleCoverage) {

		// clear data from any previous screen
		InteractiveScreenService.instance = null;
		// The instance is cleared just above, so getInstance() here yields a fresh instance before
		// screenId is stored on it.
		InteractiveScreenService.getInstance().screenId = enrollmentStatus;

		this.messageId = messageId;

		if (newMultipleCoverage) {
			currentContent = new EnrollmentStepFragment(true);
		} else {
			currentContent = new OfferScreen();
		}
	}

	/**
	 * Enables or disables the continue button.
	 * <p>
	 * When enabled the button appears fully visible, otherwise it is faded.
	 *
	 * @param enabled True to enable the continue button, false to disable it
	 */
	@Override
	public void setNextEnabled(final boolean enabled) {

		// Alpha doubles as the enabled state read by MessageNavClickListener. 1 means enabled.
		continueButton.setAlpha(enabled ? 1f : 0.2f);

	}

	/**
	 * Displays the provided fragment in the main container.
	 * <p>
	 * Removes any existing views from the content container and replaces
	 * the main container with the new fragment.
	 *
	 * @param fragment Fragment to display
	 */
	@Override
	public void showFragment(final Fragment fragment) {

		// The current page view is removed before the given fragment takes over the main
		// container.
		contentContainer.removeAllViews();
		final FragmentManager fragManager = getActivity().getSupportFragmentManager();
		final FragmentTransaction transaction = fragManager.beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		transaction.addToBackStack(null);
		transaction.commit();

	}

	/**
	 * Handles the back navigation behavior when cancel is selected.
	 * <p>
	 * Clears the messages back stack if the activity
	 * is an instance of {@link MainActivity}.
	 */
	@Override
	public void goBack() {
		if (getActivity() instanceof MainActivity) {
			final FragmentManager fragmentManager = ((MainActivity) getActivity()).getSupportFragmentManager();
			fragmentManager.popBackStack("message_fragment", 0);
			fragmentManager.popBackStack();
		}
	}

	/**
	 * Marks the message as unread and leaves the messages flow.
	 * <p>
	 * Updates the unread message count, refreshes the dashboard
	 * badge if available, and clears the messages back stack.
	 */
	@Override
	public void finishEnrollment() {
		// mark the message as unread and clear the messages back stack
		if (messageId != null && getActivity() instanceof MainActivity) {
			final MainActivity activity = (MainActivity) getActivity();

			// Failures while marking the message or updating the badge are printed and swallowed.
			// The back stack below is still cleared.
			try {
				// mark the message as unread
				new ContentManager().putMessageUnread(AppSession.userInfo.getEeClId(), messageId);

				if (AppSession.messagesInfo != null) {
					final int unreadCount = AppSession.messagesInfo.countUpUnreadMessagesCount();

					// The badge is updated on the visible dashboard when there is one, otherwise
					// on the static dashboard reference.
					final Fragment mainFragment = activity.findVisibleFragment();
					if (mainFragment != null && mainFragment instanceof DashboardFragment) {
						final DashboardFragment dashboard = (DashboardFragment) mainFragment;
						dashboard.setUnreadCount(unreadCount);
					} else if (MainActivity.homeFragment != null) {
						MainActivity.homeFragment.setUnreadCount(unreadCount);
					}

				}
			} catch (final Exception e) {
				e.printStackTrace();
			}

		}

		// This runs even when messageId is null or marking failed, so the flow is always left.
		if (getActivity() instanceof MainActivity) {
			final FragmentManager fragmentManager = ((MainActivity) getActivity()).getSupportFragmentManager();
			fragmentManager.popBackStack("message_fragment", 0);
			fragmentManager.popBackStack();
		}

	}

	/**
	 * Loads a new enrollment step screen.
	 */
	@Override
	public void hideProgress() {

		// Despite the name, this loads a fresh enrollment step page.
		loadContent(new EnrollmentStepFragment(true), false);

	}

	/**
	 * Stores the labels used for the navigation buttons.
	 *
	 * @param primaryLabel label for the main/primary action
	 * @param secondaryLabel label for the secondary action
	 * @param backLabel label for the go-back action
	 */
	@Override
	public void showDialog(final String primaryLabel, final String secondaryLabel, final String backLabel) {
		// These labels are applied only in showContent, so they must be set before the page that
		// uses them is shown.
		this.primaryLabel = primaryLabel;
		this.secondaryLabel = secondaryLabel;
		this.backLabel = backLabel;
	}

	/**
	 * {@inheritDoc}
	 *
	 *
	 * Loads the previous content screen.
	 */
	@Override
	public void onBackPressed() {
		if (currentContent == null) {
			return;
		}
		loadContent(currentContent.getPreviousPage(), false);
	}

	/**
	 * {@inheritDoc}
	 *
	 * Inflates the message layout, wires navigation button actions
	 * and initializes labels from localized strings.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		final View contentView = inflater.inflate(R.layout.message_view, container, false);

		headerTitle = contentView.findViewById(R.id.tv_messages);
		contentTitle = contentView.findViewById(R.id.tv_message_title);

		cancelLabel = contentView.findViewById(R.id.tv_cancel_enrollment);
		previousButton = contentView.findViewById(R.id.ll_previous);
		previousLabel = contentView.findViewById(R.id.tv_previous);
		previousIcon = contentView.findViewById(R.id.icon_previous);

		continueButton = contentView.findViewById(R.id.ll_continue);
		continueLabel = contentView.findViewById(R.id.tv_continue);
		continueIcon = contentView.findViewById(R.id.icon_continue);
		contentContainer = contentView.findViewById(R.id.nsv_message_container);
		// Both buttons stay hidden until showContent sets them from the page.
		previousButton.setVisibility(View.GONE);
		continueButton.setVisibility(View.GONE);

		// setup labels
		headerTitle.setText(Strings.get("messages"));
		cancelLabel.setText(Strings.get("cancel"));
		previousLabel.setText(Strings.get("previous"));
		continueLabel.setText(Strings.get("continue"));

		// setup icons
		com.bumptech.glide.FontCache.setTypeface(previousIcon, getActivity(), "fonts/fontawesome.ttf");
		previousIcon.setText(getString(R.string.fa_arrow_left));
		com.bumptech.glide.FontCache.setTypeface(continueIcon, getActivity(), "fonts/fontawesome.ttf");
		continueIcon.setText(getString(R.string.fa_continue_arrow_right));

		//setup button
		cancelLabel.setOnClickListener(new MessageNavClickListener(this, 0));
		previousButton.setOnClickListener(new MessageNavClickListener(this, 1));
		continueButton.setOnClickListener(new MessageNavClickListener(this, 2));

		return contentView;
	}

	/**
	 * {@inheritDoc}
	 *
	 * Reloads the current content when the fragment becomes visible again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// On first display this shows the starting page chosen in the constructor. Later it
		// reloads the page that was showing.
		loadContent(currentContent, false);
	}

	/**
	 * {@inheritDoc}
	 *
	 * Replaces the main container with a new {@link DashboardFragment} view
	 */
	@Override
	public void restart() {
		final DashboardFragment dashboardFragment = new DashboardFragment();
		contentContainer.removeAllViews();
		final FragmentManager fragManager = getActivity().getSupportFragmentManager();
		final FragmentTransaction transaction = fragManager.beginTransaction();
		transaction.replace(R.id.content_frame, dashboardFragment);
		transaction.addToBackStack(null);
		transaction.commit();
		MainActivity.unlockNavigation();
	}

	/**
	 * {@inheritDoc}
	 *
	 * Loads and displays new content screen.
	 */
	@Override
	public void navigateTo(final BasePage newPage) { loadContent(newPage, false); }

	/**
	 * Loads a content screen on a background executor.
	 * <p>
	 * Counts the request, shows the loading dialog and runs the load task.
	 *
	 * @param content The content screen to load; may be null when advancing
	 * @param forNavigation True to advance from the current screen, false to load the given content
	 */
	public final void loadContent(final BasePage content, final boolean forNavigation) {
		// Nothing has been loaded yet, and both load modes need a current page.
		if (currentContent == null) { // do not allow null
			return;
		}

		// With forNavigation true a null content is accepted, and the load task advances from the
		// current page.
		if (!forNavigation && content == null) {
			return; // nothing to do
		}

		// Each call creates a new single-thread executor. The handler lets the task post its
		// result back to the main thread.
		final ExecutorService executor = Executors.newSingleThreadExecutor();
		final Handler contentHandler = new Handler(Looper.getMainLooper());

		// The counter and loading dialog are set up before the task starts, so the task runs with
		// both already in place.
		pendingCount++;

		AppUtils.showLoadingDialog(getActivity(), true);


		executor.execute(new LoadTask(this, forNavigation, content, contentHandler, 1));
		executor.shutdown();

	}

	/**
	 * Displays the provided content screen and updates the UI.
	 * <p>
	 * Updates the title, button labels, initializes the content view,
	 * and attaches it to the content container.
	 *
	 * @param newContent The content screen to display
	 */
	public final void showContent(final BasePage newContent) {

		// A null page leaves the screen and currentContent unchanged.
		if (newContent != null) {
			currentContent = newContent;
			contentTitle.setText(currentContent.getTitle());
			cancelLabel.setVisibility(currentContent.hasCancel() ? View.VISIBLE :
				View.GONE);
			previousButton.setVisibility(currentContent.hasPrevious() ? View.VISIBLE :
				View.GONE);

			continueButton.setVisibility(currentContent.hasContinue() ? View.VISIBLE :
				View.GONE);

			// Offer, beneficiary and confirmation pages take their button labels from the values
			// stored by showDialog.
			if (currentContent instanceof OfferScreen) {
				continueLabel.setText(primaryLabel);
			} else if (currentContent instanceof BeneficiaryScreen) {
				previousLabel.setText(backLabel);
				continueLabel.setText(primaryLabel);
			} else if (currentContent instanceof ConfirmationScreen) {
				previousLabel.setText(backLabel);
				continueLabel.setText(secondaryLabel);
			} else if (currentContent instanceof ConfirmationForm) {
				previousLabel.setText(backLabel);
			}

			// A page's view may still be attached to an earlier container. An Android view can
			// have only one parent, so addView below would throw without this detach.
			final ViewGroup parent = (ViewGroup) currentContent.getContentView().getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
			contentContainer.removeAllViews();
			contentContainer.addView(currentContent.getContentView());
			contentContainer.fullScroll(View.FOCUS_UP);
			// Only offer pages ask the scroll container to focus their content view.
			if (currentContent instanceof OfferScreen) {
				contentContainer.requestChildFocus(currentContent.getContentView(), currentContent.getContentView());
			}
		}

	}

}
