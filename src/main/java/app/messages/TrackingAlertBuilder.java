/*
 * AlertDialog builder that keeps the dialog from its latest create call, so click handlers can
 * dismiss it later.
 */
package app.messages;

import android.app.AlertDialog;
import android.content.Context;

public final class TrackingAlertBuilder extends AlertDialog.Builder {
	/**
	 * Null until create, or show, which calls it, has run.
	 */
	public AlertDialog dialog;

	@Override
	public final AlertDialog create() {
		return this.dialog = super.create();
	}

	public TrackingAlertBuilder(Context context) {
		super(context);
	}
}
