/*
 * Lets the user pick one receipt, either a camera or gallery photo or a PDF file, and upload it to
 * the claim named by claimId. The selection is held either in claimBitmap or in the three mFile
 * fields. The views switch between the pick icons and a preview or selected-file icon plus a
 * delete button. Submitting checks that something is selected, builds an Asset and runs
 * LongOperation. LongOperation posts the receipt as multipart form data through
 * ContentManager.setReceipt, and a returned id above zero pops the back stack. claimId survives
 * recreation through the saved instance state.
 */
package portal.aqua.claims.receipts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import aqua.portal.grouphealth.ca.R;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickCancel;
import com.vansuita.pickimage.listeners.IPickResult;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Asset;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.Constants;
import portal.aqua.utils.dictionary.Loc;

public class ReceiptPhotoFragment extends Fragment {

    public ImageView photoClaim;
    public Bitmap claimBitmap = null;
    /**
     * These static views are reassigned on every onCreateView, so they point at the views of the
     * most recently created instance.
     */
    public static Button submitButton;
    public static TextView cameraDeleteButton;
    public static TextView cameraIcon;
    public static TextView fileIcon;
    TextView photoTx;
    /**
     * Set by the one-argument constructor, or restored from the "claimId" key when the fragment is
     * recreated.
     */
    public String claimId;

    /**
     * Set only by OpenFileAsyncTask when a file is read, and cleared by setDeletePhoto.
     */
    private String mFileBase64 = null;
    private String mFileName = null;
    private String mFileMimeType = null;
    TextView selectedFileIcon;

    /**
     * The no-argument constructor leaves claimId null; onCreate then fills it from the saved state
     * when there is one.
     */
    public ReceiptPhotoFragment() {
    }

