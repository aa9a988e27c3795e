package portal.aqua.messages;

import android.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import aqua.portal.grouphealth.ca.R;

import portal.aqua.entities.MessageDetail;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.Router;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

/**
 * Builds a dialog showing a message: the title holds the type icon, subject and dates, and the
 * body holds HTML text with up to two action buttons. The created dialog is kept so the buttons
 * can dismiss it.
 */
public class MessageDialogBuilder extends AlertDialog.Builder {
    private AlertDialog mAlertDialog = null;

    public MessageDialogBuilder(MessageDetail msg, FragmentActivity activity, int frameId) {
        super(activity);
        setCustomTitle(inflateAndSetupTitleView(msg, activity));
        setView(inflateAndSetupBodyView(msg, activity, frameId));
    }

    private View inflateAndSetupTitleView(MessageDetail msg, FragmentActivity activity) {
        View titleView = LayoutInflater.from(activity).inflate(R.layout.message_dialog_title, null);
        TextView iconTx = (TextView) titleView.findViewById(R.id.iconTx);
        TextView criticalIconTx = (TextView) titleView.findViewById(R.id.criticalIconTx);
        TextView subjectTx = (TextView) titleView.findViewById(R.id.subjectTx);
        LinearLayout divider = (LinearLayout) titleView.findViewById(R.id.dividerLine);
        TextView receivedDateTx = (TextView) titleView.findViewById(R.id.receivedDateTx);
        TextView expiryDateTx = (TextView) titleView.findViewById(R.id.expiryDateTx);

        subjectTx.setText(msg.getSubject());

        // The type icon always uses the portal icon font. Only the critical marker uses Font
        // Awesome.
        FontManager.setAwesomeIcons(iconTx, App.getContext(), "fonts/portal_icons.ttf");
        iconTx.setText(MessagesRecyclerViewAdapter.iconForTypeId(msg.getMessageTypeId()));

        // Critical messages turn both the icon and the divider red. Otherwise the icon is black
        // and the divider uses the primary dark color.
        if (msg.getCritical()) {
            FontManager.setAwesomeIcons(criticalIconTx, App.getContext(), "fonts/fontawesome.ttf");
            criticalIconTx.setVisibility(View.VISIBLE);
            iconTx.setTextColor(activity.getResources().getColor(R.color.red));
            divider.setBackgroundColor(activity.getResources().getColor(R.color.red));
        } else {
            criticalIconTx.setVisibility(View.GONE);
            iconTx.setTextColor(activity.getResources().getColor(R.color.black));
            divider.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }

        String receivedDateStr = msg.getReceivedDate();
        // A null or empty date hides its row. Otherwise "[placeholder]" in the localized text is
        // replaced by the raw date string.
        if (receivedDateStr != null && receivedDateStr.length() > 0) {
            receivedDateTx.setText(Loc.get("received").replace("[placeholder]", receivedDateStr));
        } else {
            receivedDateTx.setVisibility(View.GONE);
        }

        String expiryDateStr = msg.getExpiryDate();
        if (expiryDateStr != null && expiryDateStr.length() > 0) {
            expiryDateTx.setText(Loc.get("messageWillExpire").replace("[placeholder]", expiryDateStr));
        } else {
            expiryDateTx.setVisibility(View.GONE);
        }

        return titleView;
    }

    private View inflateAndSetupBodyView(MessageDetail msg, FragmentActivity activity, int frameId) {
        View bodyView = LayoutInflater.from(activity).inflate(R.layout.message_dialog_body, null);
        TextView bodyTx = (TextView) bodyView.findViewById(R.id.bodyTx);
        Button actionButton = (Button) bodyView.findViewById(R.id.actionButton);
        Button secondActionButton = (Button) bodyView.findViewById(R.id.secondActionButton);

        bodyTx.setMovementMethod(LinkMovementMethod.getInstance());
        Utils.setHtmlTextForTextView(msg.getBody(), bodyTx);

        if (msg.hasAction()) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(msg.getActionUrlLabel());
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marking read and recording action history happen only when the host is
                    // MainActivity. Any other host only navigates. Index 0 means the first action,
                    // matching the fragment.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).markMessageRead(msg.getId());
                        MainActivity.recordActionHistory(0, msg.getId());
                    }
                    // The navigation result is ignored and the dialog is dismissed either way, so
                    // an unhandled URL shows no alert here.
                    Router.gotoPath(activity, frameId, msg.getActionUrl(), msg.getId());
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                }
            });
        } else {
            actionButton.setVisibility(View.GONE);
        }

        if (msg.hasSecondAction()) {
            secondActionButton.setVisibility(View.VISIBLE);
            secondActionButton.setText(msg.getSecondActionUrlLabel());
            secondActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the first button, but records index 1.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).markMessageRead(msg.getId());
                        MainActivity.recordActionHistory(1, msg.getId());
                    }
                    Router.gotoPath(activity, frameId, msg.getSecondActionUrl(), msg.getId());
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                }
            });
        } else {
            secondActionButton.setVisibility(View.GONE);
        }

        return bodyView;
    }

    /**
     * AlertDialog.Builder.show() calls create(), so this override keeps the dialog reference
     * whether callers use create() or show(). Without it the buttons could not dismiss the dialog.
     */
    @Override
    public AlertDialog create() {
        mAlertDialog = super.create();
        return mAlertDialog;
    }
}
