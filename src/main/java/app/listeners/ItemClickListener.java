package app.listeners;

import android.view.View;

import app.messages3.MessageReplyFragment;

/**
 * A tap on row index of a list. Kind 2: the remove glyph of a reply's attachment, which drops
 * that attachment and refreshes the reply's list and send button.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int index;
    public final int kind;

    public ItemClickListener(int index, int kind) {
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (this.index < MessageReplyFragment.attachments.size()) {
            MessageReplyFragment.attachments.remove(this.index);
            MessageReplyFragment.attachmentAdapter.notifyDataSetChanged();
            MessageReplyFragment.updateSendButton();
        }
    }
}
