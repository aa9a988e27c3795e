/*
 * Serializable settings for an image pick: button labels, optional title and message, maxSize 300,
 * aspect ratio 0 by 0, and camera plus gallery as sources.
 */
package app.picker;

import app.media.source.PickSource;

import java.io.Serializable;

public final class ImagePickerOptions implements Serializable {
    public String chooseLabel = "Choose";
    public String cancelLabel = "Cancel";
    public String title;
    public String message;
    public int maxSize = 300;
    public int aspectX = 0;
    public int aspectY = 0;
    public final PickSource[] sources = new PickSource[] {
        PickSource.CAMERA, PickSource.GALLERY };
}
