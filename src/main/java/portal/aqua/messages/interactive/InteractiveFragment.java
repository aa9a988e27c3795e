/*
 * Runs a multi-step interactive message flow as a chain of Form objects, shown one at a time
 * inside a scroll view with cancel, previous and continue controls. All moves go through goToForm.
 * On a background thread it either asks the current form for its successor (syncNext) or takes a
 * given form, then loads that form's data (syncLoadData). On the main thread it then displays the
 * form and swaps it in through switchUIToForm. Forms call back through Form.CallbackInterface to
 * jump to other forms, leave for another fragment or the home screen, supply button texts and
 * toggle continue. Starting a flow resets the InteractiveManager singleton and gives it the
 * message id.
 */
package portal.aqua.messages.interactive;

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

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.claims.OnBackPressed;
import portal.aqua.enrollment.forms.Form;
import portal.aqua.messages.interactive.forms.InteractiveBeneficiariesForm;
import portal.aqua.messages.interactive.forms.InteractiveCompleteForm;
import portal.aqua.messages.interactive.forms.InteractiveConfirmationForm;
import portal.aqua.messages.interactive.forms.InteractiveOptionsForm;
import portal.aqua.messages.interactive.forms.InteractiveSignForm;
import portal.aqua.portal.HomeFragment;
import portal.aqua.portal.MainActivity;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.Constants;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.HttpException;

/**
 * This class is the front end of the interactive message system.
 */

public class InteractiveFragment extends Fragment implements OnBackPressed, Form.CallbackInterface{

    private TextView mTitleText;
    private TextView mSubtitleText;
    private TextView mCancelText;

    private LinearLayout mLeftLayout;
    private TextView mLeftText;
    private TextView mLeftArrowText;
    private LinearLayout mRightLayout;
    private TextView mRightText;
    private TextView mRightArrowText;

    private NestedScrollView mScrollView;

    /**
     * A null value means no flow is active, and every navigation method then returns early.
     */
    private Form mCurrentForm = null;

    /**
     * These button labels stay empty until a form reports them through setScreenDetailsTexts, and
     * they are applied in switchUIToForm.
     */
    private String continueText = "";
    private String confirmText = "";
    private String previousText = "";

    /**
     * Counts loads in flight, so the loading overlay is removed only when the last load ends.
     */
    private int loadingScreenCount = 0;
    private String mWebsId;
    private String mMessageId;

    public InteractiveFragment() {
    }

