/*
 * Builds a reply screen for a message thread. It shows the message subject and critical flag,
 * takes reply text of up to 4000 characters, optionally collects image and PDF attachments, and
 * posts the reply from a background task. The views, the attachment list and the adapter sit in
 * static fields so that the static checkIfCanSend can be called from any listener to enable or dim
 * the send button, which requires onCreateView to have assigned them first. Picked images and PDFs
 * chosen through MainActivity both go through addAttachmentToList. SendReplyAsyncTask builds a
 * multipart body from that list when the attachments box is checked, and then shows a sent dialog
 * or an error.
 */
package portal.aqua.messages.threads;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import com.google.gson.Gson;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Asset;
import portal.aqua.entities.MessageDetail;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.Constants;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.Response;

public class ThreadReplyFragment extends Fragment {

    /**
     * 1000 * 4 = 4000 characters. The edit text's LengthFilter enforces this limit, and the
     * remaining-character counter starts from it.
     */
    private static final int sMaxTextLength = 1000 * 4;
    /**
     * Both pickers check this attachment cap before they open, and showMaxPhotosToast puts it into
     * the toast text.
     */
    private static int sMaxAttachments = 10;
    private TextView mTitleTx;
    private TextView mCriticalIconTx;
    private TextView mSubjectTx;
    private LinearLayout mDividerLine;
    private TextView mToTx;
    private TextView mFromTx;
    private MessageDetail mMessage = null;
    private LinearLayout mAddAttachmentsLayout;
    /**
     * The static views are reassigned on every onCreateView. checkIfCanSend and SendReplyAsyncTask
     * always read whichever view was bound last.
     */
    private static Button sSendButton;
    /**
     * This list is shared by every instance of the fragment. The message constructor empties it,
     * unchecking the attachments box empties it, and addAttachmentToList swaps in a fresh list
     * whenever it is empty.
     */
    public static ArrayList<Asset> sAttachmentsList = new ArrayList<>();
    /**
     * Stays null until the first attachment is added, so a fresh view may be handed a null adapter
     * in onCreateView.
     */
    public static AttachmentsRecyclerViewAdapter sAdapter;
    private TextView mChararctersLeftTx;
    private TextView mMessageNumTx;
    private static EditText sMessageEdTx;
    private NestedScrollView mNestedScrollView;
    private LinearLayout mAttachmentLayout;
    private TextView mIncludeAttachmentsTx;
    private static CheckBox sAttachCheckbox;

    private TextView mAddImageIconTx;
    private TextView mAddImageTx;
    private TextView mAddPdfIconTx;
    private TextView mAddPdfTx;

    public RecyclerView mRecyclerView;

    public ThreadReplyFragment() {
    }

    public ThreadReplyFragment(MessageDetail message) {
        // Emptying the shared list here keeps a new reply from starting with files left over from
        // an earlier one.
        sAttachmentsList.clear();
        mMessage = message;
        // Kept in the arguments too, so the framework can rebuild the screen with the no-arg
        // constructor.
        Bundle args = new Bundle();
        args.putString("message", new Gson().toJson(message));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thread_reply, container, false);
        mNestedScrollView = view.findViewById(R.id.nestedScrollView);
        mTitleTx = view.findViewById(R.id.titleTx);
        mCriticalIconTx = view.findViewById(R.id.criticalIconTx);
        mSubjectTx = view.findViewById(R.id.subjectTx);
        mDividerLine = view.findViewById(R.id.dividerLine);
        mToTx = view.findViewById(R.id.toTx);
        mFromTx = view.findViewById(R.id.fromTx);
        mFromTx.setVisibility(View.GONE);
        sMessageEdTx = view.findViewById(R.id.messageEdTx);
        sMessageEdTx.setFilters(new InputFilter[]{new InputFilter.LengthFilter(sMaxTextLength)});

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        mAttachmentLayout = view.findViewById(R.id.attachmentLayout);
        mIncludeAttachmentsTx = view.findViewById(R.id.includeAttachmentsTx);
        sAttachCheckbox = view.findViewById(R.id.checkBox);

