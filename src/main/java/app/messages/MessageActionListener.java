/*
 * Handles the four buttons of the message detail screen, picked by action: 0 and any value above 2
 * post the first or second action to history, 1 asks to confirm deletion, and 2 marks the message
 * unread. Every branch reads fragment.detail, so it relies on the detail having loaded.
 */
package app.messages;

import android.app.AlertDialog;
import android.view.View;

import app.assets.DialogButtonListener;
import app.dispatch.GenericDialogClickListener;
import app.strings.Strings;
import app.work.IteratorFactory;

public final class MessageActionListener implements View.OnClickListener {
	public void onClick(View v) {
		switch(action) {
			case 0:
				// Availability is checked first, and an unavailable action only shows a dialog.
				// Otherwise MessageTask's default branch posts the message id with action index
				// "0".
				if(!IteratorFactory.isActionAvailable(fragment, fragment.detail.getActionUrl(), fragment.detail.getId())) {
					fragment.showUnavailableDialog();
				} else {
					new MessageTask(fragment, 3).execute(new String[] {fragment.detail.getId(), "0"});
				}

				return;
			case 1:
				AlertDialog.Builder deleteMessageBuilder = new AlertDialog.Builder(fragment.getActivity());
				deleteMessageBuilder.setMessage(Strings.get("messageDeleteConfirmation"));
				// Deletion runs only through DialogButtonListener once the user confirms with the
				// positive button.
				deleteMessageBuilder.setPositiveButton(Strings.get("yes"), new DialogButtonListener(6, fragment));
				deleteMessageBuilder.setNegativeButton(Strings.get("no"), new GenericDialogClickListener(18));
				deleteMessageBuilder.show();
				return;
			case 2:
				new MessageTask(fragment, 2).execute(new String[] {fragment.detail.getId()});
				return;
			default:
				// Any action other than 0, 1 or 2 is treated as the second action and posts index
				// "1".
				if(!IteratorFactory.isActionAvailable(fragment,  fragment.detail.getSecondActionUrl(), fragment.detail.getId())) {
					fragment.showUnavailableDialog();
				} else {
					new MessageTask(fragment, 3).execute(new String[] {fragment.detail.getId(), "1"});
				}

				return;
		}
	}

	public final int action;
	public final MessageDetailFragment fragment;
	
	public MessageActionListener(MessageDetailFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}
}
