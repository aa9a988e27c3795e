/*
 * Routes handler messages to one FrameLoader. MSG_DELAY (1) carries a BitmapTarget whose frame is
 * ready; it goes to onFrameReady and the message counts as handled. MSG_CLEAR (2) clears that
 * target through the loader's request manager. Any other code, and MSG_CLEAR itself, return false.
 */
package app.gif;

import android.os.Handler;
import android.os.Message;

public final class FrameHandlerCallback implements Handler.Callback {

    static final int MSG_CLEAR = 2;
    static final int MSG_DELAY = 1;

    public final FrameLoader loader;

    public FrameHandlerCallback(FrameLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_DELAY) {

            FrameLoader loader = this.loader;

            // msg.obj must be the BitmapTarget that posted itself in onResourceReady; any other
            // object makes this cast throw.
            BitmapTarget target = (BitmapTarget) msg.obj;
            loader.onFrameReady(target);
            return true;

        } else if (msg.what == MSG_CLEAR) {
            FrameLoader loader = this.loader;
            loader.requestManager.clear((BitmapTarget) msg.obj);
        }

        return false;
    }

}
