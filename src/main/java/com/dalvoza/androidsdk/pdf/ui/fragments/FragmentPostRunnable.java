/*
 * Runs one of two deferred fragment actions, chosen by type. Type 0 forwards flag and the text
 * widget to the PDF viewer's text-entry toggle. Any other type treats fragment as a
 * SigningFragment and other as a Handler. The fields are plain Fragment and Object, so a
 * mismatched pairing throws ClassCastException in run.
 */
package com.dalvoza.androidsdk.pdf.ui.fragments;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFTextWidget;

import app.beneficiary.FragmentActionTask;
import app.beneficiary.SigningFragment;

/**
 * Runnable that either toggles the text entry of a PDF viewer or, for other fragments,
 * posts a follow-up action when {@link #flag} is set.
 */
public final class FragmentPostRunnable implements Runnable {
  public final Fragment fragment;
  public final boolean flag;
  public final Object other;
  public final int type;

  public FragmentPostRunnable(Fragment fragment, boolean flag, Object other, int type) {
    this.type = type;
    this.fragment = fragment;
    this.flag = flag;
    this.other = other;
  }

  @Override
  public void run() {
    switch (this.type) {
      case 0: {
        DSMPdfViewerFragment.forwardToggleTextEntryVisibility((DSMPdfViewerFragment) fragment, this.flag, (DSMPDFTextWidget) this.other);
        break;
      }
      default: {
        SigningFragment signingFragment = (SigningFragment) fragment;
        Handler handler = (Handler) this.other;
        // When flag is false nothing happens. When it is true, the action task is posted and two
        // back-stack entries are popped, which needs an attached fragment.
        if (this.flag) {
          handler.post(new FragmentActionTask(signingFragment, 3));
          FragmentManager fragmentManager = signingFragment.getActivity().getSupportFragmentManager();
          fragmentManager.popBackStack();
          fragmentManager.popBackStack();
        }
      }
    }
  }
}
