package app.messages3;

import android.content.DialogInterface;

/**
 * The "message sent" dialog closed, however it was closed: back to the message list (the entry
 * "messages_fragment" stays).
 */
public final class MessageDismissListener implements DialogInterface.OnDismissListener {
    public final MessageReplyFragment fragment;
    public final int kind;

    public MessageDismissListener(MessageReplyFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.getActivity().getSupportFragmentManager().popBackStack("messages_fragment", 0);
    }
}
