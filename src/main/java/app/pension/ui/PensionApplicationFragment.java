/*
 * Hosts a multi-step pension application form inside one fragment. The constructor with a plan id
 * resets the shared ClaimSession fields and seeds a new PensionApplication. onCreateView binds the
 * header, cancel, previous and next controls, and onResume, navigateTo and back presses all call
 * loadStep, which shows a loading dialog and queues a LoadTask on a single-thread executor.
 * showStep installs a page's view along with its labels and button visibility. showFragment and
 * restart leave the form through the activity's fragment manager.
 */
package app.pension.ui;

import app.pages.BasePage;

import app.enrollment.ui.EnrollmentListener;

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
import androidx.fragment.app.FragmentManager;

import portal.aqua.portal.R;

import app.scheduling.ClaimSession;
import app.strings.Strings;
import app.util2.AppUtils;
import app.pension.screens.PersonalInfoPage;
import enrollment.LoadTask;
import adjudication.BackPressListener;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.pension.pensionApplication.entities.PensionApplication;

public final class PensionApplicationFragment extends Fragment implements BackPressListener, EnrollmentListener {
    /**
     * The page currently on screen; showStep sets it, and loadStep and onBackPressed check it for
     * null.
     */
    public BasePage currentStep = null;

    /**
     * There is one worker thread, so queued loads run strictly in the order they were submitted;
     * onDestroy shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ScrollView scrollContainer;
    public TextView headerText;
    public TextView productText;
    public TextView cancelButton;
    public LinearLayout previousButton;
    public TextView previousText;
    public TextView previousIcon;
    public LinearLayout nextButton;
    public TextView nextText;
    public TextView nextIcon;

    public PensionApplicationFragment() {
        // Used when the system recreates the fragment; the session is kept as it is.
        currentStep = new PersonalInfoPage();
    }

    public PensionApplicationFragment(String planId, boolean isQuote) {
        // Start a fresh application session
        ClaimSession.pensionApplication = null;
        ClaimSession.penAppClientInfo = null;
        ClaimSession.proofRequirement = null;
        ClaimSession.proofs = null;
        ClaimSession.requirement = null;
        ClaimSession.ensureSession();
        ClaimSession.pensionApplication = new PensionApplication();

        ClaimSession.ensureSession();
        ClaimSession.pensionApplication.setEeClPensionPlanId(planId);

        ClaimSession.ensureSession();
        ClaimSession.pensionApplication.setQuote(isQuote);

        currentStep = new PersonalInfoPage();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.pension_application, viewGroup, false);

        headerText = view.findViewById(R.id.headerText);
        productText = view.findViewById(R.id.productText);
        cancelButton = view.findViewById(R.id.cancelButton);
        previousButton = view.findViewById(R.id.previousButton);
        previousText = view.findViewById(R.id.previousText);
        previousIcon = view.findViewById(R.id.previousIcon);
        nextButton = view.findViewById(R.id.nextButton);
        nextText = view.findViewById(R.id.nextText);
        nextIcon = view.findViewById(R.id.nextIcon);
        scrollContainer = view.findViewById(R.id.formItems);

        headerText.setText(Strings.get("pensionApplication"));
        cancelButton.setText(Strings.get("cancel"));
        previousText.setText(Strings.get("previous"));
        nextText.setText(Strings.get("next"));

        com.bumptech.glide.FontCache.setTypeface(previousIcon, getActivity(), "fonts/fontawesome.ttf");
        previousIcon.setText(getString(R.string.fa_icon_previous));
        com.bumptech.glide.FontCache.setTypeface(nextIcon, getActivity(), "fonts/fontawesome.ttf");
        nextIcon.setText(getString(R.string.fa_icon_next));
        // The integer picks each button's action: 0 for cancel, 1 for previous, 2 for next, as
        // assigned here.
        cancelButton.setOnClickListener(new ButtonClickListener(this, 0));
        previousButton.setOnClickListener(new ButtonClickListener(this, 1));
        nextButton.setOnClickListener(new ButtonClickListener(this, 2));

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume, including the first, loads currentStep again through the executor.
        loadStep(currentStep, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops accepting new loads; a task that is already running is allowed to finish.
        executor.shutdown();
    }

    public final void loadStep(BasePage step, boolean cancel) {
        // A null step is ignored unless cancel is true, so if getPreviousPage returns null,
        // onBackPressed does nothing.
        if (currentStep == null || (!cancel && step == null)) {
            return;
        }

        // Tasks run on the fragment's single-thread executor. The loading dialog is shown
        // before the task is queued.
        Handler handler = new Handler(Looper.getMainLooper());
        AppUtils.showLoadingDialog(getActivity(), true);
        executor.execute(new LoadTask(this, cancel, step, handler, 2));
    }

    public final void showStep(BasePage page) {
        if (page == null) {
            return;
        }

        currentStep = page;
        productText.setText(currentStep.getTitle());
        nextText.setText(currentStep.getNextLabel());
        cancelButton.setVisibility(currentStep.isCancelVisible() ? View.VISIBLE : View.GONE);
        previousButton.setVisibility(currentStep.isPreviousVisible() ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(currentStep.isNextVisible() ? View.VISIBLE : View.GONE);

        // A View can have only one parent, so it is detached before being added again; this
        // empties that whole parent.
        if (page.getView().getParent() != null)
            ((ViewGroup) page.getView().getParent()).removeAllViews();

        scrollContainer.removeAllViews();
        scrollContainer.addView(page.getView());
        // Each newly shown page starts scrolled to the top.
        scrollContainer.fullScroll(View.FOCUS_UP);
    }

    @Override
    public final void showFragment(Fragment fragment) {
        // The page views are cleared before another fragment replaces this one, and addToBackStack
        // lets back return to the form.
        scrollContainer.removeAllViews();

        FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();

        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    @Override
    public final void goBack() {
    }

    @Override
    public final void navigateTo(BasePage page) {
        loadStep(page, false);
    }

    @Override
    public final void hideProgress() {
    }

    @Override
    public final void restart() {
        scrollContainer.removeAllViews();

        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        // restart leaves the form by popping the back stack rather than resetting pages here.
        supportFragmentManager.popBackStack();
    }

    @Override
    public final void setNextEnabled(boolean enabled) {
        // Pages also call this from the load thread: the alpha is then set on the main thread, in
        // the order of the calls.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> setNextEnabled(enabled));
            return;
        }
        // Only the alpha changes, so the button still receives clicks when it is dimmed to 0.2.
        nextButton.setAlpha(enabled ? 1.0F : 0.2F);
    }

    @Override
    public final void showDialog(String title, String message, String action) {
    }

    @Override
    public final void finishEnrollment() {
    }

    @Override
    public final void onBackPressed() {
        if (currentStep == null) {
            return;
        }

        // Moves one page back through the same load path that forward navigation uses.
        loadStep(currentStep.getPreviousPage(), false);
    }
}
