/*
 * Holds one decoded GIF frame until its display time. When the load completes, it keeps the bitmap
 * and posts itself to the handler as message 1, to be delivered at frameTime. Clearing the load
 * drops the bitmap reference.
 */
package app.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import app.target.BaseTarget;

public final class BitmapTarget extends BaseTarget {

    public final int width;
    public final long frameTime;
    public Bitmap bitmap;
    public final Handler handler;

    public BitmapTarget(Handler handler, int width, long frameTime) {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.handler = handler;
        this.width = width;
        this.frameTime = frameTime;
    }

    @Override
    public void onResourceReady(Object resource) {
        this.bitmap = (Bitmap) resource;
        Handler handler = this.handler;
        // sendMessageAtTime takes an absolute uptime in milliseconds, so frameTime is the moment
        // of delivery, not a delay. What 1 means is decided by FrameHandlerCallback, where it is
        // MSG_DELAY.
        handler.sendMessageAtTime(handler.obtainMessage(1, this), frameTime);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        this.bitmap = null;
    }

}
