package com.dalvoza.androidsdk.listeners;

/** Result of drawing a signature or initials. */
public interface DSDrawListener {
    void onFinishedDrawing(android.graphics.Bitmap bitmap, com.dalvoza.androidsdk.dsmodels.DSSignatureType signatureType);
    void onDrawCanceled();
    void onError(String message);
}
