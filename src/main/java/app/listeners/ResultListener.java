/*
 * Receives an ImageData value through its one onResult method.
 */
package app.listeners;

import app.media.ImageData;

public interface ResultListener {
    void onResult(final ImageData imageData);
}
