package portal.aqua.messages.threads;

import android.app.AlertDialog;
import android.os.AsyncTask;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;
import java.util.List;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Message;
import portal.aqua.entities.MessageDetail;
import portal.aqua.messages.entities.ActionUrlIndex;
import portal.aqua.portal.App;
import portal.aqua.portal.Router;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Constants;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

/**
 * One message of a thread, opened with the ids of the thread's messages and the index of the one
 * to show (a one-message header passes a single id). Previous and next step through the ids; the
 * message can be replied to, deleted, marked unread, its action links followed and its
 * attachments opened. Showing a message marks it read.
 */
public class ThreadMessageDetailFragment extends Fragment {
    private final ArrayList<String> mMessageIds;
    private int mPosition;
    /** The thread rows the ids were taken from (null for a one-message header). */
    private final List<Message> mRows;
    private MessageDetail mMessage = null;

    private NestedScrollView mNestedScrollView;
    private TextView mTitleTx, mMessageNumTx, mCriticalIconTx, mSubjectTx, mToFromTx, mReceivedDateTx, mExpiryDateTx, mBodyTx;
    private LinearLayout mDividerLine;
    private RecyclerView mRecyclerView;
    private Button mActionButton, mSecondActionButton, mReplyButton, mPreviousButton, mNextButton, mDeleteButton, mMarkUnreadButton;

    public ThreadMessageDetailFragment(ArrayList<String> messageIds, int position, List<Message> rows) {
        mMessageIds = messageIds;
        mPosition = position;
        mRows = rows;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_thread_detail, container, false);
        mNestedScrollView = view.findViewById(R.id.nestedScrollView);
        mTitleTx = view.findViewById(R.id.titleTx);
        mMessageNumTx = view.findViewById(R.id.messageNumText);
        mCriticalIconTx = view.findViewById(R.id.criticalIconTx);
        mSubjectTx = view.findViewById(R.id.subjectTx);
        mDividerLine = view.findViewById(R.id.dividerLine);
        mToFromTx = view.findViewById(R.id.toFromTx);
        mReceivedDateTx = view.findViewById(R.id.receivedDateTx);
        mExpiryDateTx = view.findViewById(R.id.expiryDateTx);
        mBodyTx = view.findViewById(R.id.bodyTx);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mActionButton = view.findViewById(R.id.actionButton);
        mSecondActionButton = view.findViewById(R.id.secondActionButton);
        mReplyButton = view.findViewById(R.id.replyButton);
        mPreviousButton = view.findViewById(R.id.previousButton);
        mNextButton = view.findViewById(R.id.nextButton);
        mDeleteButton = view.findViewById(R.id.deleteButton);
        mMarkUnreadButton = view.findViewById(R.id.markUnreadButton);

        mNestedScrollView.setVisibility(View.GONE);
        mTitleTx.setText(Loc.get("myMessageCentre"));
        mReplyButton.setText(Loc.get("reply"));
        mPreviousButton.setText(Loc.get("previous"));
        mNextButton.setText(Loc.get("next"));
        mDeleteButton.setText(Loc.get("deleteMessage"));
        mMarkUnreadButton.setText(Loc.get("markUnread"));

