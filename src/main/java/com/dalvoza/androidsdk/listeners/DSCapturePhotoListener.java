package com.dalvoza.androidsdk.listeners;

/** Takes the photo captured by the host app (its file path). */
public interface DSCapturePhotoListener {
    void onPhotoCaptured(String imagePath);
}
