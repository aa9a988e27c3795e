package app.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import adjudication.ClaimSubmitFragment;

import helpers.SoftInputHelper;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final View view;
    public final Rect visibleFrame;
    public boolean keyboardVisible;

    public KeyboardVisibilityListener(final View view, final SoftInputHelper softInputHelper) {
        this.view = view;
        this.visibleFrame = new Rect();
        this.keyboardVisible = false;
    }

    @Override
    public void onGlobalLayout() {
        int currentStep;

        // Get the visible frame
        this.view.getWindowVisibleDisplayFrame(this.visibleFrame);

        // Check for visibility: more than 15% of the root view is covered
        final boolean visible = (this.view.getRootView().getHeight() - this.visibleFrame.height()) > (this.view.getRootView().getHeight() * 0.15);

        // Update the layouts if it has changed
        if (visible != this.keyboardVisible) {
            // The state is stored before acting, so repeated layout passes with no change do
            // nothing.
            this.keyboardVisible = visible;

            // The step is read from a static field on ClaimSubmitFragment. Only step 9 changes any
            // views.
            currentStep = ClaimSubmitFragment.currentStep;

            if (currentStep == 0) {
                throw new NullPointerException();
            }

            // On step 9 the banner and actions are hidden while the keyboard is open
            if (currentStep == 9) {
                if (visible){
                    ClaimSubmitFragment.bannerLayout.setVisibility(View.GONE);
                    ClaimSubmitFragment.actionLayout.setVisibility(View.GONE);
                }
                else {
                    ClaimSubmitFragment.bannerLayout.setVisibility(View.VISIBLE);
                    ClaimSubmitFragment.actionLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
