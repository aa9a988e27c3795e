/*
 * Pairs a file name with a kind code. responseBody fetches that file through ContentManager using
 * the session user's client id and picks the endpoint by kind. handleEmoji compares a text span
 * with the file name. getResult returns the object itself, so one instance serves as both provider
 * and result.
 */
package app.ui.booklets;

import android.text.TextUtils;

import androidx.emoji2.text.EmojiProcessCallback;
import androidx.emoji2.text.EmojiMatchState;

import app.state.AppSession;
import app.util2.ResponseProvider;

import java.io.IOException;

import okhttp3.ResponseBody;

import portal.aqua.rest.ContentManager;

public final class FileBodySource implements ResponseProvider, EmojiProcessCallback {
    public final int kind;
    public final String fileName;

    public FileBodySource(String fileName, int kind) {
        this.kind = kind;
        this.fileName = fileName;
    }

    @Override
    public Object getResult() {
        return this;
    }

    @Override
    public boolean handleEmoji(CharSequence text, int start, int end, EmojiMatchState spanState) {
        // & binds tighter than |, so cacheFlags becomes (cacheFlags & 3) | 4. For example, 9 becomes
        // 5. On a match this returns false; otherwise it returns true.
        if (TextUtils.equals(text.subSequence(start, end), fileName)) {
            // keep the low two bits and set bit 2
            spanState.cacheFlags = spanState.cacheFlags & 3 | 4;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public ResponseBody responseBody() throws IOException {
        // Kinds 0 and 3 share the booklet endpoint and 2 uses the proof endpoint. Every other
        // value, including 1 or a negative, falls through to the cheque endpoint.
        switch (this.kind) {
            case 3:
            case 0:
                // Each call builds a new ContentManager and reads AppSession.userInfo at call
                // time, so userInfo must already be set when the body is requested.
                return new ContentManager().getFileResponseBodyForBooklet(
                        AppSession.userInfo.getEeClId(),
                        fileName
                );
            case 2:
                return new ContentManager().getFileResponseBodyForProof(AppSession.userInfo.getEeClId(),
                        fileName
                );
            default:
                return new ContentManager().getFileResponseBodyForCheque(AppSession.userInfo.getEeClId()
                        , fileName
                );
        }
    }
}
