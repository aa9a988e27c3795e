/*
 * Shows one message of a thread by reusing the inherited message screen and changing two things in
 * it. onCreateView lets the superclass build the view and then sets the reply button's listener.
 * showMessage lets the superclass fill in the message and then gives the attachment list a new
 * adapter for that message. Both methods use fields held by the superclass: replyButton, message
 * and attachmentList.
 */
package portal.aqua.messages.threads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;
import java.util.List;

import app.messages3.MessageDetailFragment;
import portal.aqua.entities.Message;
import portal.aqua.entities.MessageDetail;
import portal.aqua.utils.Constants;

/**
 * One message of a thread in the portal tree: the app tree's message screen (MessageDetailFragment),
 * whose reply opens this tree's ThreadReplyFragment and whose attachments list in AttachmentViewAdapter.
 */
public class ThreadMessageDetailFragment extends MessageDetailFragment {

    /**
     * A constructor with no arguments, which Android uses when it recreates a fragment.
     */
    public ThreadMessageDetailFragment() {
    }

    public ThreadMessageDetailFragment(ArrayList<String> messageIds, int position, List<Message> rows) {
        super(messageIds, position, rows);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The listener reads message when the button is tapped, not now, so it replies to
        // whichever message is shown then. Because the reply screen goes on the back stack, Back
        // returns here.
        replyButton.setOnClickListener(v -> getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new ThreadReplyFragment(message))
                .addToBackStack(Constants.THREAD_REPLY_FRAGMENT_NAME).commit());
        return view;
    }

    @Override
    public void showMessage(MessageDetail detail) {
        super.showMessage(detail);
        if (detail != null) {
            // A null attachments list becomes an empty one, so the adapter always gets a list. The
            // message id given to the adapter ties the attachments to this message.
            AttachmentViewAdapter attachments = new AttachmentViewAdapter(getContext(), detail.attachments != null ? detail.attachments : new ArrayList<>(), getActivity());
            attachments.setMessageId(detail.getId());
            attachmentList.setAdapter(attachments);
        }
    }
}
