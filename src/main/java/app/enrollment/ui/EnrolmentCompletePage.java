/*
 * Final enrollment page: it shows the enrollment-complete title, forbids going back, and passes
 * its mode to BasePage. No code here assigns rootView.
 */
package app.enrollment.ui;

import app.pages.BasePage;

import android.view.View;

import app.strings.Strings;

public final class EnrolmentCompletePage extends BasePage {
    public View rootView;

    public EnrolmentCompletePage(int mode) {
        super(mode);
    }

    @Override
    public final View getView() {
        return this.rootView;
    }

    @Override
    public final boolean isBackAllowed() {
        return false;
    }

    @Override
    public final String getTitle() {
        return Strings.get("enrolmentComplete");
    }
}