        mAddAttachmentsLayout = view.findViewById(R.id.addAttachmentsLayout);
        mAddPdfTx = view.findViewById(R.id.addPdfTx);
        mAddPdfIconTx = view.findViewById(R.id.addPdfIconTx);
        mAddImageTx = view.findViewById(R.id.addImageTx);
        mAddImageIconTx = view.findViewById(R.id.addImageIconTx);
        sSendButton = view.findViewById(R.id.sendButton);
        Button btnCancel = view.findViewById(R.id.cancelButton);
        mChararctersLeftTx = view.findViewById(R.id.charactersLeftTx);
        mChararctersLeftTx.setText(sMaxTextLength + " " + Loc.get("charactersLeft"));
        mMessageNumTx = view.findViewById(R.id.messageNumText);
        mMessageNumTx.setVisibility(View.GONE);
        mNestedScrollView.setVisibility(View.GONE);

        mTitleTx.setText(Loc.get("reply"));

        sSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSend();
            }
        });

        mAddImageIconTx.setText(App.getContext().getString(com.vansuita.pickimage.R.string.camera));
        FontManager.setAwesomeIcons(mAddImageIconTx, getContext(), "fonts/portal_icons.ttf");
        mAddImageIconTx.setElevation(6f);
        mAddImageIconTx.setOnClickListener(l -> {
            choosePhoto();
        });

        mAddImageTx.setText((Loc.get("addImage")));
        mAddImageTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        mAddImageTx.setElevation(6f);
        mAddImageTx.setOnClickListener(l -> {
            choosePhoto();
        });

        mAddPdfIconTx.setText(App.getContext().getString(R.string.file));
        FontManager.setAwesomeIcons(mAddPdfIconTx, getContext(), "fonts/portal_icons.ttf");
        mAddPdfIconTx.setElevation(6f);
        mAddPdfIconTx.setOnClickListener(l -> {
            choosePDF();
        });

        mAddPdfTx.setText(Loc.get("addPDF"));
        mAddPdfTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        mAddPdfTx.setElevation(6f);
        mAddPdfTx.setOnClickListener(l -> {
            choosePDF();
        });

        // A new view's recycler has no adapter yet, so it gets the static one. That adapter is
        // null if nothing has been attached, and otherwise is still bound to the shared list.
        if (mRecyclerView.getAdapter() == null)
        {
            mRecyclerView.setAdapter(sAdapter);
        }


        // Each view starts with the box unchecked and the add controls hidden. Unchecking also
        // empties the list, so nothing hidden can be sent.
        sAttachCheckbox.setChecked(false);
        mAddAttachmentsLayout.setVisibility(View.GONE);
        sAttachCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mAddAttachmentsLayout.setVisibility(View.VISIBLE);
            } else {
                mAddAttachmentsLayout.setVisibility(View.GONE);
                sAttachmentsList.clear();
                if (sAdapter != null)
                    sAdapter.notifyDataSetChanged();
            }
            checkIfCanSend();
        });

        mAttachmentLayout.setVisibility(View.VISIBLE);

        mIncludeAttachmentsTx.setText(Loc.get("includeDocuments"));
        // Tapping the label flips the checkbox through setChecked, which also fires the checkbox
        // listener above. The same visibility, clearing and send-state steps therefore run from
        // both places.
        mIncludeAttachmentsTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sAttachCheckbox.setChecked(!sAttachCheckbox.isChecked());
                if (sAttachCheckbox.isChecked()) {
                    mAddAttachmentsLayout.setVisibility(View.VISIBLE);
                } else {
                    mAddAttachmentsLayout.setVisibility(View.GONE);
                    sAttachmentsList.clear();
                    if (sAdapter != null)
                        sAdapter.notifyDataSetChanged();
                }
                checkIfCanSend();
            }
        });

        // The callback is enabled and tied to the view lifecycle, so system back does nothing
        // while this view exists. The screen is left only through Cancel or the sent dialog.
        final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back presses are consumed here and do nothing
            }
        };

        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressedCallback);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCancel();
            }
        });

        sMessageEdTx.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts down from the cap. For example, after 10 typed characters the counter
                // shows 4000 - 10 = 3990.
                mChararctersLeftTx.setText((sMaxTextLength - s.length()) + " " + Loc.get("charactersLeft"));
            }

            public void afterTextChanged(Editable s) {
                checkIfCanSend();
            }
        });


        // When the framework recreates the fragment through the no-arg constructor, mMessage is
        // null, so the message is restored from the JSON argument.
        if (mMessage == null) {
            mMessage = new Gson().fromJson(getArguments().getString("message"), MessageDetail.class);
        }
        display(mMessage);
        return view;
    }

    @Override
    public void onResume()
    {
        // Recomputes the send state on resume, for example after returning from the file picker.
        super.onResume();
        checkIfCanSend();
    }

    private void display(MessageDetail message) {
        mMessage = message;
        mNestedScrollView.setVisibility(View.VISIBLE);
        mSubjectTx.setText(message.getSubject());
        mToTx.setText(Loc.get("to") +": myGroupSource");
        sSendButton.setText(Loc.get("sendMessage"));

        Context context = App.getContext();
        // Critical messages show the icon font and a red divider. Other messages hide the icon and
        // use the primary dark color.
        if (message.isCritical) {
            FontManager.setAwesomeIcons(mCriticalIconTx, App.getContext(), "fonts/fontawesome.ttf");
            mCriticalIconTx.setVisibility(View.VISIBLE);
            mDividerLine.setBackgroundColor(context.getResources().getColor(R.color.red));
        } else {
            mCriticalIconTx.setVisibility(View.GONE);
            mDividerLine.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
    }


    /**
     * Sending is allowed when the text has at least two characters and, if the attachments box is
     * checked, at least one attachment. For example, "ok" with the box unchecked enables the
     * button, while "ok" with the box checked and an empty list dims it to 0.2. The activated flag
     * is what doSend tests; the alpha only shows the state.
     */
    public static void checkIfCanSend() {
        if (sMessageEdTx.getText().length() > 1  && !(sAttachCheckbox.isChecked() && sAttachmentsList.size() == 0)) {
            sSendButton.setAlpha(1f);
            sSendButton.setActivated(true);
        } else {
            sSendButton.setAlpha(0.2f);
            sSendButton.setActivated(false);
        }

    }

    private void doSend() {
        // The button stays clickable while dimmed, so this flag is the only thing that stops a
        // send.
        if (!sSendButton.isActivated()) return;
        Utils.addLoadingScreen(getActivity(), true);
        // The request runs in SendReplyAsyncTask, off the UI thread.
        new SendReplyAsyncTask().execute(sMessageEdTx.getText().toString());
    }

    public class SendReplyAsyncTask extends AsyncTask<String, Void, Response<Void>> {

        @Override
        protected Response<Void> doInBackground(String... params) {
            try {
                ContentManager manager = ContentManager.getInstance();
                Response<Void> response = null;
                // PDFs are read as raw bytes from their content Uri, and images are compressed
                // from their bitmap to JPEG at quality 100. Every part uses the form field name
                // "attachments" with the asset's own file name and MIME type.
                if (sAttachCheckbox.isChecked()) {
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    for (Asset a : sAttachmentsList) {
                        if (a.isPDF()) {
                            byte[] bytes = getBytes(a.getTransientFileUri());
                            builder.addFormDataPart("attachments", a.getName(), RequestBody.create(bytes, MediaType.parse(a.getMimeType())));
                        } else {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            Bitmap bitmap = a.getTransientBitmap();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] bytes = baos.toByteArray();
                            builder.addFormDataPart("attachments", a.getName(), RequestBody.create(bytes, MediaType.parse(a.getMimeType())));
                        }
                    }
                    MultipartBody body = builder.build();
                    response = manager.postMessageReply(PersistenceHelper.userInfo.getEeClId(), mMessage.getId(), params[0], body);
                } else {
                    // With the box unchecked the body is null, and the list is not read at all.
                    response = manager.postMessageReply(PersistenceHelper.userInfo.getEeClId(), mMessage.getId(), params[0], null);
                }
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                // No response at all goes to the general server error below.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Response<Void> response) {
            // The loading screen comes off first. The dialogs below need the fragment attached, so
            // nothing more runs once it has been detached.
            Utils.addLoadingScreen(getActivity(), false);
            if (!isAdded()) return;
            // A 200 shows the sent dialog and a 432 shows the cannotSave alert with the CSV
            // injection text. Any other code, or a null response from a failed request, goes to
            // showServerError, which receives the response even when it is null.
            if (response != null && response.code() == 200) {
                showMessageSent();
            } else if (response != null && response.code() == 432){
                AlertUtil.show(Loc.get("cannotSave"), Loc.get("csvInjectionErrorMessage"), getContext());
            } else {
                AlertUtil.showServerError(response, getContext());
            }
        }
    }


    /**
     * Reads the full content behind a content Uri through the app's content resolver. Any
     * exception returns null instead.
     */
    private byte[] getBytes(Uri uri) {
        try {
            InputStream iStream = getActivity().getApplicationContext().getContentResolver().openInputStream(uri);
            byte[] inputData = readBytes(iStream);
            return inputData;
        } catch (Exception ex) {
            return null;
        }
    }

    private byte[] readBytes(InputStream inputStream) throws IOException {
// this dynamically extends to take the bytes you read
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
// this is storage overwritten on each iteration with bytes

        int bufferSize = 1024;
        // A 1024-byte chunk is reused on each read. Only the len bytes actually filled are copied,
        // so a short final read adds no stale data.
        byte[] buffer = new byte[bufferSize];
// we need to know how may bytes were read to write them to the byteBuffer
        int len = 0;
        // Keeps going until read reports end of stream with -1. An empty stream gives an empty
        // array.
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
// and then we can return your byte array.
        return byteBuffer.toByteArray();
    }

    /**
     * Discarding pops this fragment off the back stack. Returning closes the dialog and keeps the
     * text and attachments as they are.
     */
    private void doCancel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(Loc.get("cancelReplyMessage"));
        builder.setMessage(Loc.get("messageNotSaved"));
        builder.setPositiveButton(Loc.get("discardReply"), (dialog, which) -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
        builder.setNegativeButton(Loc.get("returnToReply"), (dialog, which) -> {
            //do nothing
        });

        builder.show();
    }

    private void showMessageSent() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(Loc.get("messageSent"));
        builder.setPositiveButton(Loc.get("ok"), (dialog, which) -> {
            //do nothing
        });
        // Any dismissal, by OK or otherwise, pops back to the messages fragment's entry. Flag 0
        // keeps that named entry and removes only what is above it.
        builder.setOnDismissListener(dialog -> {
            getActivity().getSupportFragmentManager().popBackStack(Constants.MESSAGES_FRAGMENT_NAME, 0);
            });
        builder.show();
    }

    private void showServerError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(Loc.get("cannotSave"));
        builder.setMessage(Loc.get("internalServerErrorBlurb"));
        builder.setPositiveButton(Loc.get("ok"), null);
        builder.show();
    }

    private void showNotAvailable() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(Loc.get("sorry"));
        builder.setMessage(Loc.get("notAvailable"));
        builder.setPositiveButton(Loc.get("ok"), null);
        builder.show();
    }


    private void choosePDF() {
        // The cap is checked before the picker opens. At 10 attachments the toast shows and no
        // picker starts.
        if (sAttachmentsList != null && sAttachmentsList.size() >= sMaxAttachments) {
            showMaxPhotosToast();
            return;
        }

        // File selection goes to MainActivity's static instance, which receives a fresh
        // OpenFileAsyncTask. If there is no instance, the tap does nothing.
        MainActivity sMainActivity = MainActivity.instance;
        if (sMainActivity != null)
        {
            sMainActivity.selectFileWithIntent(new ThreadReplyFragment.OpenFileAsyncTask());
        }

    }

    private void choosePhoto() {
        if (sAttachmentsList != null && sAttachmentsList.size() >= sMaxAttachments) {
            showMaxPhotosToast();
            return;
        }
        // The picker opens only when Utils reports camera and gallery permission. Picked images
        // are limited by the configured max size, and results without a bitmap are dropped.
        if (Utils.getCameraGalleryPermissions(getActivity())) {
            PickImageDialog.build(new PickSetup()
                    .setCameraButtonText(Loc.get("camera"))
                    .setGalleryButtonText(Loc.get("gallery"))
                    .setCancelText(Loc.get("cancel"))
                    .setMaxSize(Constants.IMAGE_MAX_SIZE)
                    .setTitle(Loc.get("sourceSelection")))
                    .setOnPickCancel(() -> {
                        //do nothing
                    })
                    .setOnPickResult(new IPickResult() {
                        @Override
                        public void onPickResult(PickResult result) {
                            if (result.getBitmap() != null)
                                addAttachmentToList(createAssetFromBitmap(result.getBitmap()));
                        }
                    })
                    .show(getActivity());
        }
    }

    private Asset createAssetFromBitmap(Bitmap bitmap) {
        // The file name is "photo_" plus Utils.getDateTime() plus ".jpg". The bitmap stays in the
        // asset and is compressed only when the reply is sent.
        return createAsset("photo_" + Utils.getDateTime() + ".jpg", "image/jpeg", bitmap);
    }


    private Asset createAsset(String fileName, String mimeType, Bitmap bitmap) {
        Asset asset = new Asset();
        asset.setName(fileName);
        asset.setMimeType(mimeType);
        asset.setTransientBitmap(bitmap);
        return asset;
    }

    private void showMaxPhotosToast() {
        String translation = Loc.get("maximumPhotosPerSubmissionBlurb");
        // Puts the cap into the localized text, so "[placeholder]" becomes "10".
        translation = translation.replace("[placeholder]", sMaxAttachments+"");
        Toast.makeText(App.getContext(), translation, Toast.LENGTH_SHORT).show();
    }

    private void addAttachmentToList(Asset asset) {

        // When the list is empty, it is replaced by a new one, and a new adapter is built on it
        // and set on the recycler. Later additions go into that same list object, so the adapter
        // sees them after notifyDataSetChanged.
        if (sAttachmentsList != null && sAttachmentsList.size() > 0) {
            sAttachmentsList.add(asset);
        } else {
            sAttachmentsList = new ArrayList<>();
            sAttachmentsList.add(asset);

            sAdapter = new AttachmentsRecyclerViewAdapter(sAttachmentsList, getContext(), getActivity());
            mRecyclerView.setAdapter(sAdapter);
        }

        // The list is now non-empty, so a checked attachments box no longer blocks sending.
        checkIfCanSend();

        if (sAdapter != null)
            sAdapter.notifyDataSetChanged();
    }


    /////////////////Pdf asset////////////////////////
    public class OpenFileAsyncTask extends AsyncTask<Uri, Void, String> {

        /**
         * These fields carry the Uri and name from the background step to onPostExecute on the UI
         * thread.
         */
        Uri uri;
        String fileName;
        @Override
        protected String doInBackground(Uri... params) {
            uri = params[0];
            fileName = Utils.fileNameFromUri(uri);
            // Falls back to the Uri's last path segment when Utils cannot find a display name.
            if (fileName == null) fileName = uri.getLastPathSegment();
            // The base64 text serves only as a success signal. The asset keeps the Uri, and
            // getBytes reads the file again at send time.
            String base64 = Utils.base64FromUri(uri);
            return base64;
        }

        @Override
        protected void onPostExecute(String result) {

            // A null result means the file could not be read, and no asset is added. The MIME type
            // is always set to application/pdf.
            if (result != null) {
                Asset asset = new Asset();
                asset.setName(fileName);
                asset.setMimeType("application/pdf");
                asset.setTransientFileUri(uri);
                addAttachmentToList(asset);
            }

        }
    }

}