    public ReceiptPhotoFragment(String claimId) {
        this.claimId = claimId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved value is used only when the constructor did not already supply a claimId.
        if (savedInstanceState != null && claimId == null) {
            claimId = savedInstanceState.getString("claimId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("claimId", claimId);
    }

    /**
     * Runs on every resume, so the labels pick up the current Loc values each time.
     */
    private void setLocalization() {
        submitButton.setText(Loc.get("submit"));
        photoTx.setText(Loc.get("uploadReceipt"));
        FontManager.setAwesomeIcons(cameraDeleteButton, getContext(), "fonts/fontawesome.ttf");
        cameraDeleteButton.setText(getString(R.string.fa_remove));
    }

    @Override
    public void onResume() {
        super.onResume();
        setLocalization();
        // The delete button is hidden on resume only when no photo or file is held.
        if (claimBitmap == null && mFileBase64 == null) {
            cameraDeleteButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.take_picture_fragment, container, false);

        photoClaim = view.findViewById(R.id.photoClaim);
        cameraDeleteButton = view.findViewById(R.id.cameraDeleteButton);
        cameraIcon = view.findViewById(R.id.cameraIcon);
        fileIcon = view.findViewById(R.id.fileIcon);
        photoTx = view.findViewById(R.id.photoTx);
        selectedFileIcon = view.findViewById(R.id.selectedFileIcon);

        // The camera and file icons use the portal_icons font, while the selected-file icon uses
        // fontawesome.
        FontManager.setAwesomeIcons(cameraIcon, getContext(), "fonts/portal_icons.ttf");
        FontManager.setAwesomeIcons(fileIcon, getContext(), "fonts/portal_icons.ttf");
        fileIcon.setText(App.getContext().getString(R.string.file));

        FontManager.setAwesomeIcons(selectedFileIcon, getContext(), "fonts/fontawesome.ttf");

        submitButton = view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadReceipt();
            }
        });

        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto();
            }
        });

        fileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePDF();
            }
        });

        cameraDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDeletePhoto();
            }
        });

        return view;
    }

    private void uploadReceipt() {
        // Validation shows its own dialog, so a failed check just stops here.
        if (!isReadyPhotoClaim()) { return; }

        Asset asset = new Asset();

        // A photo takes precedence over a file. Its name is built as "rcpt_", the client id, "_",
        // Utils.getDateTime() and ".jpg".
        if (claimBitmap != null) {
            String fname = "rcpt_" + PersistenceHelper.userInfo.getEeClId() + "_" + Utils.getDateTime() + ".jpg";
            // The blob must be Base64, because LongOperation decodes it with android.util.Base64
            // before sending.
            String blob = Utils.encodeImage(claimBitmap, 90);
            asset.setName(fname);
            asset.setMimeType("image/jpeg");
            asset.setBlob(blob);
        } else if (mFileBase64 != null) {
            asset.setName(mFileName);
            asset.setMimeType(mFileMimeType);
            asset.setBlob(mFileBase64);
        }

        new LongOperation().execute(asset);
    }

    /**
     * Returns both views and state to their initial layout, so submitting fails validation until
     * something new is picked.
     */
    private void setDeletePhoto() {
        photoClaim.setImageBitmap(null);
        photoClaim.setVisibility(View.GONE);
        selectedFileIcon.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.VISIBLE);
        fileIcon.setVisibility(View.VISIBLE);
        cameraDeleteButton.setVisibility(View.INVISIBLE);
        claimBitmap = null;
        mFileBase64 = null;
        mFileName = null;
        mFileMimeType = null;
    }

    /**
     * Returns false and shows a non-completing dialog when neither a bitmap nor file contents are
     * held; the message ends with the general validation text.
     */
    public boolean isReadyPhotoClaim() {
        boolean updateResponse = true;
        String errorMessage = "";

        // if fields were with errors
        if (claimBitmap == null && mFileBase64 == null) {
            errorMessage += ("\n" + Loc.get("selectPhoto") + "  \n");
            updateResponse = false;
        }

        // show error messages
        if (!updateResponse) {
            errorMessage += "\n\n" + Loc.get("generalValidationBlurb");
            createDialog(Loc.get("sorry"), errorMessage, false);
        }
        return updateResponse;
    }

    private void choosePDF() {
        // Nothing happens when MainActivity.instance is null. Otherwise a new OpenFileAsyncTask is
        // handed to the activity's file selection.
        MainActivity mainActivity = MainActivity.instance;
        if( mainActivity != null) {
            mainActivity.selectFileWithIntent(new OpenFileAsyncTask());
        }
    }

    private void choosePhoto() {
        // The picker opens only when the permission check returns true; otherwise the tap does
        // nothing.
        if (Utils.getCameraGalleryPermissions(getActivity())) {
            PickSetup setup = new PickSetup();
            setup.setCameraButtonText(Loc.get("camera"));
            setup.setGalleryButtonText(Loc.get("gallery"));
            setup.setCancelText(Loc.get("cancel"));
            setup.setMaxSize(Constants.IMAGE_MAX_SIZE);
            setup.setTitle(Loc.get("sourceSelection"));

            PickImageDialog.build(setup).setOnPickCancel(new IPickCancel() {
                @Override
                public void onCancelClick() {
                }
            }).setOnPickResult(new IPickResult() {
                @Override
                public void onPickResult(PickResult r) {
                    // A pick with no bitmap restores the pick icons and hides the preview, but
                    // leaves any earlier claimBitmap in place.
                    if (r.getBitmap() == null) {
                        cameraDeleteButton.setVisibility(View.INVISIBLE);
                        cameraIcon.setVisibility(View.VISIBLE);
                        fileIcon.setVisibility(View.VISIBLE);
                        photoClaim.setVisibility(View.GONE);
                    } else {
                        // Set Visibility
                        cameraDeleteButton.setVisibility(View.VISIBLE);
                        cameraIcon.setVisibility(View.GONE);
                        fileIcon.setVisibility(View.GONE);
                        photoClaim.setVisibility(View.VISIBLE);

                        //Show Camera Image
                        photoClaim.setImageBitmap(r.getBitmap());
                        // The bitmap is read back from the image view's drawable, so claimBitmap
                        // matches what is displayed.
                        claimBitmap = ((BitmapDrawable) photoClaim.getDrawable()).getBitmap();
                    }
                }
            }).show(getActivity());
        }
    }

    /**
     * Both the OK click and the dismissal of the dialog call dismiss(isComplete); only a true
     * value leads to popping the back stack.
     */
    public void createDialog(String title, String message, boolean isComplete) {
        AlertDialog.Builder controlAlertDialog = new AlertDialog.Builder(getContext());
        controlAlertDialog.setTitle(title);
        controlAlertDialog.setPositiveButton(Loc.get("ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dismiss(isComplete);
            }
        });
        controlAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss(isComplete);
            }
        });
        controlAlertDialog.setCancelable(false);
        controlAlertDialog.setMessage(message);
        controlAlertDialog.show();
    }

    /**
     * popBackStack is called only for a completed result; any exception, including a null
     * activity, is caught and printed.
     */
    private void dismiss(boolean isComplete) {
        if (isComplete) {
            try {
                getActivity().getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
                System.out.println("I was not in the claimHistory");
            }
        }
    }

    /**
     * Decodes the asset's Base64 blob and sends it as a form part named "file" with the asset's
     * name and MIME type. The server's reply is stored in the asset field.
     */
    class LongOperation extends AsyncTask<Asset, Void, String> {

        Asset asset = null;

        @Override
        protected String doInBackground(Asset... asset) {
            try {
                byte[] bytes = android.util.Base64.decode(asset[0].getBlob(), android.util.Base64.DEFAULT);
                okhttp3.MultipartBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                        .addFormDataPart("file", asset[0].getName(), okhttp3.RequestBody.create(bytes, okhttp3.MediaType.parse(asset[0].getMimeType()))).build();
                // If anything here throws, the exception text is returned and asset stays null, so
                // onPostExecute shows the error dialog.
                this.asset = new ContentManager().setReceipt(PersistenceHelper.userInfo.getEeClId(), claimId, body).body();
                return "Executed";
            } catch (Exception e) {
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Success needs an id that parses to a positive integer: for example, "42" pops the
            // back stack, while "0" shows the internal server error dialog.
            if (asset != null && Integer.parseInt(asset.getId()) > 0) {
                dismiss(true);
            } else {
                createDialog(Loc.get("sorry"), Loc.get("internalServerErrorBlurb"), false );
            }
            // The loading screen is removed after either branch.
            Utils.addLoadingScreen(getActivity(), false);
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Reads the picked URI off the UI thread, then records it as the selected PDF on the UI
     * thread.
     */
    public class OpenFileAsyncTask extends AsyncTask<Uri, Void, String> {

        String fileName;

        @Override
        protected String doInBackground(Uri... uri) {
            // The name comes from Utils.fileNameFromUri, falling back to the URI's last path
            // segment when that returns null.
            fileName = Utils.fileNameFromUri(uri[0]);
            if (fileName == null) fileName = uri[0].getLastPathSegment();
            return Utils.base64FromUri(uri[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null Base64 result keeps the pick icons visible and leaves the earlier selection
            // fields as they were.
            if (result == null) {
                cameraDeleteButton.setVisibility(View.INVISIBLE);
                cameraIcon.setVisibility(View.VISIBLE);
                fileIcon.setVisibility(View.VISIBLE);
                return;
            }

            cameraDeleteButton.setVisibility(View.VISIBLE);
            cameraIcon.setVisibility(View.GONE);
            fileIcon.setVisibility(View.GONE);
            mFileBase64 = result;
            mFileName = fileName;
            // The MIME type is set to application/pdf for every file read by this task.
            mFileMimeType = "application/pdf";
            selectedFileIcon.setVisibility(View.VISIBLE);
        }
    }
}