        mPreviousButton.setOnClickListener(v -> {
            if (mPosition > 0) load(--mPosition);
        });
        mNextButton.setOnClickListener(v -> {
            if (mPosition < mMessageIds.size() - 1) load(++mPosition);
        });
        mActionButton.setOnClickListener(v -> doAction(mMessage.getActionUrl(), "0"));
        mSecondActionButton.setOnClickListener(v -> doAction(mMessage.getSecondActionUrl(), "1"));
        mReplyButton.setOnClickListener(v -> {
            FragmentTransaction tt = getActivity().getSupportFragmentManager().beginTransaction();
            tt.replace(R.id.content_frame, new ThreadReplyFragment(mMessage));
            tt.addToBackStack(Constants.THREAD_REPLY_FRAGMENT_NAME);
            tt.commit();
        });
        mDeleteButton.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(Loc.get("messageDeleteConfirmation"));
            builder.setPositiveButton(Loc.get("yes"), (dialog, which) -> new ServerCall(0).execute(mMessage.getId()));
            builder.setNegativeButton(Loc.get("no"), null);
            builder.show();
        });
        mMarkUnreadButton.setOnClickListener(v -> new ServerCall(2).execute(mMessage.getId()));

        // An index outside the list (a tap on the thread header) loads nothing.
        if (mPosition >= 0 && mPosition < mMessageIds.size()) {
            load(mPosition);
        }
        return view;
    }

    private void load(int position) {
        new ServerCall(1).execute(mMessageIds.get(position));
    }

    /**
     * Kind 0 deletes, 1 loads (then marks read), 2 marks unread, 3 marks read, 4 records the
     * followed action link (id, index). Delete and mark-unread leave the screen when they worked.
     */
    private class ServerCall extends AsyncTask<String, Void, Object> {
        private final int kind;

        ServerCall(int kind) {
            this.kind = kind;
        }

        @Override
        protected void onPreExecute() {
            if (kind <= 2) Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                ContentManager cm = new ContentManager();
                String eeClId = PersistenceHelper.userInfo.getEeClId();
                switch (kind) {
                    case 0: cm.deleteMessage(eeClId, params[0]); break;
                    case 1: return cm.getMessageDetail(eeClId, params[0]);
                    case 2: cm.putMessageUnread(eeClId, params[0]); break;
                    case 3: cm.putMessageRead(eeClId, params[0]); break;
                    default: cm.postActionHistory(eeClId, params[0], new ActionUrlIndex(params[1]));
                }
                if (kind != 4) refreshMessagesInfo(cm, eeClId);
                return Boolean.TRUE;
            } catch (Exception e) {
                return kind == 1 ? null : Boolean.FALSE;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (kind <= 2) Utils.addLoadingScreen(getActivity(), false);
            if (kind == 1) {
                display((MessageDetail) result);
            } else if (!(Boolean) result) {
                if (kind != 3) showServerError();
            } else if (kind == 0 || kind == 2) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /** The unread and critical counts; a failed fetch keeps the ones cached. */
    private static void refreshMessagesInfo(ContentManager cm, String eeClId) {
        try {
            portal.aqua.entities.MessagesInfo info = cm.getMessagesInfo(eeClId);
            if (info != null) PersistenceHelper.messagesInfo = info;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void display(MessageDetail message) {
        mMessage = message;
        mNestedScrollView.setVisibility(View.VISIBLE);
        mMessageNumTx.setText((mPosition + 1) + " / " + mMessageIds.size());
        mPreviousButton.setAlpha(mPosition > 0 ? 1f : 0.2f);
        mNextButton.setAlpha(mPosition < mMessageIds.size() - 1 ? 1f : 0.2f);
        if (message == null) {
            mSubjectTx.setText("");
            mToFromTx.setText("");
            mReceivedDateTx.setText("");
            mExpiryDateTx.setText("");
            mBodyTx.setText("");
            mActionButton.setVisibility(View.GONE);
            mSecondActionButton.setVisibility(View.GONE);
            mReplyButton.setVisibility(View.GONE);
            return;
        }
        new ServerCall(3).execute(message.getId());
        mSubjectTx.setText(message.getSubject());
        mToFromTx.setText(message.fromTo);
        String received = message.getReceivedDate() != null ? message.getReceivedDate() : message.sentDate;
        mReceivedDateTx.setVisibility(received != null && received.length() > 0 ? View.VISIBLE : View.GONE);
        mReceivedDateTx.setText(Loc.get("received").replace("[placeholder]", received != null ? received : ""));
        String expiry = message.getExpiryDate();
        mExpiryDateTx.setVisibility(expiry != null && expiry.length() > 0 ? View.VISIBLE : View.GONE);
        mExpiryDateTx.setText(Loc.get("messageWillExpire").replace("[placeholder]", expiry != null ? expiry : ""));
        mActionButton.setVisibility(Boolean.TRUE.equals(message.hasAction()) ? View.VISIBLE : View.GONE);
        mActionButton.setText(message.getActionUrlLabel());
        mSecondActionButton.setVisibility(Boolean.TRUE.equals(message.hasSecondAction()) ? View.VISIBLE : View.GONE);
        mSecondActionButton.setText(message.getSecondActionUrlLabel());
        mReplyButton.setVisibility(Boolean.TRUE.equals(message.getCanReply()) ? View.VISIBLE : View.GONE);
        boolean critical = Boolean.TRUE.equals(message.isCritical);
        if (critical) FontManager.setAwesomeIcons(mCriticalIconTx, App.getContext(), "fonts/fontawesome.ttf");
        mCriticalIconTx.setVisibility(critical ? View.VISIBLE : View.GONE);
        mDividerLine.setBackgroundColor(App.getContext().getResources().getColor(critical ? R.color.red : R.color.colorPrimaryDark));
        Utils.setHtmlTextForTextView(message.getBody(), mBodyTx);
        mBodyTx.setMovementMethod(LinkMovementMethod.getInstance());
        AttachmentViewAdapter attachments = new AttachmentViewAdapter(getContext(), message.attachments != null ? message.attachments : new ArrayList<>(), getActivity());
        attachments.setMessageId(message.getId());
        mRecyclerView.setAdapter(attachments);
    }

    private void doAction(String url, String index) {
        // Only a link the router can open is recorded.
        if (!Router.gotoPath(this, url, mMessage.getId())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(Loc.get("sorry"));
            builder.setMessage(Loc.get("notAvailable"));
            builder.setPositiveButton(Loc.get("ok"), null);
            builder.show();
        } else {
            new ServerCall(4).execute(mMessage.getId(), index);
        }
    }

    private void showServerError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(Loc.get("cannotSave"));
        builder.setMessage(Loc.get("internalServerErrorBlurb"));
        builder.setPositiveButton(Loc.get("ok"), null);
        builder.show();
    }
}
