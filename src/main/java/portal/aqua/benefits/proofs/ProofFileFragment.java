/*
 * Lets the user attach a photo or a PDF to a new or existing proof, choose its proof type, and
 * send both to the server. onCreateView restores the mode and the proof from the arguments, wires
 * the views and, when the type can be chosen, runs LoadLongOperation so that displayData can fill
 * the spinner from the cached PersistenceHelper.proofTypes. Each pick, delete or spinner change
 * updates mAsset or the selection, then calls displayCurrent and setSubmitEnabled(isFormValid()).
 * submit hands the proof id and type id to SubmitLongOperation, which builds the multipart body,
 * calls updateProof and, on success, clears the cached proof list and leaves the screen.
 */
package portal.aqua.benefits.proofs;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import aqua.portal.grouphealth.ca.R;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickCancel;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Asset;
import portal.aqua.entities.Proof;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.Router;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.Constants;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.IdNameSpinnerAdapter;
import portal.aqua.utils.PDFManagerAsyncTask;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Build it through instanceForNew or instanceToEdit, which put the mode and the proof into the
 * arguments that onCreateView reads.
 */
public class ProofFileFragment extends Fragment {

    private TextView mTitleTx;
    private TextView mProofTypeTx;
    private TextView mProofTypeDisplayTx;
    private Spinner mProofTypeSpinner;
    private ImageView mImageView;
    private TextView mCameraIcon;
    private TextView mFileIcon;
    private TextView mCameraDeleteButton;
    private TextView mPhotoTx;
    private TextView mSelectedFileIcon;
    private Button mSubmitButton;
    private TextView mFooterText;
    private TextView mMessageText;
    private TextView mLinkText;

    private TextView mCurrentFileName;
    private TextView mCurrentFileView;
    private TextView mCurrentFileIcon;
    private LinearLayout mCurrentFileLayout;

