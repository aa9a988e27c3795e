package app.claims.handler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import portal.aqua.entities.Asset;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

// the fragment screen that allows a user to take a photo to upload
// or scan through their phone for a photo or file to upload (to support documents also)
// takes in a claimId and whether the upload is a receipt

public class ClaimPhotosFragment extends Fragment {
    /**
     * These views are static, so each onCreateView overwrites them for every instance. Listeners
     * read them through the class.
     */
    public static Button submitButton;
    public static TextView removeButton;
    public static TextView pickPhotoButton;
    public static TextView pickFileButton;

    public ImageView photoPreview;

    /**
     * True from onPreExecute until onPostExecute of DocumentUploadTask.
     */
    public boolean uploading = false;

    /**
     * Null means nothing is selected, and submit then refuses to upload.
     */
    public Asset selectedAsset = null;


    public String claimId;
    public boolean receipt; // upload as a receipt instead of a claim document
    public TextView uploadReceiptLabel, cameraIconLabel;

    // empty constructor
    public ClaimPhotosFragment(){
        // Leaves claimId null and receipt false until onCreateView reads them from the arguments.
        receipt = false;
    }

    // constructor based on an id and receipt or not
    public ClaimPhotosFragment(String id, boolean receipt) {
        claimId = id;
        this.receipt = receipt;
        // Kept in the arguments too, so the framework can rebuild the screen with the no-arg
        // constructor.
        Bundle args = new Bundle();
        args.putString("claimId", id);
        args.putBoolean("receipt", receipt);
        setArguments(args);
    }

    // handles creating the view by binding different aspects of interest of the receipt upload page
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View authView = inflater.inflate(R.layout.eob_upload, container, false);
        if (claimId == null && getArguments() != null) {
            claimId = getArguments().getString("claimId");
            receipt = getArguments().getBoolean("receipt");
        }
        photoPreview = authView.findViewById(R.id.photoPreview);
        removeButton = authView.findViewById(R.id.removePhotoButton);
        pickPhotoButton = authView.findViewById(R.id.pickPhotoButton);
        pickFileButton = authView.findViewById(R.id.selectFileButton);
        uploadReceiptLabel = authView.findViewById(R.id.uploadReceiptLabel);
        cameraIconLabel = authView.findViewById(R.id.cameraIconLabel);
        com.bumptech.glide.FontCache.setTypeface(pickPhotoButton, getContext(), "fonts/portal_icons.ttf");
        com.bumptech.glide.FontCache.setTypeface(pickFileButton, getContext(), "fonts/portal_icons.ttf");
        pickFileButton.setText(App.context.getString(R.string.documents));
        com.bumptech.glide.FontCache.setTypeface(cameraIconLabel, getContext(), "fonts/fontawesome.ttf");

        View view_uploadFromText = authView.findViewById(R.id.uploadFromText);
        view_uploadFromText.setVisibility(View.GONE);

        submitButton = authView.findViewById(R.id.submitButton);
        // Codes 0 to 3 must match PhotoFragmentClickListener's switch. Code 3 falls into its
        // default remove branch.
        submitButton.setOnClickListener(new PhotoFragmentClickListener(this, 0)); // on submit, does a validation sequence and uploads if everything checks out
        pickPhotoButton.setOnClickListener(new PhotoFragmentClickListener(this, 1)); // on pick photo, checks for the camera permission before advancing
        pickFileButton.setOnClickListener(new PhotoFragmentClickListener(this,2)); // on pick file, goes to the users file storage's to pull a file to upload
        removeButton.setOnClickListener(new PhotoFragmentClickListener(this, 3)); // on remove, clears the selected photo

        return authView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Texts are set on every resume, so they pick up the current strings each time the screen
        // is shown.
        submitButton.setText(app.strings.Strings.get("submit"));
        uploadReceiptLabel.setText(app.strings.Strings.get("uploadReceipt"));
        com.bumptech.glide.FontCache.setTypeface(removeButton, getContext(), "fonts/fontawesome.ttf");
        removeButton.setText(this.getString(R.string.removeIcon));
        // Runs on every resume, so the remove button starts hidden each time the screen returns.
        removeButton.setVisibility(View.INVISIBLE);

    }
}
