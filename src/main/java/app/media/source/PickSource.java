/*
 * Two constants, CAMERA and GALLERY, distinguishing a pick source.
 */
package app.media.source;

public enum PickSource {
    CAMERA,
    GALLERY
}