    /**
     * When completeScreen is true the flow opens on the completion form; otherwise it opens on the
     * options form.
     */
    public InteractiveFragment(boolean completeScreen, String websId, String messageId) {
        // The singleton is cleared before it receives the new id, so state from an earlier message
        // does not leak into this one.
        InteractiveManager.clean();
        InteractiveManager.getInstance().setWebsId(websId);

        mWebsId = websId;
        mMessageId = messageId;

        if(completeScreen) {
            mCurrentForm = new InteractiveCompleteForm(true);
        } else {
            mCurrentForm = new InteractiveOptionsForm();
        }

        // Kept in the arguments too, so the framework can rebuild the screen with the no-arg
        // constructor.
        Bundle args = new Bundle();
        args.putBoolean("completeScreen", completeScreen);
        args.putString("websId", websId);
        args.putString("messageId", messageId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A fragment the framework rebuilds opens the message again as the constructor did.
        Bundle args = getArguments();
        // This block runs only when the instance came from the no-arg constructor. An instance
        // built with arguments already set up its form and the manager, and must not reset them
        // again.
        if (mCurrentForm == null && args != null) {
            InteractiveManager.clean();
            InteractiveManager.getInstance().setWebsId(args.getString("websId"));
            mWebsId = args.getString("websId");
            mMessageId = args.getString("messageId");
            mCurrentForm = args.getBoolean("completeScreen") ? new InteractiveCompleteForm(true) : new InteractiveOptionsForm();
        }

        View rootView = inflater.inflate(R.layout.fragment_interactive_messages, container, false);

        mTitleText = rootView.findViewById(R.id.titleText);
        mSubtitleText = rootView.findViewById(R.id.subtitleText);
        mCancelText = rootView.findViewById(R.id.cancelText);

        mLeftLayout = rootView.findViewById(R.id.leftLayout);
        mLeftText = rootView.findViewById(R.id.leftText);
        mLeftArrowText = rootView.findViewById(R.id.leftArrowText);

        mRightLayout = rootView.findViewById(R.id.rightLayout);
        mRightText = rootView.findViewById(R.id.rightText);
        mRightArrowText = rootView.findViewById(R.id.rightArrowText);

        mScrollView = rootView.findViewById(com.dalvoza.R.id.scrollView);

        // Both navigation buttons stay hidden until the first form decides which of them to show.
        mLeftLayout.setVisibility(TextView.GONE);
        mRightLayout.setVisibility(TextView.GONE);


        mTitleText.setText(Loc.get("messages"));
        mCancelText.setText(Loc.get("cancel"));

        mLeftText.setText(Loc.get("previous"));
       mRightText.setText(Loc.get("continue"));

        FontManager.setAwesomeIcons(mLeftArrowText, getActivity() , "fonts/fontawesome.ttf");
        mLeftArrowText.setText(getString(R.string.fa_angle_left));
        FontManager.setAwesomeIcons(mRightArrowText, getActivity() , "fonts/fontawesome.ttf");
        mRightArrowText.setText(getString(R.string.fa_angle_right));


        mCancelText.setOnClickListener((v) -> {
            cancel();
        });
        mLeftLayout.setOnClickListener((v) -> {
            previous();
        });
        mRightLayout.setOnClickListener((v) -> {
            next();
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including a return from the back stack, reloads the current form through a
        // full background load.
        goToForm(mCurrentForm, false);
    }

    public void onBackPressed() {
        previous();
    }

     void cancel() {
    }

    void previous() {
        if(mCurrentForm == null) {
            return;
        }

        // The form decides what "previous" means. A null result makes goToForm return without
        // changing anything.
        Form previousForm = mCurrentForm.previous();
        goToForm(previousForm, false);
    }

    void next() {

        // Alpha doubles as the enabled flag, set to 1.0 or 0.2 by setNextEnabled. While it is
        // dimmed, taps are ignored, so a second tap cannot start a second load.
        if(mRightLayout.getAlpha() != 1.0F){
            return;
        }

        if(mCurrentForm == null) {
            return;
        }

        setNextEnabled(false);
        goToForm(null, true);
    }


    /**
     * Preconditions: mCurrentForm must be non-null, and when next is false a non-null form is
     * required. When next is true, the form argument is ignored for loading and is only used by
     * the error handlers, where it is null.
     */
    private void goToForm(Form form, boolean next) {

        if(mCurrentForm == null) {
            return;
        }
        if(!next && form == null) {
            return;
        }

        // Each call gets its own single-thread executor; shutdown lets the queued task finish and
        // then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // The count and the overlay are raised on the main thread before the work is queued.
        loadingScreenCount++;
        Utils.addLoadingScreen(getActivity(), true);

        executor.execute(() -> {

            try {

                //Background work here

                handler.post(() -> setNextEnabled(true));

                Form requestedForm = null;
                if(next) {
                    // syncNext runs off the main thread, and the catches below show it can throw
                    // HttpException or IOException. A null result means the screen stays as it is.
                    requestedForm = mCurrentForm.syncNext();
                } else {
                    requestedForm = form;
                }

                if(requestedForm != null) {

                    Form finalRequestedForm = requestedForm;
                    // The callback is set before loading, so the form can report texts or enabled
                    // state while syncLoadData runs.
                    finalRequestedForm.setCallback(this);
                    finalRequestedForm.syncLoadData();

                    // View work is posted back to the main thread.
                    handler.post(() -> {
                        //UI Thread work here
                        finalRequestedForm.displayData(getContext());
                        switchUIToForm(finalRequestedForm);
                    });
                }
            } catch (HttpException e) {
                e.printStackTrace();

                handler.post(() -> {
                    AlertUtil.showServerError(e.response(), getContext());
                    // Only an explicitly requested form gets this fallback. The form is switched
                    // in only if displayDataOnNextLoadFail reports that it displayed something.
                    // After a failed "next", the current screen stays.
                    if(form != null) {
                        boolean wasDisplayed = form.displayDataOnNextLoadFail(getContext());
                            if (wasDisplayed) {
                                switchUIToForm(form);
                            }
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();

                handler.post(() -> {

                    String errorMessage = e.getMessage();
                    // An exception without a message falls back to the generic validation blurb.
                    if(errorMessage == null || errorMessage.isEmpty()) {
                        errorMessage = Loc.get("generalValidationBlurb");
                    }
                    AlertUtil.show(Loc.get("cannotSave"), errorMessage, getContext());
                    if(form != null) {
                    boolean wasDisplayed = form.displayDataOnNextLoadFail(getContext());
                        if (wasDisplayed) {
                            switchUIToForm(form);
                        }
                    }
                });

            } finally {
                // This runs whether the load succeeds or fails. For example, with two loads
                // running the count goes 2, then 1 (the overlay stays), then 0 (the overlay is
                // removed).
                loadingScreenCount--;
                if(loadingScreenCount <= 0) {
                    handler.post(() -> {
                        Utils.addLoadingScreen(getActivity(), false);
                    });
                }
            }



        });
        executor.shutdown();



    }




    /**
     * mCurrentForm changes only here, after a successful load, so a failed load leaves the
     * previous form current.
     */
    private void switchUIToForm(Form newForm){
        if(newForm == null) {
            return;
        }

        mCurrentForm = newForm;

        mSubtitleText.setText(mCurrentForm.getTitle());

        mCancelText.setVisibility(mCurrentForm.showCancel() ? TextView.VISIBLE : TextView.GONE);

        mLeftLayout.setVisibility(mCurrentForm.showPrevious() ? TextView.VISIBLE : TextView.GONE);
        mRightLayout.setVisibility(mCurrentForm.showNext() ? TextView.VISIBLE : TextView.GONE);


        // Labels depend on the form type: options shows continue; beneficiaries shows previous and
        // continue; confirmation shows previous and confirm; sign shows only previous; the
        // completion form keeps the existing labels.
        if(mCurrentForm instanceof InteractiveOptionsForm) {
            mRightText.setText(continueText);
        } else if(mCurrentForm instanceof InteractiveBeneficiariesForm) {
            mLeftText.setText(previousText);
            mRightText.setText(continueText);
        } else if(mCurrentForm instanceof InteractiveConfirmationForm) {
            mLeftText.setText(previousText);
            mRightText.setText(confirmText);
        } else if(mCurrentForm instanceof InteractiveSignForm) {
            mLeftText.setText(previousText);
        } else if(mCurrentForm instanceof InteractiveCompleteForm) {
        }


        // An Android view can have only one parent, so a reused form view is first detached from
        // its old container.
        ViewGroup vg = (ViewGroup)(mCurrentForm.getView().getParent());
        if (vg != null) {
            vg.removeAllViews();
        }


        // The scroll view holds exactly one child, which is the current form's view.
        mScrollView.removeAllViews();
        mScrollView.addView(mCurrentForm.getView());

        // Each new form opens scrolled to the top, and the options form also takes focus.
        mScrollView.fullScroll(View.FOCUS_UP);
        if(mCurrentForm instanceof InteractiveOptionsForm) {
            mScrollView.requestChildFocus(mCurrentForm.getView(), mCurrentForm.getView());
        }
    }




    /* CALLBACK INTERFACE */

    @Override
    public void formGoToForm(Form form) {
        goToForm(form, false);
    }

    @Override
    public void formGoToFragment(Fragment nextScreen) {
        // The form view is detached before the fragment is replaced, so it does not stay attached
        // to this screen's scroll view.
        mScrollView.removeAllViews();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, nextScreen).addToBackStack(null).commit();
    }


    @Override
    public void formGoToExit() {

        // Exiting replaces this screen with a new home screen and restores the hamburger menu.
        HomeFragment homeFragment = new HomeFragment();

        mScrollView.removeAllViews();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, homeFragment).addToBackStack(null).commit();

        MainActivity.showHamburger();

    }

    @Override
    public void setNextEnabled(boolean isEnabled) {
        // next() reads this alpha to decide whether a tap is accepted.
        mRightLayout.setAlpha(isEnabled ? 1.0F : 0.2F);
    }

    @Override
    public void setScreenDetailsTexts(String continueText, String confirmText, String previousText) {
        this.continueText = continueText;
        this.confirmText = confirmText;
        this.previousText = previousText;
    }

    @Override
    public void notInterestedClicked() {
        // Declining jumps straight to the completion form through the normal background load.
        formGoToForm(new InteractiveCompleteForm(true));
    }

    @Override
    public void remindMeLaterClicked() {
        // The message is marked unread only when an id is known and the host is MainActivity. Any
        // failure is printed and navigation continues.
        if(mMessageId != null && getActivity() instanceof MainActivity) {
            try {
                new portal.aqua.rest.ContentManager().putMessageUnread(portal.aqua.database.PersistenceHelper.userInfo.getEeClId(), mMessageId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(getActivity() instanceof MainActivity){
            FragmentManager manager = ((MainActivity)getActivity()).getSupportFragmentManager();
            // Flag 0 pops back to the named message entry but keeps it, and the following
            // popBackStack then removes that entry as well.
            manager.popBackStack(Constants.MESSAGE_FRAGMENT_NAME, 0);
            manager.popBackStack();
        }
    }

    @Override
    public void okClicked() {
        // The back-stack handling matches remind-me-later, but the message is not marked unread.
        if(getActivity() instanceof MainActivity){
            FragmentManager manager = ((MainActivity)getActivity()).getSupportFragmentManager();
            manager.popBackStack(Constants.MESSAGE_FRAGMENT_NAME, 0);
            manager.popBackStack();
        }
    }
}
