package app.messages3;

import android.os.AsyncTask;

import app.claims.handler.PortalTask;
import app.state.AppSession;
import app.util2.AppUtils;

import portal.aqua.entities.MessageDetail;
import portal.aqua.messages.entities.ActionUrlIndex;
import portal.aqua.rest.ContentManager;

/**
 * The server calls of the thread message screen. Kind 0 deletes the message, 1 loads it (and marks
 * it read), 3 marks it unread and any other kind records which action link was followed
 * (params: message id, action index "0" or "1"). A delete or mark-unread that worked leaves the
 * screen and refreshes the unread counts; one that failed shows the save error.
 */
public final class MessageActionTask extends AsyncTask<String, Void, Object> {
    public final MessageDetailFragment fragment;
    public final int kind;

    public MessageActionTask(MessageDetailFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    protected void onPreExecute() {
        if (kind == 0 || kind == 1 || kind == 3) {
            AppUtils.showLoadingDialog(fragment.getActivity(), true);
        }
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            ContentManager cm = new ContentManager();
            String eeClId = AppSession.userInfo.getEeClId();
            switch (kind) {
                case 0:
                    cm.deleteMessage(eeClId, params[0]);
                    return Boolean.TRUE;
                case 1:
                    return cm.getMessageDetail(eeClId, params[0]);
                case 3:
                    cm.putMessageUnread(eeClId, params[0]);
                    return Boolean.TRUE;
                default:
                    cm.postActionHistory(eeClId, params[0], new ActionUrlIndex(params[1]));
                    return Boolean.TRUE;
            }
        } catch (Exception e) {
            return kind == 1 ? null : Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        switch (kind) {
            case 1: {
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                MessageDetail detail = (MessageDetail) result;
                fragment.showMessage(detail);
                if (detail != null) {
                    new PortalTask(1).execute(new String[]{detail.getId()});
                }
                return;
            }
            case 0:
            case 3:
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                if ((Boolean) result) {
                    new PortalTask(2).execute(new String[0]);
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    fragment.showSaveError();
                }
                return;
            default:
                if (!(Boolean) result) {
                    fragment.showSaveError();
                }
        }
    }
}
