/*
 * Callbacks a host gives enrollment pages for navigation, progress, dialogs and fragments;
 * ContactInfoPage calls setNextEnabled.
 */
package app.enrollment.ui;

import app.pages.BasePage;

import androidx.fragment.app.Fragment;

public interface EnrollmentListener {
    void finishEnrollment();

    void goBack();

    void hideProgress();

    void navigateTo(BasePage page);

    void restart();

    void setNextEnabled(boolean enabled);

    void showDialog(String title, String message, String buttonText);

    void showFragment(Fragment fragment);
}
