/*
 * Reacts to a compound button's check change in one of the ways picked by kind: kind 0 clears a
 * saved username, kind 1 shows or hides the reply attachment area, and any other kind does
 * nothing.
 */
package app.session;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.MaterialCheckable;

import app.messages3.MessageReplyFragment;
import app.util2.AppUtils;
import app.work.LoginFormHolder;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    // 0 - remember username
    // 1 - reply attachments toggle
    // other - chip
    public final int kind;
    /**
     * The type of target follows kind: an EditText for kind 0 and a MessageReplyFragment for kind
     * 1. Any other type makes the cast in onCheckedChanged throw.
     */
    public final Object target;

    public CheckedChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * This is a shortcut for kind 0. host is not stored.
     */
    public CheckedChangeHandler(LoginFormHolder host, EditText targetField) {
        this.kind = 0;
        this.target = targetField;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                EditText targetField = (EditText) target;
                // Checking the box does nothing here. Unchecking empties the field and also stores
                // an empty string under the username preference key.
                if (!isChecked) {
                    targetField.setText("");
                    AppUtils.putPreference("username", "");
                }
                break;
            case 1:
                MessageReplyFragment replyFragment = (MessageReplyFragment) target;
                if (isChecked) {
                    replyFragment.photoButtonsLayout.setVisibility(View.VISIBLE);
                } else {
                    replyFragment.photoButtonsLayout.setVisibility(View.GONE);
                    // Unchecking drops every pending attachment from the static list and refreshes
                    // the adapter if one exists. In both cases updateSendButton then recomputes
                    // the send button.
                    MessageReplyFragment.attachments.clear();
                    if (MessageReplyFragment.attachmentAdapter != null) {
                        MessageReplyFragment.attachmentAdapter.notifyDataSetChanged();
                    }
                }
                MessageReplyFragment.updateSendButton();
                break;
            default:
                // A chip's check change: the material library's Chip dispatches its own internal
                // and public listeners (private to the library), so nothing is done here.
                break;
        }
    }
}
