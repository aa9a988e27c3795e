package portal.aqua.messages;

import android.app.AlertDialog;
import android.content.Context;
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

import aqua.portal.grouphealth.ca.R;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.MessageDetail;
import portal.aqua.entities.MessagesInfo;
import portal.aqua.messages.entities.ActionUrlIndex;
import portal.aqua.portal.App;
import portal.aqua.portal.Router;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

/**
 * Shows one message, loaded from the "messageId" argument. Opening it marks the message read on
 * the server. Deleting it or marking it unread leaves the screen by popping the back stack.
 */
public class MessageDetailFragment extends Fragment {
    private MessageDetail mMessage = null;
    private NestedScrollView mNestedScrollView;
    private TextView mTitleTx, mCriticalIconTx, mSubjectTx, mReceivedDateTx, mExpiryDateTx, mBodyTx;
    private LinearLayout mDividerLine;
    private Button mActionButton, mSecondActionButton, mDeleteButton, mMarkUnreadButton;

    public MessageDetailFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_detail, container, false);

        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
        mTitleTx = (TextView) view.findViewById(R.id.titleTx);
        mCriticalIconTx = (TextView) view.findViewById(R.id.criticalIconTx);
        mSubjectTx = (TextView) view.findViewById(R.id.subjectTx);
        mDividerLine = (LinearLayout) view.findViewById(R.id.dividerLine);
        mReceivedDateTx = (TextView) view.findViewById(R.id.receivedDateTx);
        mExpiryDateTx = (TextView) view.findViewById(R.id.expiryDateTx);
        mBodyTx = (TextView) view.findViewById(R.id.bodyTx);
        mActionButton = (Button) view.findViewById(R.id.actionButton);
        mSecondActionButton = (Button) view.findViewById(R.id.secondActionButton);
        mDeleteButton = (Button) view.findViewById(R.id.deleteButton);
        mMarkUnreadButton = (Button) view.findViewById(R.id.markUnreadButton);

        // Content stays hidden until the fetch completes, so empty labels are not shown while
        // loading.
        mNestedScrollView.setVisibility(View.GONE);
        mTitleTx.setText(Loc.get("myMessageCentre"));

        Bundle bundle = getArguments();
        // Without arguments no fetch runs, and the content stays hidden.
        if (bundle != null) {
            String messageId = bundle.getString("messageId");
            new LongOperation().execute(messageId);
        }

        mDeleteButton.setText(Loc.get("deleteMessage"));
        mMarkUnreadButton.setText(Loc.get("markUnread"));

        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doAction();
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doDelete();
            }
        });

        mMarkUnreadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doMarkUnread();
            }
        });

        mSecondActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSecondAction();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads the message detail. Any failure yields null, which displayMessage shows as blank
     * fields.
     */
    class LongOperation extends AsyncTask<String, Void, MessageDetail> {
        @Override
        protected MessageDetail doInBackground(String... params) {

            MessageDetail message = null;

            try {
                String eeClId = PersistenceHelper.userInfo.getEeClId();

                ContentManager cm = new ContentManager();
                message = cm.getMessageDetail(eeClId, params[0]);

            } catch (Exception e) {
                message = null;
            }
            return message;
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(MessageDetail message) {
            displayMessage(message);
            Utils.addLoadingScreen(getActivity(), false);
        }
    }

    /**
     * Marks the message read. Only a non-null response triggers a refresh of the cached summary; a
     * failure is silent.
     */
    class MarkReadLongOperation extends AsyncTask<String, Void, MessageDetail> {
        @Override
        protected MessageDetail doInBackground(String... params) {

            MessageDetail message = null;

            try {
                String eeClId = PersistenceHelper.userInfo.getEeClId();

                ContentManager cm = new ContentManager();
                message = cm.putMessageRead(eeClId, params[0]);

            } catch (Exception e) {
                message = null;
            }
            return message;
        }

        @Override
        protected void onPostExecute(MessageDetail message) {
            if (message != null) {
                new MessagesInfoLongOperation().execute();
            }
        }
    }

    /**
     * On success, refreshes the summary and leaves the screen. On failure, shows the server-error
     * dialog and stays.
     */
    class MarkUnreadLongOperation extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            try {
                String eeClId = PersistenceHelper.userInfo.getEeClId();

                ContentManager cm = new ContentManager();
                cm.putMessageUnread(eeClId, params[0]);

            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            Utils.addLoadingScreen(getActivity(), false);
            if (success) {
                new MessagesInfoLongOperation().execute();
                // The screen was left (or rebuilt) while the request ran: nothing is left to pop or show.
                if (!isAdded()) return;
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (isAdded()) {
                showServerError();
            }
        }
    }

    class DeleteLongOperation extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            try {
                String eeClId = PersistenceHelper.userInfo.getEeClId();

                ContentManager cm = new ContentManager();
                cm.deleteMessage(eeClId, params[0]);

            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            Utils.addLoadingScreen(getActivity(), false);
            if (success) {
                // Only deleting a critical message refreshes the cached summary. mMessage must be
                // non-null by this point.
                if (mMessage.getCritical()) {
                    new MessagesInfoLongOperation().execute();
                }
                if (!isAdded()) return;
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (isAdded()) {
                showServerError();
            }
        }
    }

    /**
     * params[0] is the message id and params[1] is the action index, "0" or "1". Navigation has
     * already happened by the time this runs, so a failure only shows the server-error dialog.
     */
    class PostActionHistory extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                ActionUrlIndex actionUrlIndex = new ActionUrlIndex(params[1]);

                String eeClId = PersistenceHelper.userInfo.getEeClId();

                ContentManager cm = new ContentManager();
                cm.postActionHistory(eeClId, params[0], actionUrlIndex);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                System.out.println("PostActionHistorySuccess");
            } else {
                showServerError();
            }
        }
    }

    /**
     * Replaces PersistenceHelper.messagesInfo only when the fetch returns data. On failure the
     * previous cache is kept.
     */
    class MessagesInfoLongOperation extends AsyncTask<String, Void, MessagesInfo> {
        @Override
        protected MessagesInfo doInBackground(String... params) {

            MessagesInfo messagesInfo = null;

            try {
                String eeClId = PersistenceHelper.userInfo.getEeClId();

                ContentManager cm = new ContentManager();
                messagesInfo = cm.getMessagesInfo(eeClId);

            } catch (Exception e) {
                messagesInfo = null;
            }
            return messagesInfo;
        }

        @Override
        protected void onPostExecute(MessagesInfo messagesInfo) {
            if (messagesInfo != null) {
                PersistenceHelper.messagesInfo = messagesInfo;
            }
        }
    }

    /**
     * Shared by the success and failure paths. The scroll view is revealed either way.
     */
    private void displayMessage(MessageDetail message) {
        mMessage = message;

        // The read mark is sent as soon as the message is shown, not when an action is taken.
        if (mMessage != null) {
            new MarkReadLongOperation().execute(mMessage.getId());
        }

        mNestedScrollView.setVisibility(View.VISIBLE);

        // With no message the labels are blanked and the buttons, which act on the message, are
        // hidden; date visibility is left as inflated.
        if (message == null) {
            mSubjectTx.setText("");
            mReceivedDateTx.setText("");
            mExpiryDateTx.setText("");
            mBodyTx.setText("");
            mActionButton.setText("");
            mSecondActionButton.setText("");
            mActionButton.setVisibility(View.GONE);
            mSecondActionButton.setVisibility(View.GONE);
            mDeleteButton.setVisibility(View.GONE);
            mMarkUnreadButton.setVisibility(View.GONE);
        } else {
            mSubjectTx.setText(message.getSubject());

            String receivedDateStr = message.getReceivedDate();
            // A null or empty date hides its row instead of showing the template with nothing
            // filled in. Otherwise the "[placeholder]" token in the localized text is replaced by
            // the date string exactly as received.
            if (receivedDateStr != null && receivedDateStr.length() > 0) {
                mReceivedDateTx.setText(Loc.get("received").replace("[placeholder]", receivedDateStr));
            } else {
                mReceivedDateTx.setVisibility(View.GONE);
            }

            String expiryDateStr = message.getExpiryDate();
            if (expiryDateStr != null && expiryDateStr.length() > 0) {
                mExpiryDateTx.setText(Loc.get("messageWillExpire").replace("[placeholder]", expiryDateStr));
            } else {
                mExpiryDateTx.setVisibility(View.GONE);
            }

            if (message.hasAction()) {
                mActionButton.setText(message.getActionUrlLabel());
                mActionButton.setVisibility(View.VISIBLE);
            } else {
                mActionButton.setVisibility(View.GONE);
            }

            if (message.hasSecondAction()) {
                mSecondActionButton.setText(message.getSecondActionUrlLabel());
                mSecondActionButton.setVisibility(View.VISIBLE);
            } else {
                mSecondActionButton.setVisibility(View.GONE);
            }

            Context context = App.getContext();

            if (message.isCritical) {
                FontManager.setAwesomeIcons(mCriticalIconTx, App.getContext(), "fonts/fontawesome.ttf");
                mCriticalIconTx.setVisibility(View.VISIBLE);
                mDividerLine.setBackgroundColor(context.getResources().getColor(R.color.red));
            } else {
                mCriticalIconTx.setVisibility(View.GONE);
                mDividerLine.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            }

            // The body is rendered as HTML, and LinkMovementMethod makes its links tappable.
            Utils.setHtmlTextForTextView(message.getBody(), mBodyTx);
            mBodyTx.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void doAction() {
        // Router.gotoPath returns false when it cannot handle the URL. Only a successful
        // navigation is recorded, with index "0" for the first action.
        if (!Router.gotoPath(this, mMessage.getActionUrl(), mMessage.getId())) {
            showNotAvailable();
        } else {
            postActionUrlCicked("0");
        }
    }

    private void doSecondAction() {
        // Same as doAction, but records index "1".
        if (!Router.gotoPath(this, mMessage.getSecondActionUrl(), mMessage.getId())) {
            showNotAvailable();
        } else {
            postActionUrlCicked("1");
        }
    }

    private void doDelete() {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(Loc.get("messageDeleteConfirmation"));
        // Deletion runs only after the user confirms; "no" just closes the dialog.
        dialogBuilder.setPositiveButton(Loc.get("yes"), (dialog, whichButton) -> {
            new DeleteLongOperation().execute(mMessage.getId());
        });

        dialogBuilder.setNegativeButton(Loc.get("no"), (dialog, whichButton) -> {
        });

        dialogBuilder.show();
    }

    private void doMarkUnread() {
        new MarkUnreadLongOperation().execute(mMessage.getId());
    }

    private void postActionUrlCicked(String index) {
        new PostActionHistory().execute(mMessage.getId(), index);
    }

    private void showServerError() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(Loc.get("cannotSave"));
        alertDialog.setMessage(Loc.get("internalServerErrorBlurb"));
        alertDialog.setPositiveButton(Loc.get("ok"), null);
        alertDialog.show();
    }

    private void showNotAvailable() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(Loc.get("sorry"));
        alertDialog.setMessage(Loc.get("notAvailable"));
        alertDialog.setPositiveButton(Loc.get("ok"), null);
        alertDialog.show();
    }

}
