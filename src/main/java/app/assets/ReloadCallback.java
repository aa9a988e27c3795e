/*
 * Completion callback whose onComplete does no work beyond reading one static field. Kind 0 reads
 * PhotoClaimFragment's field and any other kind reads MessageReplyFragment's.
 */
package app.assets;

import app.messages3.MessageReplyFragment;
import app.listeners.CompletionCallback;

import java.util.ArrayList;

public final class ReloadCallback implements CompletionCallback {
    public final int kind;

    public ReloadCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onComplete() {
        // Both branches only read static state, keeping the classes initialized.
        switch (kind) {
            case 0: {
                int maxPhotos = PhotoClaimFragment.maxPhotos;
                break;
            }
            default: {
                ArrayList attachments = MessageReplyFragment.attachments;
            }
        }


    }
}
