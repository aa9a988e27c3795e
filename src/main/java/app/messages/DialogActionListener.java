/*
 * Handles clicks on the two action buttons of a message dialog. Each click marks the message read,
 * records which action was taken, opens the matching URL, then dismisses the dialog.
 */
package app.messages;

import android.app.Dialog;
import android.view.View;

import app.work.IteratorFactory;

import portal.aqua.entities.MessageDetail;
import portal.aqua.portal.MainActivity;

public final class DialogActionListener implements View.OnClickListener {
	public final int type;

	public DialogActionListener(TrackingAlertBuilder dialog, MainActivity activity, MessageDetail detail, int type) {
		this.type = type;
		this.dialog = dialog;
		this.activity = activity;
		this.detail = detail;
	}

	public void onClick(View button) {
		// Type 0 uses the first action URL and records index 0. Any other type uses the second
		// action URL and records index 1.
		switch(type) {
			case 0:
			MessageDetail detailAction = this.detail;
			String messageId = detailAction.getId();
			this.activity.markMessageRead(messageId);
			MainActivity.recordActionHistory(0, detailAction.getId());
			IteratorFactory.openActionUrl(this.activity, detailAction.getActionUrl(), detailAction.getId());
			// The dialog is known only after TrackingAlertBuilder.create has run, so it can still
			// be null here and is checked before dismissing.
			Dialog dialogAction = this.dialog.dialog;
			if(dialogAction != null) {
				dialogAction.dismiss();
			}
			return;
			default:
				MessageDetail detailSecondAction = this.detail;
		String secondMessageId = detailSecondAction.getId();
		this.activity.markMessageRead(secondMessageId);
		MainActivity.recordActionHistory(1, detailSecondAction.getId());
		IteratorFactory.openActionUrl(this.activity, detailSecondAction.getSecondActionUrl(), detailSecondAction.getId());
		Dialog dialogSecondAction = this.dialog.dialog;
		if(dialogSecondAction != null) {
			dialogSecondAction.dismiss();
		}

	}



	}

	public final TrackingAlertBuilder dialog;
	public final MainActivity activity;
public final MessageDetail detail;
}
