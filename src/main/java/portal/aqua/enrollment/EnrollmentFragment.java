/*
 * Runs a step-by-step enrollment screen: it keeps one current Form, shows that form's view inside
 * a scroll view, and offers Cancel, Previous and Next controls. Every move between forms goes
 * through goToForm. On a background thread it gets the target, either the given form or the result
 * of the current form's syncNext, and calls the target's syncLoadData. Back on the main thread it
 * calls displayData and then switchUIToForm, which makes the target current. Forms call back
 * through Form.CallbackInterface to move to another form, another fragment or the home screen, and
 * to turn Next on or off; the Next button's alpha doubles as its enabled flag.
 */
package portal.aqua.enrollment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.claims.OnBackPressed;
import portal.aqua.enrollment.forms.Form;
import portal.aqua.enrollment.forms.IntroForm;
import portal.aqua.login.LoginActivity;
import portal.aqua.portal.App;
import portal.aqua.portal.HomeFragment;
import portal.aqua.portal.MainActivity;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.HttpException;

public class EnrollmentFragment extends Fragment  implements OnBackPressed, Form.CallbackInterface
{
    /**
     * This is the form on screen. It changes only in switchUIToForm, so it stays on the old form
     * while a load is running or after a load fails.
     */
    private Form mCurrentForm = null;

    private TextView mTitleText, mSubtitleText;
    private TextView mCancelText, mLeftText, mLeftArrowText, mRightText, mRightArrowText;
    private LinearLayout mLeftLayout, mRightLayout;
    private ScrollView mScrollView;

    /**
     * Clears EnrollmentManager and starts from IntroForm, so each new instance begins a new
     * enrollment; nothing is shown until onResume loads the form.
     */
    public EnrollmentFragment()
    {
        super();
        EnrollmentManager.clean();
        mCurrentForm = new IntroForm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // We have a regular view, inflate it and initialize some views
        View view = inflater.inflate(R.layout.fragment_enrollment, container, false);
        mTitleText = view.findViewById(R.id.titleText);
        mSubtitleText = view.findViewById(R.id.subtitleText);

        mCancelText = view.findViewById(R.id.cancelText);
        mLeftLayout = view.findViewById(R.id.leftLayout);
        mLeftText = view.findViewById(R.id.leftText);
        mLeftArrowText = view.findViewById(R.id.leftArrowText);
        mRightLayout = view.findViewById(R.id.rightLayout);
        mRightText = view.findViewById(R.id.rightText);
        mRightArrowText = view.findViewById(R.id.rightArrowText);
        // This is the container that switchUIToForm empties and fills with the current form's
        // view; its id comes from a different R class than the other views.
        mScrollView = view.findViewById(com.dalvoza.R.id.scrollView);

        // Text
        mTitleText.setText(Loc.get("enrolment"));
        mCancelText.setText(Loc.get("cancel"));
        mLeftText.setText(Loc.get("previous"));
        mRightText.setText(Loc.get("next"));

        // Show the arrows as Font Awesome icons
        FontManager.setAwesomeIcons(mLeftArrowText, getActivity(), "fonts/fontawesome.ttf");
        mLeftArrowText.setText(getString(R.string.fa_angle_left));

        FontManager.setAwesomeIcons(mRightArrowText, getActivity(), "fonts/fontawesome.ttf");
        mRightArrowText.setText(getString(R.string.fa_angle_right));

        // Click listeners
        mCancelText.setOnClickListener(v -> cancel());
        mLeftLayout.setOnClickListener(v -> previous());
        mRightLayout.setOnClickListener(v -> next());

        return view;
    }

    /**
     * Runs on every resume, including a return from a fragment opened by formGoToFragment, so the
     * current form's data is fetched again and its view is reattached.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Load the current form
        goToForm(mCurrentForm, false);
    }

    @Override
    public void onBackPressed() { previous(); }

    /**
     * When the form has no previous step it returns null, goToForm then does nothing, and a back
     * press has no effect.
     */
    void previous()
    {
        if(mCurrentForm == null) return;

        goToForm(mCurrentForm.previous(), false);
    }

    void next()
    {
        // An alpha of 1.0 means Next is enabled; while a Next request runs the alpha is 0.2, so
        // repeated taps are ignored until the background task turns it back on.
        if(mRightLayout.getAlpha() != 1.0f) return;
        if(mCurrentForm == null) return;
        setNextEnabled(false);
        // A null form with syncNext true makes goToForm ask the current form for its successor on
        // the background thread.
        goToForm(null, true);
    }

