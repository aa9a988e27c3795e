/*
 * onCreateView binds the views, wires the seven buttons to MessageNavigationListener kinds 0 to 6,
 * and starts MessageActionTask kind 1 for the id at position. When that load ends, the task calls
 * showMessage, which fills the card, the action and reply buttons and the attachment adapter. The
 * shared state is messageList, position and message. Failed delete, mark-unread or action-history
 * calls come back through showSaveError.
 */
package app.messages3;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.providers.ProviderAdapter;
import app.strings.Strings;
import app.util2.AppUtils;

import portal.aqua.entities.MessageDetail;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

/**
 * One message of a thread, opened from a thread row (or a one-message header) with the ids of the
 * thread's messages and the index of the one to show. Previous and next step through messageList;
 * the message can be replied to, deleted, marked unread, and its action links followed. Its
 * attachments are listed and open on tap (ProviderAdapter kind 1).
 */
public class MessageDetailFragment extends Fragment {
    /**
     * messageList holds message ids. position indexes it, and showMessage derives the counter and
     * the arrow shading from both.
     */
    public final ArrayList<String> messageList;
    public int position;
    /** The thread rows the ids were taken from. */
    public final List items;
    /**
     * message holds the last detail passed to showMessage. It is null before a load ends or after
     * a failed one.
     */
    public MessageDetail message;

    public NestedScrollView scrollView;
    public TextView titleView, counterView, criticalIconView, subjectView, fromToView, receivedView, expiryView, bodyView;
    public LinearLayout dividerLine;
    public RecyclerView attachmentList;
    public Button actionButton, secondActionButton, replyButton, previousButton, nextButton, deleteButton, markUnreadButton;

    public MessageDetailFragment() {
        // This path starts with an empty list at position 0; onCreateView then fills both from the
        // arguments the fragment holds.
        this(new ArrayList(), 0, null);
    }

    public MessageDetailFragment(ArrayList messageList, int position, List items) {
        this.messageList = messageList;
        this.position = position;
        this.items = items;
        // Kept in the arguments too, so the framework can rebuild the screen with the no-arg
        // constructor.
        Bundle args = new Bundle();
        args.putStringArrayList("messageList", messageList);
        args.putInt("position", position);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_thread_detail, container, false);
        scrollView = view.findViewById(R.id.nestedScrollView);
        titleView = view.findViewById(R.id.titleTx);
        counterView = view.findViewById(R.id.messageNumText);
        criticalIconView = view.findViewById(R.id.criticalIconTx);
        subjectView = view.findViewById(R.id.subjectTx);
        dividerLine = view.findViewById(R.id.dividerLine);
        fromToView = view.findViewById(R.id.toFromTx);
        receivedView = view.findViewById(R.id.receivedDateTx);
        expiryView = view.findViewById(R.id.expiryDateTx);
        bodyView = view.findViewById(R.id.bodyTx);
        attachmentList = view.findViewById(R.id.recyclerView);
        attachmentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        actionButton = view.findViewById(R.id.actionButton);
        secondActionButton = view.findViewById(R.id.secondActionButton);
        replyButton = view.findViewById(R.id.replyButton);
        previousButton = view.findViewById(R.id.previousButton);
        nextButton = view.findViewById(R.id.nextButton);
        deleteButton = view.findViewById(R.id.deleteButton);
        markUnreadButton = view.findViewById(R.id.markUnreadButton);

        // Nothing shows until a message has loaded.
        scrollView.setVisibility(View.GONE);
        titleView.setText(Strings.get("myMessageCentre"));
        replyButton.setText(Strings.get("reply"));
        previousButton.setText(Strings.get("previous"));
        nextButton.setText(Strings.get("next"));
        deleteButton.setText(Strings.get("deleteMessage"));
        markUnreadButton.setText(Strings.get("markUnread"));

        // Listener kinds by button: 0 previous, 1 next, 2 first action, 3 delete, 4 mark unread, 5
        // second action, 6 reply.
        previousButton.setOnClickListener(new MessageNavigationListener(this, 0));
        nextButton.setOnClickListener(new MessageNavigationListener(this, 1));
        actionButton.setOnClickListener(new MessageNavigationListener(this, 2));
        deleteButton.setOnClickListener(new MessageNavigationListener(this, 3));
        markUnreadButton.setOnClickListener(new MessageNavigationListener(this, 4));
        secondActionButton.setOnClickListener(new MessageNavigationListener(this, 5));
        replyButton.setOnClickListener(new MessageNavigationListener(this, 6));

