/*
 * Forwards a click to one of three static DrawSignatureFragment handlers, picked by the int code
 * given at construction. One listener class therefore serves the clear, adopt and close buttons.
 */
package com.dalvoza.androidsdk.ui.fragments;

import android.view.View;

public final class DrawSignatureClickListener implements View.OnClickListener {
    public final int type;
    public final DrawSignatureFragment fragment;

    public DrawSignatureClickListener(DrawSignatureFragment drawSignatureFragment, int type) {
        this.type = type;
        this.fragment = drawSignatureFragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        DrawSignatureFragment drawSignatureFragment = this.fragment;
        // Code 0 clears and 1 adopts. Every other code, negatives included, reaches the close
        // handler.
        switch (type) {
            case 0:
                DrawSignatureFragment.onClearButtonClicked(drawSignatureFragment, view);
                return;
            case 1:
                DrawSignatureFragment.onAdoptButtonClicked(drawSignatureFragment, view);
                return;
            default:
                DrawSignatureFragment.onCloseButtonClicked(drawSignatureFragment, view);
                return;
        }
    }
}
