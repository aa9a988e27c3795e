/*
 * Stand-in for the PickImage library (com.vansuita.pickimage), which no Maven registry serves:
 * only the members this app calls, in own code.
 */
package com.vansuita.pickimage.bundle;

import java.io.Serializable;

/** Texts of the source dialog and the largest side (px) of the returned image. */
public class PickSetup implements Serializable {
    public String title = "";
    public String cameraButtonText = "Camera";
    public String galleryButtonText = "Gallery";
    public String cancelText = "Cancel";
    public int maxSize = 0;

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public PickSetup setCameraButtonText(String text) {
        this.cameraButtonText = text;
        return this;
    }

    public PickSetup setGalleryButtonText(String text) {
        this.galleryButtonText = text;
        return this;
    }

    public PickSetup setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public PickSetup setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }
}
