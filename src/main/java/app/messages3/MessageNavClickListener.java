package app.messages3;

import android.view.View;

/**
 * The reply screen's attachment buttons: 0 and 1 (the camera icon and its label) add a photo from
 * the camera or gallery, any other kind (the PDF icon and its label) adds a PDF file.
 */
public final class MessageNavClickListener implements View.OnClickListener {
    public final MessageReplyFragment fragment;
    public final int kind;

    public MessageNavClickListener(MessageReplyFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0 || kind == 1) {
            fragment.showSourceChooser();
        } else {
            fragment.pickImage();
        }
    }
}
