package com.dalvoza.androidsdk.pdf.ui.fragments;

import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import app.beneficiary.FragmentActionTask;
import app.beneficiary.SigningFragment;

/**
 * App code that R8 moved into this package: a Runnable posted with a fragment, a finished flag
 * and a handler, switching on its kind.
 * 1: after a signing pass of the beneficiaries signing screen (target: SigningFragment); when the
 * designation was signed and finished, the loading dialog is taken down and the screen and the
 * one beneath it leave the back stack.
 */
public final class AfterSigningPassTask implements Runnable {
    public final Object target;
    public final boolean finished;
    public final Handler handler;
    public final int kind;

    public AfterSigningPassTask(Object target, boolean finished, Handler handler, int kind) {
        this.target = target;
        this.finished = finished;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1 && finished) {
            SigningFragment fragment = (SigningFragment) target;
            handler.post(new FragmentActionTask(fragment, 3));
            FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
            fragmentManager.popBackStack();
            fragmentManager.popBackStack();
        }
    }
}
