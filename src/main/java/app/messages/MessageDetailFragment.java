/*
 * Shows a single message. The view is built with its content hidden, and a MessageTask fetches the
 * detail by the messageId argument; that task fills the views, stores the result in detail and
 * reveals the scroll view. Each of the four buttons gets a MessageActionListener whose number
 * selects the first action, delete, mark unread or the second action. All of them read detail,
 * which stays null until the fetch returns.
 */
package app.messages;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.strings.Strings;

import portal.aqua.entities.MessageDetail;
import portal.aqua.portal.R;

public class MessageDetailFragment extends Fragment {

	/**
	 * Set by MessageTask when the load finishes; it stays null before then or if the load fails.
	 */
	public MessageDetail detail = null;

	public TextView titleView;
	public Button actionButton;
	public Button secondActionButton;
	public Button deleteButton;
	public Button markUnreadButton;
	public NestedScrollView scrollView;
	public TextView subjectView;
	public TextView receivedView;
	public TextView expiryView;
	public TextView bodyView;
	public TextView criticalIconView;
	public LinearLayout criticalBar;

	/**
	 * Static so that MessageTask can report any failed request with the same server-error dialog.
	 * The OK button has no listener, so it only closes the dialog.
	 */
	public static void showSaveError(MessageDetailFragment detailFragment) {
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(detailFragment.getContext());
		errorDialog.setTitle(Strings.get("cannotSave"));
		errorDialog.setMessage(Strings.get("internalServerErrorBlurb"));
		errorDialog.setPositiveButton(Strings.get("ok"), null);
		errorDialog.show();
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup containerView, Bundle savedInstanceState) {
		// -------------------------------------------------------------------------------------------
		// PREPARE
		View rootView = layoutInflater.inflate(R.layout.message_detail_fragment, containerView, false);
		scrollView = (NestedScrollView)rootView.findViewById(R.id.message_scroll_view);
		titleView = (TextView)rootView.findViewById(R.id.message_title);
		criticalIconView = (TextView)rootView.findViewById(R.id.message_critical_icon);
		subjectView = (TextView)rootView.findViewById(R.id.message_subject);
		criticalBar = (LinearLayout)rootView.findViewById(R.id.message_critical_bar);
		receivedView = (TextView)rootView.findViewById(R.id.message_received);
		expiryView = (TextView)rootView.findViewById(R.id.message_expiry);
		bodyView = (TextView)rootView.findViewById(R.id.message_body);
		actionButton = (Button)rootView.findViewById(R.id.message_action_button);
		secondActionButton = (Button)rootView.findViewById(R.id.message_second_action_button);
		deleteButton = (Button)rootView.findViewById(R.id.message_delete_button);
		markUnreadButton = (Button)rootView.findViewById(R.id.message_unread_button);

		// -------------------------------------------------------------------------------------------
		// SET CONTENT
		scrollView.setVisibility(View.GONE);
		titleView.setText(Strings.get("myMessageCentre"));
		Bundle bundle = this.getArguments();
		// Without arguments no load starts and the content stays hidden.
		if(bundle != null) {
			String[] messageId = new String[] {bundle.getString("messageId")};
			new MessageTask(this, 1).execute(messageId);
		}

		// Footer
		deleteButton.setText(Strings.get("deleteMessage"));
		markUnreadButton.setText(Strings.get("markUnread"));

		// -------------------------------------------------------------------------------------------
		// EVENTS
		actionButton.setOnClickListener(new MessageActionListener(this, 0));
		deleteButton.setOnClickListener(new MessageActionListener(this, 1));
		markUnreadButton.setOnClickListener(new MessageActionListener(this, 2));
		secondActionButton.setOnClickListener(new MessageActionListener(this, 3));


		// -------------------------------------------------------------------------------------------
		// RETURN
		return rootView;
	}

	/**
	 * Shown when the chosen action URL is reported unavailable. Its OK button only closes the
	 * dialog.
	 */
	public final void showUnavailableDialog() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.getContext());
		alertBuilder.setTitle(Strings.get("sorry"));
		alertBuilder.setMessage(Strings.get("notAvailable"));
		alertBuilder.setPositiveButton(Strings.get("ok"), null);
		alertBuilder.show();
	}
}
