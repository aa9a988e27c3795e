/*
 * Runs one message request off the main thread and applies its result to a MessageDetailFragment,
 * chosen by action: 0 deletes, 1 loads the detail, 2 marks unread, and any other value posts an
 * action-history entry. doInBackground returns a Boolean success flag for every action except the
 * load, which returns the MessageDetail or null. onPostExecute casts the result to match. Actions
 * 0 to 2 show the loading dialog before they start and hide it when done.
 */
package app.messages;

import portal.aqua.portal.R;
import android.content.Context;
import android.os.AsyncTask;
import android.text.method.LinkMovementMethod;
import android.view.View;

import app.claims.handler.PortalTask;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

import portal.aqua.entities.MessageDetail;
import portal.aqua.messages.entities.ActionUrlIndex;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;

public final class MessageTask extends AsyncTask {
	public final int action;

	public MessageTask(MessageDetailFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	private void clearState() {
	}

	/**
	 * Expects String params: params[0] is the message id for every action, and the history post
	 * also needs params[1], the action index.
	 */
	public Object doInBackground(Object[] items) {
		String[] params = (String[])items;

		switch(action) {
			case 0:
				try {
					ContentManager cm = new ContentManager();
					cm.deleteMessage(AppSession.userInfo.getEeClId(), params[0]);
				} catch(Exception e) {
					return Boolean.valueOf(false);
				}

				return Boolean.valueOf(true);
			case 1:
				MessageDetail detail = null;

				try {
					ContentManager cm = new ContentManager();
					detail = cm.getMessageDetail(AppSession.userInfo.getEeClId(), params[0]);
				} catch(Exception e) {
					e.printStackTrace();
				}

				return detail;
			case 2:
				try {
					ContentManager cm = new ContentManager();
					cm.putMessageUnread(AppSession.userInfo.getEeClId(), params[0]);
				} catch(Exception e) {
					return Boolean.valueOf(false);
				}

				return Boolean.valueOf(true);
			default:
				try {
					// params[1] is "0" or "1" from MessageActionListener, for the first or second
					// action.
					ActionUrlIndex index = new ActionUrlIndex(params[1]);
					ContentManager cm = new ContentManager();
					cm.postActionHistory(AppSession.userInfo.getEeClId(), params[0], index);
				} catch(Exception e) {
					return Boolean.valueOf(false);
				}

				return Boolean.valueOf(true);
		}
	}

	public void onPostExecute(Object result) {
		switch(action) {
			case 0:
				Boolean deleted = (Boolean)result;
				AppUtils.showLoadingDialog(this.fragment.getActivity(), false);
				if(deleted.booleanValue()) {
					// Deleting a critical message also starts PortalTask(2) before the screen
					// closes.
					if(this.fragment.detail.getCritical()) {
						new PortalTask(2).execute(new String[0]);
					}

					// On success the detail screen is popped from the back stack.
					this.fragment.getActivity().getSupportFragmentManager().popBackStack();
				} else {
					MessageDetailFragment.showSaveError(this.fragment);
				}
				break;
			case 1:
				MessageDetail loadedDetail = (MessageDetail)result;

				String[] readArgs = new String[1];

				this.fragment.detail = loadedDetail;

				PortalTask markReadTask = new PortalTask(1);
				// The read mark is sent only for a message that loaded, using its id.
				if(loadedDetail != null) {
					readArgs[0] = this.fragment.detail.getId();
					markReadTask.execute(readArgs);
				}

				// The scroll view is shown even on failure, with every field blanked, before the
				// error dialog appears.
				this.fragment.scrollView.setVisibility(View.VISIBLE);
				if(loadedDetail == null) {
					this.fragment.subjectView.setText("");
					this.fragment.receivedView.setText("");
					this.fragment.expiryView.setText("");
					this.fragment.bodyView.setText("");
					this.fragment.actionButton.setText("");
					this.fragment.secondActionButton.setText("");
					MessageDetailFragment.showSaveError(this.fragment);
				} else {
					this.fragment.subjectView.setText(loadedDetail.getSubject());
					String receivedDate = loadedDetail.getReceivedDate();
					if(receivedDate != null && receivedDate.length() > 0) {
						// The localized label has a [placeholder] token that is replaced by the
						// date. A null or empty date hides the line instead.
						this.fragment.receivedView.setText(Strings.get("received").replace("[placeholder]", receivedDate));
					} else {
						this.fragment.receivedView.setVisibility(View.GONE);
					}
					String expiryDate = loadedDetail.getExpiryDate();
					if(expiryDate != null && expiryDate.length() > 0) {
						this.fragment.expiryView.setText(Strings.get("messageWillExpire").replace("[placeholder]", expiryDate));
					} else {
						this.fragment.expiryView.setVisibility(View.GONE);
					}
					// Each action button is shown only if the message has that action, and is
					// labelled from the message.
					if(loadedDetail.hasAction()) {
						this.fragment.actionButton.setText(loadedDetail.getActionUrlLabel());
						this.fragment.actionButton.setVisibility(View.VISIBLE);
					} else {
						this.fragment.actionButton.setVisibility(View.GONE);
					}
					if(loadedDetail.hasSecondAction()) {
						this.fragment.secondActionButton.setText(loadedDetail.getSecondActionUrlLabel());
						this.fragment.secondActionButton.setVisibility(View.VISIBLE);
					} else {
						this.fragment.secondActionButton.setVisibility(View.GONE);
					}
					Context context = App.appContext;
					// A critical message switches the icon view to the icon font and gives the bar
					// a different colour from a normal message.
					if(loadedDetail.isCritical) {
						com.bumptech.glide.FontCache.setTypeface(this.fragment.criticalIconView, App.appContext, "fonts/fontawesome.ttf");
						this.fragment.criticalIconView.setVisibility(View.VISIBLE);
						this.fragment.criticalBar.setBackgroundColor(context.getResources().getColor(R.color.claims_color_0355));
					} else {
						this.fragment.criticalIconView.setVisibility(View.GONE);
						this.fragment.criticalBar.setBackgroundColor(context.getResources().getColor(R.color.claims_color_0051));
					}
					String body = loadedDetail.getBody();
					// The body is rendered as HTML, and LinkMovementMethod makes its links
					// tappable.
					AppUtils.setHtmlText(this.fragment.bodyView, body);
					this.fragment.bodyView.setMovementMethod(LinkMovementMethod.getInstance());
				}
				// The loading dialog is hidden after the views are filled, on success and on
				// failure.
				AppUtils.showLoadingDialog(this.fragment.getActivity(), false);
				break;
			case 2:
				Boolean markedUnread = (Boolean)result;
				AppUtils.showLoadingDialog(this.fragment.getActivity(), false);
				if(markedUnread.booleanValue()) {
					(new PortalTask(2)).execute(new String[0]);
					this.fragment.getActivity().getSupportFragmentManager().popBackStack();
				} else {
					MessageDetailFragment.showSaveError(this.fragment);
				}
				break;
			default:
				Boolean posted = (Boolean)result;
				// A successful history post only writes to standard output; a failure shows the
				// save error.
				if(posted.booleanValue()) {
					System.out.println("PostActionHistorySuccess");
				} else {
					MessageDetailFragment.showSaveError(this.fragment);
				}
				break;
		}

	}

	public void onPreExecute() {
		switch(action) {
			case 0:
				AppUtils.showLoadingDialog(this.fragment.getActivity(), true);
				return;
			case 1:
				AppUtils.showLoadingDialog(this.fragment.getActivity(), true);
				return;
			case 2:
				AppUtils.showLoadingDialog(this.fragment.getActivity(), true);
				return;
			// The history post shows no loading dialog, and its onPostExecute hides none.
			default:
		}
	}

	public final MessageDetailFragment fragment;
}
