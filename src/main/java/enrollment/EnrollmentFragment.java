/*
 * Hosts the enrollment wizard, showing one BasePage section at a time inside a scroll view under
 * the title, cancel, previous and next controls. Every navigation request goes through
 * loadSection, which shows a loading dialog and runs a LoadTask of kind 0 on its own background
 * thread. That task loads the page with this fragment as its listener and posts the result back
 * through a main-thread handler. The constructor clears the shared DataRepository and starts at
 * EnrollmentQuestionPage(0). onResume reloads the current section each time the fragment comes
 * back. Cancel, previous and next clicks reach EnrollmentButtonListener with codes 0, 1 and 2.
 */
package enrollment;

import app.pages.BasePage;

import app.enrollment.ui.EnrollmentListener;
import app.enrollment.ui.EnrollmentQuestionPage;
import app.support.DashboardFragment;
import app.strings.Strings;
import app.util2.AppUtils;

import adjudication.BackPressListener;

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

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

// INTERNAL: Hosts the multi-step enrollment wizard, managing section navigation and UI.
public class EnrollmentFragment extends Fragment implements BackPressListener, EnrollmentListener {

    public LinearLayout previousLayout;
    public LinearLayout nextLayout;
    public ScrollView scrollView;
    public TextView titleView;
    public TextView nameView;
    public TextView cancelButton;
    public TextView previousView;
    public TextView nextView;
    public TextView faIconView;
    public TextView faIconView2;
    /**
     * Current page. It is replaced only through showSection and is never set back to null here, so
     * the null checks guard against outside changes.
     */
    public BasePage section = null;

    public EnrollmentFragment() {
        // Drops the shared repository so cached lookups and dependent data from an earlier
        // enrollment are not reused.
        DataRepository.instance = null;
        section = new EnrollmentQuestionPage(0);
    }

    @Override
    public final void setNextEnabled(boolean enabled) {
        // Pages also call this from the load thread: the alpha is then set on the main thread, in
        // the order of the calls.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> setNextEnabled(enabled));
            return;
        }
        // A value of 0.2 only dims the next control. setAlpha alone does not stop it from
        // receiving clicks.
        nextLayout.setAlpha(enabled ? 1.0f : 0.2f);
    }

    @Override
    public final void showFragment(Fragment frag) {
        // The scroll view is emptied before this whole fragment is replaced in content_frame. The
        // transaction goes on the back stack, so system back can return to the wizard.
        scrollView.removeAllViews();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    @Override
    public final void goBack() {
    }

    @Override
    public final void finishEnrollment() {
    }

    @Override
    public final void hideProgress() {
    }

    @Override
    public final void showDialog(String title, String message, String buttonText) {
    }

    @Override
    public final void onBackPressed() {
        // With no current section, back does nothing. A null getPreviousPage() is dropped by
        // loadSection.
        if (section == null) {
            return;
        }
        loadSection(section.getPreviousPage(), false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view field stays null until this runs. The layout must hold each id, or the later
        // setText calls fail.
        View v = inflater.inflate(R.layout.fragment_enrollment, container, false);
        titleView = (TextView) v.findViewById(R.id.text_title);
        nameView = (TextView) v.findViewById(R.id.text_section_name);
        cancelButton = (TextView) v.findViewById(R.id.txt_cancelEnrollment);
        previousLayout = (LinearLayout) v.findViewById(R.id.prevBtn);
        previousView = (TextView) v.findViewById(R.id.text_back);
        faIconView = (TextView) v.findViewById(R.id.fa_icon_prev);
        nextLayout = (LinearLayout) v.findViewById(R.id.nextBtn);
        nextView = (TextView) v.findViewById(R.id.text_next);
        faIconView2 = (TextView) v.findViewById(R.id.fa_icon_next);
        scrollView = (ScrollView) v.findViewById(R.id.sec_scrollview);
        titleView.setText(Strings.get("enrolment"));
        cancelButton.setText(Strings.get("cancel"));
        previousView.setText(Strings.get("previous"));
        nextView.setText(Strings.get("next"));
        // The chevrons are glyphs of the fontawesome.ttf asset font, so the typeface must be set
        // before the icon text shows correctly.
        com.bumptech.glide.FontCache.setTypeface(faIconView, getActivity(), "fonts/fontawesome.ttf");
        faIconView.setText(getString(R.string.fa_chevron_left));
        com.bumptech.glide.FontCache.setTypeface(faIconView2, getActivity(), "fonts/fontawesome.ttf");
        faIconView2.setText(getString(R.string.fa_chevron_right));
        cancelButton.setOnClickListener(new EnrollmentButtonListener(this, 0));
        previousLayout.setOnClickListener(new EnrollmentButtonListener(this, 1));
        nextLayout.setOnClickListener(new EnrollmentButtonListener(this, 2));
        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // With reloadFromServer false the target is the current section itself, so its load runs
        // again on every resume, including the first.
        loadSection(section, false);
    }

    @Override
    public final void restart() {
        // Leaves the wizard for the dashboard through a back-stack transaction and unlocks the
        // main navigation.
        Fragment dashboard = new DashboardFragment();
        scrollView.removeAllViews();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, dashboard).addToBackStack(null).commit();
        MainActivity.unlockNavigation();
    }

    @Override
    public final void navigateTo(BasePage page) {
        loadSection(page, false);
    }

    // INTERNAL: Loads a section on a background thread; with reloadFromServer set, the current
    // section supplies the page to load instead of target.
    public final void loadSection(BasePage target, boolean reloadFromServer) {
        // Example: reload true with a null target still proceeds, because LoadTask then takes
        // section.nextPage(). Reload false with a null target returns before any loading dialog
        // appears.
        if (section == null || !reloadFromServer && target == null) {
            return;
        }
        // Each call gets a new single-thread executor. Calling shutdown right after execute still
        // lets the queued task finish, and the thread then ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        // LoadTask's finally block always posts CompletionMessage(1, this) after success, an error
        // or a null target.
        AppUtils.showLoadingDialog(getActivity(), true);
        executor.execute(new LoadTask(this, reloadFromServer, target, handler, 0));
        executor.shutdown();
    }

    public final void showSection(BasePage target) {
        // A null target leaves the current section and views as they are.
        if (target == null) {
            return;
        }
        section = target;
        nameView.setText(section.getTitle());
        cancelButton.setVisibility(section.isCancelVisible() ? View.VISIBLE : View.GONE);
        previousLayout.setVisibility(section.isPreviousVisible() ? View.VISIBLE : View.GONE);
        nextLayout.setVisibility(section.isNextVisible() ? View.VISIBLE : View.GONE);
        // Android refuses to add a child view that already has a parent, so a content view still
        // attached from an earlier show is detached first. Any siblings in that parent are removed
        // as well.
        ViewGroup parent = (ViewGroup) section.getContentView().getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        scrollView.removeAllViews();
        scrollView.addView(section.getContentView());
        // Each new section opens scrolled to the top.
        scrollView.fullScroll(View.FOCUS_UP);
    }
}