        // The arguments are read only when the list is empty, so a list passed to the constructor
        // takes precedence.
        if (messageList.isEmpty() && getArguments() != null) {
            messageList.addAll(getArguments().getStringArrayList("messageList"));
            position = getArguments().getInt("position");
        }
        // An index outside the list (a tap on the thread header) loads nothing.
        if (position >= 0 && position < messageList.size()) {
            // MessageActionTask.onPostExecute hands the result to showMessage. For a non-null
            // detail it also runs PortalTask 1 with the message id.
            new MessageActionTask(this, 1).execute(messageList.get(position));
        }
        return view;
    }

    /** Shows a loaded message; null (a failed load) blanks the texts. */
    public void showMessage(MessageDetail detail) {
        message = detail;
        scrollView.setVisibility(View.VISIBLE);
        // Example: position 0 of 3 ids shows "1 / 3", with previous faded to 0.2 and next at full
        // alpha; at position 2, next is faded. The alpha only dims the buttons and does not
        // disable them.
        counterView.setText((position + 1) + " / " + messageList.size());
        previousButton.setAlpha(position > 0 ? 1f : 0.2f);
        nextButton.setAlpha(position < messageList.size() - 1 ? 1f : 0.2f);
        // A failed load still shows the screen with its counter and arrows, so the member can step
        // on. Delete and mark unread stay visible.
        if (detail == null) {
            subjectView.setText("");
            fromToView.setText("");
            receivedView.setText("");
            expiryView.setText("");
            bodyView.setText("");
            actionButton.setVisibility(View.GONE);
            secondActionButton.setVisibility(View.GONE);
            replyButton.setVisibility(View.GONE);
            return;
        }
        subjectView.setText(detail.getSubject());
        fromToView.setText(detail.fromTo);
        // The received line falls back to sentDate and is hidden when both are null or empty. The
        // text replaces "[placeholder]" in the localized string.
        String received = detail.getReceivedDate() != null ? detail.getReceivedDate() : detail.sentDate;
        receivedView.setVisibility(received != null && received.length() > 0 ? View.VISIBLE : View.GONE);
        receivedView.setText(Strings.get("received").replace("[placeholder]", received != null ? received : ""));
        String expiry = detail.getExpiryDate();
        expiryView.setVisibility(expiry != null && expiry.length() > 0 ? View.VISIBLE : View.GONE);
        expiryView.setText(Strings.get("messageWillExpire").replace("[placeholder]", expiry != null ? expiry : ""));
        // Boolean.TRUE.equals hides each action and reply button when its flag is false or null.
        actionButton.setVisibility(Boolean.TRUE.equals(detail.hasAction()) ? View.VISIBLE : View.GONE);
        actionButton.setText(detail.getActionUrlLabel());
        secondActionButton.setVisibility(Boolean.TRUE.equals(detail.hasSecondAction()) ? View.VISIBLE : View.GONE);
        secondActionButton.setText(detail.getSecondActionUrlLabel());
        replyButton.setVisibility(Boolean.TRUE.equals(detail.getCanReply()) ? View.VISIBLE : View.GONE);
        boolean critical = Boolean.TRUE.equals(detail.isCritical);
        // The icon font is applied only for a critical message. The divider turns red for a
        // critical message and dark blue otherwise.
        if (critical) {
            com.bumptech.glide.FontCache.setTypeface(criticalIconView, App.appContext, "fonts/fontawesome.ttf");
        }
        criticalIconView.setVisibility(critical ? View.VISIBLE : View.GONE);
        dividerLine.setBackgroundColor(App.appContext.getResources().getColor(critical ? R.color.red_alert : R.color.dark_blue));
        // The body is rendered as HTML, and LinkMovementMethod makes its links tappable.
        AppUtils.setHtmlText(bodyView, detail.getBody());
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        // Each load builds a new adapter that receives the message id as its context. A null
        // attachment list becomes an empty list, so the list is cleared.
        ProviderAdapter attachments = new ProviderAdapter();
        attachments.items = detail.attachments != null ? detail.attachments : new ArrayList();
        attachments.context = detail.getId();
        attachments.activity = getActivity();
        attachments.inflater = LayoutInflater.from(getContext());
        attachmentList.setAdapter(attachments);
    }

    public final void showUnavailableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(Strings.get("sorry"));
        builder.setMessage(Strings.get("notAvailable"));
        builder.setPositiveButton(Strings.get("ok"), null);
        builder.show();
    }

    /**
     * MessageActionTask calls this when a delete, mark-unread or action-history call throws.
     */
    public final void showSaveError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(Strings.get("cannotSave"));
        builder.setMessage(Strings.get("internalServerErrorBlurb"));
        builder.setPositiveButton(Strings.get("ok"), null);
        builder.show();
    }
}
