/*
 * Dispatches a click to one of three static recipient handlers on
 * EnvelopeRecipientDetailsDialogFragment, chosen by the int code stored at construction. Both
 * fields are final, so a listener's target and branch never change after creation.
 */
package com.dalvoza.androidsdk.ui.fragments;

import android.view.View;

public final class EnvelopeRecipientDetailsClickListener implements View.OnClickListener {
    public final int type;
    public final EnvelopeRecipientDetailsDialogFragment fragment;

    public EnvelopeRecipientDetailsClickListener(
            EnvelopeRecipientDetailsDialogFragment envelopeRecipientDetailsDialogFragment, int type) {
        this.type = type;
        this.fragment = envelopeRecipientDetailsDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        EnvelopeRecipientDetailsDialogFragment envelopeRecipientDetailsDialogFragment = this.fragment;
        // Code 0 cancels and 1 completes. Any other code reaches the close handler, so an
        // unexpected value closes rather than throwing.
        switch (type) {
            case 0:
                EnvelopeRecipientDetailsDialogFragment.onRecipientCancelClicked(envelopeRecipientDetailsDialogFragment, view);
                return;
            case 1:
                EnvelopeRecipientDetailsDialogFragment.onRecipientDoneClicked(envelopeRecipientDetailsDialogFragment, view);
                return;
            default:
                EnvelopeRecipientDetailsDialogFragment.onRecipientCloseClicked(envelopeRecipientDetailsDialogFragment, view);
                return;
        }
    }
}
