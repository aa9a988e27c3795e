package app.messages3;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.assets.DialogButtonListener;
import app.biometric.BiometricUtils;
import app.dispatch.GenericDialogClickListener;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import portal.aqua.entities.Asset;
import portal.aqua.rest.ContentManager;

import retrofit2.Response;

/**
 * The reply screen's buttons: 0 sends the reply, 1 (the include-documents label) toggles the
 * include-documents box, any other kind (close) asks before the reply is discarded.
 */
public final class ReplyClickListener implements View.OnClickListener {
    public final MessageReplyFragment fragment;
    public final int kind;

    public ReplyClickListener(MessageReplyFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                send();
                return;
            case 1:
                // The box's own listener shows or hides the attachment buttons and rechecks send.
                MessageReplyFragment.includeDocsCheckBox.setChecked(!MessageReplyFragment.includeDocsCheckBox.isChecked());
                return;
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(Strings.get("cancelReplyMessage"));
                builder.setMessage(Strings.get("messageNotSaved"));
                builder.setPositiveButton(Strings.get("discardReply"), new DialogButtonListener(8, fragment));
                builder.setNegativeButton(Strings.get("returnToReply"), new GenericDialogClickListener(18));
                builder.show();
        }
    }

    /**
     * Posts the text, and the attachments when the box is ticked, as one multipart request (every
     * file under "attachments": PDFs as read, photos as JPEG). 200 is sent, 432 is a refused
     * content, anything else a server error. A dimmed (not activated) button sends nothing.
     */
    private void send() {
        if (!MessageReplyFragment.sendButton.isActivated()) return;
        AppUtils.showLoadingDialog(fragment.getActivity(), true);
        // The request runs off the main thread; its outcome is shown back on it.
        android.app.Activity activity = fragment.getActivity();
        String text = MessageReplyFragment.messageInput.getText().toString();
        new Thread(() -> {
        try {
            MultipartBody body = null;
            if (MessageReplyFragment.includeDocsCheckBox.isChecked()) {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                for (Asset asset : MessageReplyFragment.attachments) {
                    byte[] bytes;
                    if (asset.isPDF()) {
                        InputStream in = activity.getContentResolver().openInputStream(asset.getTransientFileUri());
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                        in.close();
                        bytes = out.toByteArray();
                    } else {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        asset.getTransientBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
                        bytes = out.toByteArray();
                    }
                    builder.addFormDataPart("attachments", asset.getName(), RequestBody.create(bytes, MediaType.parse(asset.getMimeType())));
                }
                body = builder.build();
            }
            Response<Void> response = new ContentManager().postMessageReply(AppSession.userInfo.getEeClId(),
                    fragment.messageDetail.getId(), text, body);
            activity.runOnUiThread(() -> {
            AppUtils.showLoadingDialog(activity, false);
            if (response.code() == 200) {
                fragment.showSentDialog();
            } else if (response.code() == 432) {
                BiometricUtils.showAlert(activity, Strings.get("cannotSave"), Strings.get("csvInjectionErrorMessage"));
            } else {
                BiometricUtils.showApiError(response, activity);
            }
            });
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> {
            AppUtils.showLoadingDialog(activity, false);
            BiometricUtils.showApiError(null, activity);
            });
        }
        }).start();
    }
}
