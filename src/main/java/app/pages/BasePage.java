package app.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.io.IOException;

import app.enrollment.ui.EnrollmentListener;
import app.strings.Strings;
import app.util2.BeneficiaryView;
import portal.aqua.portal.App;

/**
 * One step of a wizard (enrolment, pension application, interactive message) shown by a host
 * fragment: the host loads it off the main thread (load), attaches it (onAttach), shows its view and
 * title, sets the cancel/previous/next buttons from it, goes back with getPreviousPage() and on Next
 * runs nextPage() off the main thread, which saves and returns the page to show (null: stay).
 * The pages call the same member by several names; each name below hands on to the next one, so a
 * page may override whichever name it uses, and a caller that calls the first name of a group gets
 * that one value.
 */
public abstract class BasePage implements BeneficiaryView {
    /** The host (EnrollmentListener), set by LoadTask before load(). */
    public EnrollmentListener listener;
    public boolean cancelVisible = true;
    public boolean previousVisible = true;
    public boolean nextVisible = true;

    public BasePage(int flags) {
    }

    public static LayoutInflater getInflater() {
        // Themed like the activities (AppTheme), so the pages' spinners resolve the AppCompat attributes.
        return LayoutInflater.from(new android.view.ContextThemeWrapper(App.context, portal.aqua.portal.R.style.AppTheme));
    }

    // Binds the loaded data to the views; runs on the main thread before the page is shown.
    public final void attach(Context context) { onAttach(context); }
    public void onAttach(Context context) { bind(context); }
    public void bind(Context context) { bindView(context); }
    public void bindView(Context context) { showContent(context); }
    public void showContent(Context context) { }

    public final View getContentView() { return getView(); }
    public View getView() { return getRootView(); }
    public View getRootView() { return null; }

    public String getTitle() { return ""; }

    // Fetches what the page needs; runs off the main thread.
    public void load() throws IOException { loadData(); }
    public void loadData() throws IOException { }

    // The page Previous (or back) leads to; null stays.
    public final BasePage nextSection() { return getPreviousPage(); }
    public BasePage getPreviousPage() { return previousPage(); }
    public BasePage previousPage() { return previousStep(); }
    public BasePage previousStep() { return getNextPage(); }
    public BasePage getNextPage() { return nextStep(); }
    public BasePage nextStep() { return null; }

    // Saves the page and gives the page Next leads to; runs off the main thread; null stays.
    public BasePage nextPage() throws IOException { return submit(); }
    public BasePage submit() throws IOException { return saveAndNext(); }
    public BasePage saveAndNext() throws IOException { return nextStepOrDefault(); }
    public BasePage nextStepOrDefault() throws IOException { return null; }

    // A field changed: false turns Next off, true lets the page work Next out from its fields.
    public void setValid(boolean valid) { validateForm(valid); }
    public void validateForm(boolean valid) { validateAndNotify(valid); }
    public void validateAndNotify(boolean valid) { onVisibilityChanged(valid); }
    public void onVisibilityChanged(boolean valid) { }

    // Back pressed while the page is shown; true when the page handled it.
    public boolean onBackPressed(Context context) { return onAction(context); }
    public boolean onAction(Context context) { return false; }

    public final boolean hasCancel() { return isCancelVisible(); }
    public boolean isCancelVisible() { return isSkippable(); }
    public boolean isSkippable() { return canGoBack(); }
    public boolean canGoBack() { return cancelVisible; }

    public final boolean hasPrevious() { return isPreviousVisible(); }
    public boolean isPreviousVisible() { return isRequired(); }
    public boolean isRequired() { return isBackable(); }
    public boolean isBackable() { return previousVisible; }

    public final boolean hasContinue() { return isNextVisible(); }
    public boolean isNextVisible() { return isBackAllowed(); }
    public boolean isBackAllowed() { return isCancellable(); }
    public boolean isCancellable() { return isFinishAllowed(); }
    public boolean isFinishAllowed() { return isNextAllowed(); }
    public boolean isNextAllowed() { return nextVisible; }

    public String getNextLabel() { return getButtonText(); }
    public String getButtonText() { return Strings.get("next"); }
}