    private void goToForm(Form form, boolean syncNext)
    {
        if(mCurrentForm == null) return;
        // With no target and no sync there is nowhere to go, so it returns before showing the
        // loading screen.
        if(!syncNext && form == null) return;

        // Show loading screen
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        Utils.addLoadingScreen(getActivity(), true);

        executor.execute(
                () -> {
                    try
                    {
                        // Check if we should go to next form now
                        Form target = syncNext ? mCurrentForm.syncNext() : form;

                        // Re-enable the next button
                        handler.post(() -> setNextEnabled(true));
                        if(target != null)
                        {
                            // Start loading data
                            target.setCallback(this);
                            target.syncLoadData();

                            handler.post(
                                    () -> {
                                        target.displayData(getContext());
                                        switchUIToForm(target);
                                    }
                            );
                        }
                    }
                    catch(HttpException e)
                    {
                        e.printStackTrace();

                        handler.post(
                                () -> {
                                    setNextEnabled(true);

                                    // HTTP status 432 gets its own cannotSave message; any other
                                    // status shows the generic server error built from the
                                    // response.
                                    if(e.code() == 432)
                                    {
                                        AlertUtil.show(Loc.get("cannotSave"), Loc.get("csvInjectionErrorMessage"), getContext());
                                    }
                                    else
                                    {
                                        AlertUtil.showServerError(e.response(), getContext());
                                    }

                                    // Give the form a chance to display its data anyway
                                    if(form != null && form.displayDataOnNextLoadFail(getContext()))
                                        switchUIToForm(form);
                                }
                        );
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();

                        handler.post(
                                () -> {
                                    setNextEnabled(true);
                                    String message = e.getMessage();

                                    // A null or empty exception message is replaced by the generic
                                    // validation text.
                                    if(message == null || message.isEmpty())
                                        message = Loc.get("generalValidationBlurb");

                                    AlertUtil.show(Loc.get("cannotSave"), message, getContext());

                                    // Give the form a chance to display its data anyway
                                    if(form != null && form.displayDataOnNextLoadFail(getContext()))
                                        switchUIToForm(form);
                                }
                        );
                    }
                    finally
                    {
                        // This runs on success and on failure. The handler queue runs posts in
                        // order, so the loading screen is removed only after the display or error
                        // post has run.
                        handler.post(() -> Utils.addLoadingScreen(getActivity(), false));
                    }
                }
        );
        executor.shutdown();
    }

    private void switchUIToForm(Form form)
    {
        if(form == null) return;
        // The current form is set only here, on the main thread, after its data is shown.
        mCurrentForm = form;

        mSubtitleText.setText(form.getTitle());
        mCancelText.setVisibility(form.showCancel() ? View.VISIBLE : View.GONE);
        mLeftLayout.setVisibility(form.showPrevious() ? View.VISIBLE : View.GONE);
        mRightLayout.setVisibility(form.showNext() ? View.VISIBLE : View.GONE);

        // A view that still has a parent can't be added again,
        // so detach it from its owner first.
        ViewGroup owner = (ViewGroup) form.getView().getParent();
        if (owner != null)
            owner.removeAllViews();

        mScrollView.removeAllViews();
        mScrollView.addView(form.getView());
        // Jumps to the top so each form opens at its start, not at the previous form's scroll
        // position.
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    void cancel()
    {
        // The positive button reads logout. If confirmed, LoginActivity starts in a new, cleared
        // task that drops the current activity stack; if declined, the dialog just closes.
        AlertUtil.showConfirmation(getActivity(), Loc.get("enrolmentCancelBlurb"), Loc.get("enrolmentCancelTitle"),
                Loc.get("logout"), Loc.get("enrolmentCancelBackTo"), (confirmed) -> {

                    if(confirmed)
                    {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Starting from the application context, not an activity, is why
                        // FLAG_ACTIVITY_NEW_TASK is set.
                        App.getContext().startActivity(intent);
                    }
                }
        );
    }

    @Override
    public void formGoToForm(Form form)
    {
        goToForm(form, false);
    }

    @Override
    public void formGoToFragment(Fragment fragment)
    {
        // The scroll view is emptied so the form's view has no parent; onResume can then reattach
        // it when this fragment returns from the back stack.
        mScrollView.removeAllViews();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    @Override
    public void formGoToExit()
    {
        Fragment home = new HomeFragment();
        mScrollView.removeAllViews();
        // The replacement is added to the back stack, so Back from the home screen pops back to
        // this enrollment fragment.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, home).addToBackStack(null).commit();
        MainActivity.showHamburger();
    }

    @Override
    public void setNextEnabled(boolean enabled)
    {
        // 0.2 both dims the button and acts as the disabled flag that next() checks.
        mRightLayout.setAlpha(enabled ? 1.0f : 0.2f);
    }

    @Override
    public void setScreenDetailsTexts(String imageStr, String titleStr, String bodyStr)
    {
        // Noop here
    }

    @Override
    public void remindMeLaterClicked()
    {
        // Noop here
    }

    @Override
    public void okClicked()
    {
        // Noop here
    }

    @Override
    public void notInterestedClicked()
    {
        // Noop here
    }
}
