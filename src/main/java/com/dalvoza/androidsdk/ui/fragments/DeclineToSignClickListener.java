/*
 * Sends a click to one of two static handlers on DeclineToSignDialogFragment, chosen by the int
 * code set at construction, so one listener class serves both dialog buttons.
 */
package com.dalvoza.androidsdk.ui.fragments;

import android.view.View;

public final class DeclineToSignClickListener implements View.OnClickListener {
    public final int type;
    public final DeclineToSignDialogFragment fragment;

    public DeclineToSignClickListener(DeclineToSignDialogFragment declineToSignDialogFragment, int type) {
        this.type = type;
        this.fragment = declineToSignDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        DeclineToSignDialogFragment declineToSignDialogFragment = this.fragment;
        // Code 0 means cancel. Any other value, not just 1, falls through to the decline handler.
        switch (type) {
            case 0:
                DeclineToSignDialogFragment.onCancelButtonClicked(declineToSignDialogFragment, view);
                return;
            default:
                DeclineToSignDialogFragment.onDeclineButtonClicked(declineToSignDialogFragment, view);
                return;
        }
    }
}