    /**
     * Null for a new proof; in edit mode, the proof whose stored file appears in the current-file
     * row.
     */
    private Proof mProof = null;
    private boolean isNew = false;
    /**
     * The file picked on this screen, set by the photo picker or OpenFileAsyncTask and cleared by
     * delete. A non-null value hides the current-file row and makes the form valid once the type
     * check passes.
     */
    private Asset mAsset = null;
    /**
     * Stays null until the proof types have loaded; isFormValid counts a null adapter as no type
     * selected.
     */
    private IdNameSpinnerAdapter mProofTypeAdapter = null;
    /**
     * True from SubmitLongOperation.onPreExecute until its onPostExecute.
     */
    private boolean mIsLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_proof_file, parent, false);

        // A fragment the framework rebuilds with the no-arg constructor gets the mode and the
        // proof back from the arguments that the factories keep.
        Bundle args = getArguments();
        // The mProof == null test skips the arguments when instanceToEdit has already set the
        // proof on this instance. In new mode the bundle has no "proof" key, so Gson gets null and
        // mProof stays null.
        if (mProof == null && args != null) {
            isNew = args.getBoolean("isNew");
            mProof = new Gson().fromJson(args.getString("proof"), Proof.class);
        }

        mTitleTx = (TextView) v.findViewById(R.id.titleTx);
        mProofTypeTx = (TextView) v.findViewById(R.id.proofTypeTx);
        mProofTypeDisplayTx = (TextView) v.findViewById(R.id.proofTypeDisplayTx);
        mProofTypeSpinner = (Spinner) v.findViewById(R.id.proofTypeSpinner);
        mImageView = (ImageView) v.findViewById(R.id.photoClaim);
        mCameraIcon = (TextView) v.findViewById(R.id.cameraIcon);
        mFileIcon = (TextView) v.findViewById(R.id.fileIcon);
        mCameraDeleteButton = (TextView) v.findViewById(R.id.cameraDeleteButton);
        mPhotoTx = (TextView) v.findViewById(R.id.photoTx);
        mSelectedFileIcon = (TextView) v.findViewById(R.id.selectedFileIcon);
        mSubmitButton = (Button) v.findViewById(R.id.submitButton);
        mFooterText = (TextView) v.findViewById(R.id.footerText);
        mMessageText = (TextView) v.findViewById(R.id.messageText);
        mLinkText = (TextView) v.findViewById(R.id.linkText);
        mCurrentFileLayout = (LinearLayout) v.findViewById(R.id.currentFileLayout);
        mCurrentFileName = (TextView) v.findViewById(R.id.currentFileName);
        mCurrentFileView = (TextView) v.findViewById(R.id.currentFileView);
        mCurrentFileIcon = (TextView) v.findViewById(R.id.currentFileIcon);

        FontManager.setAwesomeIcons(mCameraIcon, getContext(), "fonts/portal_icons.ttf");
        FontManager.setAwesomeIcons(mFileIcon, getContext(), "fonts/portal_icons.ttf");
        mFileIcon.setText(App.getContext().getString(R.string.file));
        FontManager.setAwesomeIcons(mSelectedFileIcon, getContext(), "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(mCurrentFileIcon, getContext(), "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(mCameraDeleteButton, getContext(), "fonts/fontawesome.ttf");
        mCameraDeleteButton.setText(getString(R.string.fa_remove));
        // INVISIBLE rather than GONE, so the button keeps its space until a file is picked.
        mCameraDeleteButton.setVisibility(View.INVISIBLE);

        mCameraIcon.setOnClickListener(view -> choosePhoto());


        mFileIcon.setOnClickListener(view -> {
            choosePDF();
        });
        mCameraDeleteButton.setOnClickListener(view -> delete());
        mSubmitButton.setOnClickListener(view -> submit());
        mCurrentFileView.setOnClickListener(view -> viewCurrent());
        mCurrentFileIcon.setOnClickListener(view -> viewCurrent());

        mTitleTx.setText(Loc.get("chooseFile"));
        mProofTypeTx.setText(Loc.get("fileType"));
        mSubmitButton.setText(Loc.get("submit"));
        mPhotoTx.setText(Loc.get("uploadNewFile"));
        mCurrentFileView.setText(Loc.get("view"));
        mFooterText.setText(Loc.get("proofsDisclaimer"));
        mMessageText.setText(Loc.get("proofNote"));
        mLinkText.setText(Loc.get("goToSubmitClaims"));
        mLinkText.setOnClickListener(view -> goToSubmitClaims());

        // Submit starts disabled and is enabled again only through isFormValid, after a spinner
        // selection or a pick.
        setSubmitEnabled(false);

        // The spinner appears, and the types are loaded, only for a new proof or one whose type is
        // editable. Otherwise the type is shown as fixed text.
        if(isNew || (mProof != null && mProof.isProofTypeEditable())){
            mProofTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    setSubmitEnabled(isFormValid());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    setSubmitEnabled(isFormValid());
                }
            });

            // The task reads no parameters, so an empty array is passed.
            LoadLongOperation loadLongOperation = new LoadLongOperation();
            String[] params = new String[0];
            loadLongOperation.execute(params);
        } else {
            mProofTypeSpinner.setVisibility(View.GONE);
            mProofTypeDisplayTx.setVisibility(View.VISIBLE);
            mProofTypeDisplayTx.setText(mProof.getProofType());
        }

        // In new mode this hides the current-file row, because no stored file exists yet.
        displayCurrent();

        return v;
    }

    /**
     * Picks the spinner's starting selection. For a new proof with exactly one type, that type is
     * chosen, so a single type "A" is preselected. When editing, the proof's own type is chosen.
     * Otherwise null is passed and the adapter decides.
     */
    private void displayData(){
        String selectedProofType = null;
        if(isNew){
            if(PersistenceHelper.proofTypes != null && PersistenceHelper.proofTypes.size() == 1){
                selectedProofType = PersistenceHelper.proofTypes.get(0).getId();
            }
        }else if(mProof != null) {
            selectedProofType = mProof.getProofTypeId();
        }

        // PersistenceHelper.proofTypes comes from LoadLongOperation, which skips this call when
        // the load fails.
        mProofTypeAdapter = new IdNameSpinnerAdapter(getContext(),
                mProofTypeSpinner, PersistenceHelper.proofTypes, selectedProofType);
    }

    /**
     * A disabled button is drawn at half opacity so that it looks dimmed.
     */
    private void setSubmitEnabled(Boolean enabled){
        mSubmitButton.setEnabled(enabled);
        mSubmitButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    private void goToSubmitClaims(){
        Router.gotoPath(this, "/claims/submit-claim");
    }

    /**
     * The row is hidden when nothing is stored yet or a replacement has been picked, so delete()
     * shows it again in edit mode. The icon follows the MIME type: "application/pdf" ends with
     * "pdf" and gets the text-file icon, while "image/jpeg" gets the image icon.
     */
    private void displayCurrent(){
        if(isNew || mAsset != null){
            mCurrentFileLayout.setVisibility(View.GONE);
        } else if(mProof != null) {
            mCurrentFileLayout.setVisibility(View.VISIBLE);
            if(mProof.getProofImage() != null){
                mCurrentFileName.setText(mProof.getProofImage().getName());
                boolean isPDF = mProof.getProofImage().getMimeType().endsWith("pdf");
                Resources resources = getActivity().getResources();
                String iconName = isPDF ? resources.getString(R.string.fa_file_text_o) :
                        resources.getString(R.string.fa_file_image_o);
                mCurrentFileIcon.setText(iconName);
            }
        }

    }

    /**
     * Does nothing without a stored file. PDFs open through PDFManagerAsyncTask with the asset and
     * proof id. Any other type is shown as an image loaded from the URL that Constants builds from
     * the proof id.
     */
    private void viewCurrent(){
        if(mProof == null || mProof.getProofImage() == null){
            return;
        }

        if(mProof.getProofImage().getMimeType().endsWith("pdf")){
            if(mProof.getProofImage() != null
                    && mProof.getProofImage().getMimeType().contains("pdf")){

                PDFManagerAsyncTask.showProofAsset(mProof.getProofImage(),
                        mProof.getProofId());

            }
        } else {
            AlertUtil.showImageAsset(Constants.getProofImageUrl(mProof.getProofId()), getActivity());
        }
    }

    /**
     * isNew is set on the instance for the first view and stored in the arguments for a rebuilt
     * fragment.
     */
    public static ProofFileFragment instanceForNew(){
        ProofFileFragment instance = new ProofFileFragment();
        instance.isNew = true;
        Bundle args = new Bundle();
        args.putBoolean("isNew", true);
        instance.setArguments(args);
        return instance;
    }

    /**
     * The proof is stored as JSON so onCreateView can restore it after the framework recreates the
     * fragment.
     */
    public static ProofFileFragment instanceToEdit(Proof proof){
        ProofFileFragment instance = new ProofFileFragment();
        instance.mProof = proof;
        Bundle args = new Bundle();
        args.putString("proof", new Gson().toJson(proof));
        instance.setArguments(args);
        return instance;
    }

    /**
     * Checks the type first, then asks whether anything changed. For example, a new proof with a
     * chosen type but no file is invalid. An editable proof of type "1" switched to "2" with no
     * file is valid. A non-editable proof is valid only once a file is picked.
     */
    private boolean isFormValid(){
        boolean isValid = false;

        boolean fileSelected = mAsset != null;
        boolean proofTypeOk = true;
        // mProof == null covers new mode, where a type must always be chosen.
        if(mProof == null || mProof.isProofTypeEditable()){
            proofTypeOk = mProofTypeAdapter != null && mProofTypeAdapter.isAnySelected();
        }

        boolean anythingChanged = true;

        if(proofTypeOk){
            if(!fileSelected){
                if(mProof != null) {
                    if (!mProof.isProofTypeEditable()) {
                        anythingChanged = false;
                    } else if (!mProof.getProofTypeId().equals(mProofTypeAdapter.getSelectedId())) {
                        anythingChanged = true;
                    } else {
                        anythingChanged = false;
                    }
                } else anythingChanged = false;
            }
        } else anythingChanged = false;

        isValid = proofTypeOk && (fileSelected || anythingChanged);

        return isValid;
    }

    /**
     * Opens the picker only when Utils.getCameraGalleryPermissions returns true. The setup
     * supplies localized button texts and Constants.IMAGE_MAX_SIZE.
     */
    private void choosePhoto(){
        if(Utils.getCameraGalleryPermissions(getActivity())){
            PickSetup setup = new PickSetup()
                    .setCameraButtonText(Loc.get("camera"))
                    .setGalleryButtonText(Loc.get("gallery"))
                    .setCancelText(Loc.get("cancel"))
                    .setMaxSize(Constants.IMAGE_MAX_SIZE)
                    .setTitle(Loc.get("sourceSelection"));

            PickImageDialog.build(setup)
                    .setOnPickCancel(new IPickCancel() {
                        @Override
                        public void onCancelClick() {

                        }
                    }).setOnPickResult(new IPickResult() {
                @Override
                public void onPickResult(PickResult pickResult) {
                    // With no bitmap, the pick controls are reset but mAsset is left as it was.
                    if(pickResult.getBitmap() == null) {
                        mCameraDeleteButton.setVisibility(View.INVISIBLE);
                        mCameraIcon.setVisibility(View.VISIBLE);
                        mFileIcon.setVisibility(View.VISIBLE);
                        mImageView.setVisibility(View.GONE);
                    } else {
                        boolean isTooBig = false;
                        // The size comes from the picked content Uri's descriptor, which
                        // try-with-resources closes. If opening fails, isTooBig stays false.
                        try (AssetFileDescriptor fileDescriptor = getContext().getContentResolver()
                                    .openAssetFileDescriptor(pickResult.getUri(), "r")) {
                            long fileSize = fileDescriptor.getLength();
                            Log.e("TAG", "file size: " + fileSize);
                            // Any file of more than 10484736 bytes is rejected.
                            isTooBig = fileSize > 10484736L;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if(isTooBig){
                            mCameraDeleteButton.setVisibility(View.INVISIBLE);
                            mCameraIcon.setVisibility(View.VISIBLE);
                            mFileIcon.setVisibility(View.VISIBLE);
                            mImageView.setVisibility(View.GONE);
                            AlertUtil.show(Loc.get("cannotSave"),
                                    Loc.get("fileTooBigBlurb"), getContext());
                        } else {
                            mCameraDeleteButton.setVisibility(View.VISIBLE);
                            mCameraIcon.setVisibility(View.GONE);
                            mFileIcon.setVisibility(View.GONE);
                            mImageView.setVisibility(View.VISIBLE);
                            mImageView.setImageBitmap(pickResult.getBitmap());
                            // The asset holds the bitmap itself; SubmitLongOperation re-encodes it
                            // when sending.
                            mAsset = Utils.createAssetFromBitmap(pickResult.getBitmap());
                        }
                    }
                    // Once mAsset is set, this hides the current-file row before validity is
                    // checked again.
                    displayCurrent();
                    setSubmitEnabled(isFormValid());
                }
            }).show(getActivity());
        }
    }

    /**
     * Hands a new OpenFileAsyncTask to the activity's file chooser; its doInBackground reads
     * uris[0], so it must run with the chosen Uri. Nothing happens when
     * MainActivity.currentActivity is null.
     */
    private void choosePDF(){
        MainActivity mainActivity = MainActivity.currentActivity;
        if(mainActivity != null){
            mainActivity.selectFileWithIntent(new OpenFileAsyncTask());
        }
    }

    /**
     * Undoes either kind of pick: clears the preview and the PDF marker, restores both pick icons,
     * drops mAsset and shows the stored file again in edit mode.
     */
    private void delete(){
        mImageView.setImageBitmap(null);
        mImageView.setVisibility(View.GONE);
        mSelectedFileIcon.setVisibility(View.GONE);
        mCameraIcon.setVisibility(View.VISIBLE);
        mFileIcon.setVisibility(View.VISIBLE);
        mCameraDeleteButton.setVisibility(View.INVISIBLE);
        mAsset = null;
        displayCurrent();
        setSubmitEnabled(isFormValid());
    }

    private void submit(){
        // Nothing is sent unless the form is valid, which needs a new asset or a changed editable
        // type. The mIsLoading check blocks a second tap while an upload is in flight.
        if(!isFormValid() || mIsLoading){
            return;
        }

        String proofTypeId = null;

        // isFormValid has already required a selection here, so mProofTypeAdapter is non-null. A
        // fixed type sends the proof's own type id.
        if(mProof == null || mProof.isProofTypeEditable()){
            proofTypeId = mProofTypeAdapter.getSelectedId();
        } else if(mProof != null){
            proofTypeId = mProof.getProofTypeId();
        }

        // A new proof sends a null id.
        String proofId = mProof != null ? mProof.getProofId() : null;

        SubmitLongOperation submit = new SubmitLongOperation();
        // The order must match SubmitLongOperation.doInBackground: index 0 is the proof id, index
        // 1 is the type id.
        String[] params = new String[]{proofId, proofTypeId};
        submit.execute(params);
    }


    /**
     * Fetches the proof types once into the shared PersistenceHelper cache. Later screens reuse
     * it, and a cache hit returns true with no request.
     */
    class LoadLongOperation extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            if(PersistenceHelper.proofTypes == null){
                String eeClId = PersistenceHelper.userInfo.getEeClId();
                ContentManager contentManager = new ContentManager();
                try {
                    PersistenceHelper.proofTypes = contentManager.getProofTypes(eeClId, null);
                } catch (Exception  e){
                    return false;
                }
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            // The loading overlay covers the screen until onPostExecute removes it.
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            Utils.addLoadingScreen(getActivity(), false);
            // The screen was left or turned while loading; its rebuilt instance loads anew.
            if (!isAdded()) return;
            if(!success){
                AlertUtil.showServerError(null, getContext());
                return;
            }
            displayData();
        }
    }

    /**
     * Reads the name and the base64 content off the main thread. The uri and fileName fields carry
     * them to onPostExecute. The base64 text serves only as a success flag, because the bytes are
     * read again from the Uri at submit.
     */
    public class OpenFileAsyncTask extends AsyncTask<Uri, Void, String> {

        Uri uri;
        String fileName;

        @Override
        protected String doInBackground(Uri... uris) {
            uri = uris[0];

            fileName = Utils.fileNameFromUri(uri);

            // Falls back to the Uri's last path segment when no display name can be found.
            if(fileName == null){
                fileName = uri.getLastPathSegment();
            }

            return Utils.base64FromUri(uri);
        }

        @Override
        protected void onPostExecute(String base64) {
            // A null result means the file could not be read, so the pick controls are reset and
            // mAsset is left unchanged.
            if(base64 == null){
                mCameraDeleteButton.setVisibility(View.INVISIBLE);
                mCameraIcon.setVisibility(View.VISIBLE);
                mFileIcon.setVisibility(View.VISIBLE);
                setSubmitEnabled(isFormValid());
            } else {
                boolean isTooBig = false;
                try (AssetFileDescriptor fileDescriptor = getContext().getContentResolver()
                            .openAssetFileDescriptor(uri, "r")) {
                    long fileSize = fileDescriptor.getLength();
                    // Same byte limit as the photo path. If the descriptor cannot be opened, the
                    // file counts as small enough.
                    isTooBig = fileSize > 10484736L;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if(isTooBig){
                    mCameraDeleteButton.setVisibility(View.INVISIBLE);
                    mCameraIcon.setVisibility(View.VISIBLE);
                    mFileIcon.setVisibility(View.VISIBLE);
                    setSubmitEnabled(isFormValid());
                    AlertUtil.show(Loc.get("cannotSave"),
                            Loc.get("fileTooBigBlurb"), getContext());
                } else {
                    mCameraDeleteButton.setVisibility(View.VISIBLE);
                    mCameraIcon.setVisibility(View.GONE);
                    mFileIcon.setVisibility(View.GONE);
                    // The MIME type is fixed to application/pdf. The asset keeps the Uri, not the
                    // content, for SubmitLongOperation to read later.
                    mAsset = new Asset();
                    mAsset.setName(fileName);
                    mAsset.setMimeType("application/pdf");
                    mAsset.setTransientFileUri(uri);
                    mSelectedFileIcon.setVisibility(View.VISIBLE);

                    displayCurrent();
                    setSubmitEnabled(isFormValid());
                }
            }
        }
    }

    /**
     * Sends the update off the main thread and returns the Retrofit Response, or null, for
     * onPostExecute to act on.
     */
    class SubmitLongOperation extends AsyncTask<String, Void, Response> {

        @Override
        protected Response doInBackground(String... params) {

            String proofId = params[0];
            String proofTypeId = params[1];

            try {

                MultipartBody.Builder builder = new MultipartBody.Builder();

                // Files are sent as raw bytes read again from the stored Uri. Bitmaps are
                // re-encoded as JPEG at quality 100 under the asset's own MIME type. With no new
                // asset (a type change alone) no file part is sent.
                if(mAsset != null && mAsset.isPDF()){
                    builder.addFormDataPart("file",
                            mAsset.getName(),
                            RequestBody.create(Utils.getBytes(getActivity(), mAsset.getTransientFileUri()),
                                    MediaType.parse(mAsset.getMimeType())));
                } else if(mAsset != null){
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    mAsset.getTransientBitmap()
                            .compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    builder.addFormDataPart("file",
                            mAsset.getName(),
                            RequestBody.create(stream.toByteArray(),
                                    MediaType.parse(mAsset.getMimeType())));

                }

                String eeClId = PersistenceHelper.userInfo.getEeClId();
                // Unlike LoadLongOperation, this uses the shared ContentManager instance.
                ContentManager contentManager = ContentManager.getInstance();

                // A null body means the server gets only the id and type change.
                return contentManager.updateProof(eeClId, proofId, proofTypeId,
                        mAsset != null ? builder.build() : null);

            } catch (HttpException e) {
                return e.response();
            } catch (IOException e1) {
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            // Set before the request starts, so a second submit tap returns early.
            mIsLoading = true;
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(Response response) {
            mIsLoading = false;
            Utils.addLoadingScreen(getActivity(), false);

            // On 200 the cached proof list is dropped, so it is fetched again rather than shown
            // stale.
            if(response != null && response.code() == 200){
                PersistenceHelper.proofList = null;
                // A screen turned while sending has no activity to go back in.
                if (isAdded()) getActivity().getSupportFragmentManager().popBackStack();
            } else if (response != null && response.code() == 432){
                AlertUtil.show(Loc.get("cannotSave"),
                        Loc.get("csvInjectionErrorMessage"), getContext());
            } else {
                // Every other code, and a null response, goes to the shared server-error alert.
                AlertUtil.showServerError(response, getContext());
            }
        }
    }
}
