package com.dalvoza.androidsdk.ui.viewmodels;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

/**
 * Title of the class - Draw Signature Fragment View Model.
 * Description - This is a view model class of DrawSignatureFragmentViewModel.
 */
public final class DrawSignatureFragmentViewModel extends ViewModel {

    /**
     * Kept in the view model so a drawn signature survives configuration changes such as rotation.
     * It stays null until set.
     */
    private Bitmap signatureBitmap;

    public final Bitmap getSignatureBitmap() {
        return this.signatureBitmap;
    }

    public final void setSignatureBitmap(
            Bitmap bitmap
    ) {
        this.signatureBitmap = bitmap;
    }
}
