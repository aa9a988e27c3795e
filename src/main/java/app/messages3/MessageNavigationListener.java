/*
 * Handles the buttons of a message detail screen, with mode choosing the action and host supplying
 * the current message, position and list of message ids. Modes 0 and 1 step to the previous or
 * next id within bounds and load it with MessageActionTask kind 1. Modes 2 and 5 run kind 4 for
 * the first or second action after an availability check. Mode 3 asks for delete confirmation,
 * mode 4 runs kind 3, and any other mode opens the reply editor.
 */
package app.messages3;

import portal.aqua.portal.R;
import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import app.assets.DialogButtonListener;
import app.dispatch.GenericDialogClickListener;
import app.strings.Strings;
import app.work.IteratorFactory;

import portal.aqua.entities.MessageDetail;

public final class MessageNavigationListener implements View.OnClickListener
{
    public final MessageDetailFragment host;
    public final int mode;

    public MessageNavigationListener(final MessageDetailFragment host, final int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onClick(final View view) {
        switch (this.mode) {
            default: {
                final MessageDetailFragment host = this.host;
                final MessageDetail message = host.message;
                final MessageReplyFragment editingFragment = new MessageReplyFragment();
                editingFragment.messageDetail = null;
                // The reply editor's attachment list is static, so it is emptied before each new
                // reply to drop files left from an earlier one.
                MessageReplyFragment.attachments.clear();
                editingFragment.messageDetail = message;
                final FragmentManager supportFragmentManager = ((FragmentActivity) host.getContext()).getSupportFragmentManager();
                final FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, editingFragment);
                // Adding to the back stack lets the back button return to the message detail.
                transaction.addToBackStack("thread_reply_fragment");
                transaction.commit();
                return;
            }
            case 0: {
                final MessageDetailFragment host = this.host;
                final int position = host.position;
                // At position 0 there is no previous message and the click does nothing.
                if (position > 0) {
                    host.position = position - 1;
                    new MessageActionTask(host, 1).execute(new String[] { (String) host.messageList.get(host.position) });
                }
                return;
            }
            case 1: {
                final MessageDetailFragment host = this.host;
                final int position = host.position;
                final ArrayList<String> messageList = host.messageList;
                // Stops at the last index: with three ids and position 2, next does nothing.
                if (position < messageList.size() - 1) {
                    // The position is updated before the task starts, so the host already points
                    // at the message being loaded.
                    host.position = position + 1;
                    new MessageActionTask(host, 1).execute(new String[] { messageList.get(host.position) });
                }
                return;
            }
            case 2: {
                final MessageDetailFragment host = this.host;
                // When the first action is not available, the host shows its unavailable dialog
                // and no task runs.
                if (!IteratorFactory.isActionAvailable(host, host.message.getActionUrl(), host.message.getId())) {
                    host.showUnavailableDialog();
                    return;
                }
                // The second argument "0" marks the first action; case 5 sends "1" for the second.
                new MessageActionTask(host, 4).execute(new String[] { host.message.getId(), "0" });
                return;
            }
            case 3: {
                final Fragment fragment = this.host;
                final FragmentActivity activity = fragment.getActivity();
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(Strings.get("messageDeleteConfirmation"));
                // The yes button is handled by DialogButtonListener kind 7 with this fragment, and
                // the no button by GenericDialogClickListener kind 18.
                builder.setPositiveButton(Strings.get("yes"), new DialogButtonListener(7, fragment));
                builder.setNegativeButton(Strings.get("no"), new GenericDialogClickListener(18));
                builder.show();
                return;
            }
            case 4: {
                new MessageActionTask(this.host, 3).execute(new String[] { this.host.message.getId() });
                return;
            }
            case 5: {
                final MessageDetailFragment host = this.host;
                if (!IteratorFactory.isActionAvailable(host, host.message.getSecondActionUrl(), host.message.getId())) {
                    host.showUnavailableDialog();
                    return;
                }
                new MessageActionTask(host, 4).execute(new String[] { host.message.getId(), "1" });
                return;
            }
        }
    }
}
