package nortero;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.beneficiary.BeneficiarySpinner;
import app.biometric.BiometricUtils;
import app.ui.booklets.FileBodySource;
import listeners.SelectionListener;
import app.strings.Strings;
import app.assets.BackgroundTask;

import portal.aqua.entities.Asset;
import portal.aqua.entities.Proof;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/**
 * Screen to upload a new proof or change an existing one. proof and readOnly must be set before
 * the view is created, since onCreateView reads them.
 */
public class ProofFragment extends Fragment {

    /**
     * Shared by every instance; any non-empty value hides the proof note and the link to claims.
     */
    static public String filter = "";

    public TextView chooseFileLabel;
    public TextView fileTypeLabel;
    public TextView fileTypeValue;
    public Spinner fileTypeSpinner;
    public ImageView previewImage;
    public TextView cameraButton;
    public TextView galleryButton;
    public TextView clearButton;
    public TextView uploadNewText;
    public TextView removeIcon;
    public Button submitButton;
    public TextView disclaimerText;
    public TextView proofNoteText;
    public TextView goToClaimsText;
    public LinearLayout fileInfoLayout;
    public TextView fileNameText;
    public TextView viewButton;
    public TextView fileTypeIconText;

    /**
     * Null means a new proof is being created.
     */
    public Proof proof = null;
    public boolean readOnly = false;
    public Asset selectedFile = null;
    public BeneficiarySpinner beneficiarySpinner = null;
    public boolean uploading = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.proof_upload, container, false);

        chooseFileLabel = (TextView) view.findViewById(R.id.chooseFileLabel);
        fileTypeLabel = (TextView) view.findViewById(R.id.fileTypeLabel);
        fileTypeValue = (TextView) view.findViewById(R.id.fileTypeValue);


        fileTypeSpinner = (Spinner) view.findViewById(R.id.fileTypeSpinner);
        previewImage = (ImageView) view.findViewById(R.id.previewImage);
        cameraButton = (TextView) view.findViewById(R.id.cameraButton);
        galleryButton = (TextView) view.findViewById(R.id.galleryButton);
        clearButton = (TextView) view.findViewById(R.id.clearButton);
        uploadNewText = (TextView) view.findViewById(R.id.uploadNewText);
        removeIcon = (TextView) view.findViewById(R.id.removeIcon);
        submitButton = (Button) view.findViewById(R.id.submitButton);
        disclaimerText = (TextView) view.findViewById(R.id.disclaimerText);
        proofNoteText = (TextView) view.findViewById(R.id.proofNoteText);
        goToClaimsText = (TextView) view.findViewById(R.id.goToClaimsText);
        fileInfoLayout = (LinearLayout) view.findViewById(R.id.fileInfoLayout);
        fileNameText = (TextView) view.findViewById(R.id.fileNameText);
        viewButton = (TextView) view.findViewById(R.id.viewButton);
        fileTypeIconText = (TextView) view.findViewById(R.id.fileTypeIcon);

        // icon font for icons
        portal.aqua.utils.FontManager.setAwesomeIcons(cameraButton, this.getContext(), "fonts/portal_icons.ttf");
        portal.aqua.utils.FontManager.setAwesomeIcons(galleryButton, this.getContext(), "fonts/portal_icons.ttf");
        galleryButton.setText(App.context.getString(R.string.picture));
        portal.aqua.utils.FontManager.setAwesomeIcons(removeIcon, this.getContext(), "fonts/fontawesome.ttf");
        portal.aqua.utils.FontManager.setAwesomeIcons(fileTypeIconText, this.getContext(), "fonts/fontawesome.ttf");

        portal.aqua.utils.FontManager.setAwesomeIcons(clearButton, this.getContext(), "fonts/fontawesome.ttf");
        clearButton.setText(this.getString(R.string.remove));
        clearButton.setVisibility(View.INVISIBLE);

        cameraButton.setOnClickListener(new ClickAction(this, 0));
        galleryButton.setOnClickListener(new ClickAction(this, 1));
        clearButton.setOnClickListener(new ClickAction(this, 2));
        submitButton.setOnClickListener(new ClickAction(this, 3));
        viewButton.setOnClickListener(new ClickAction(this, 4));
        fileTypeIconText.setOnClickListener(new ClickAction(this, 5));

        chooseFileLabel.setText(Strings.get("chooseFile"));
        fileTypeLabel.setText(Strings.get("fileType"));
        submitButton.setText(Strings.get("submit"));
        uploadNewText.setText(Strings.get("uploadNewFile"));
        viewButton.setText(Strings.get("view"));
        disclaimerText.setText(Strings.get("proofsDisclaimerMobile"));
        proofNoteText.setText(Strings.get("proofNote"));
        goToClaimsText.setText(Strings.get("goToSubmitClaims"));
        goToClaimsText.setOnClickListener(new ClickAction(this, 6));

        // Hide the note and the "go to claims" link when a filter is set
        if (filter != null && !filter.isEmpty()) {
            proofNoteText.setVisibility(View.GONE);
            goToClaimsText.setVisibility(View.GONE);
        }

        // Starts disabled; it is enabled only once canSubmit holds after a file or type is chosen.
        setSubmitEnabled(false);

        // File type event listener
        if (readOnly || proof == null || proof.isProofTypeEditable()) {

            // File type spinner listener
            fileTypeSpinner.setOnItemSelectedListener(new SelectionListener(7, this));

            // Load the file types for the spinner
            new hsa.ui.BackgroundTask(27, this).execute(new String[0]);

        } else {
            // Show the fixed file type instead of the spinner
            fileTypeSpinner.setVisibility(View.GONE);
            fileTypeValue.setVisibility(View.VISIBLE);
            fileTypeValue.setText(proof.getProofType());
        }

        // Runs after all views are bound so the panel matches the initial proof and selection.
        updateFileInfo();

        return view;
    }

    /**
     * Updates the file info panel based on the current state of the proof and selectedFile.
     * Shows the file info panel when a proof exists and no new file is selected.
     */
    public final void updateFileInfo() {
        if (readOnly || selectedFile != null) {
            // Hidden in read-only mode or when a new file is selected
            fileInfoLayout.setVisibility(View.GONE);
        } else if (proof != null) {
            // Show file info for existing proof
            fileInfoLayout.setVisibility(View.VISIBLE);
            if (proof.getProofImage() != null) {
                fileNameText.setText(proof.getProofImage().getName());
                // Set the icon based on file type using resource strings
                boolean isPdf = proof.getProofImage().getMimeType().endsWith("pdf");
                Resources res = getActivity().getResources();
                String icon = isPdf ? res.getString(R.string.file_pdf) : res.getString(R.string.file_image);
                fileTypeIconText.setText(icon);
            }
        }
    }

    /**
     * Checks whether the submit button should be enabled.
     *
     * @return true when a file type is selected where one is needed, and either a new file
     * is chosen or the type of an existing proof was changed.
     */
    public final boolean canSubmit() {

        // Submit is allowed only if following conditions apply:
        //  - a file type is selected (if the type can be edited)
        //  - at least one of following:
        //     - a file has been selected
        //     - the type of an existing proof has been changed
        boolean hasFile = selectedFile != null;

        // Where the type is editable, submitting needs the spinner; it stays null until assigned
        // outside this class, and until then submit is refused.
        if ((proof == null || proof.isProofTypeEditable()) && beneficiarySpinner == null)
            return false;

        // Depends on the null check above, which keeps this call from running on a missing
        // spinner.
        if ((proof == null || proof.isProofTypeEditable()) && !beneficiarySpinner.hasSelection())
            return false;

        if (!hasFile && proof == null)
            return false;

        // With no new file, only a type change on an editable existing proof counts. Example:
        // current type id "A" with "A" selected gives false, with "B" selected gives true.
        if (!hasFile && proof != null) {
            if (!proof.isProofTypeEditable())
                return false;

            // getProofTypeId must not be null here.
            if (proof.getProofTypeId().equals(beneficiarySpinner.getSelectedId()))
                return false;
        }

        return true;
    }

    /**
     * Enable or disable the submit button based on the given condition.
     * @param enable the condition.
     */
    public final void setSubmitEnabled(Boolean enable) {
        submitButton.setEnabled(enable);
        // Disabled is drawn at half opacity.
        submitButton.setAlpha(enable ? 1f : 0.5f);
    }

    /**
     * Opens the proof's file: images in an image dialog, PDFs through the main activity.
     */
    public final void viewProofImage() {
        if (proof != null) {
            // Anything not ending in "pdf" is shown as an image, even if "pdf" appears elsewhere
            // in the type, so the PDF branch below only handles types ending in "pdf".
            if (proof.getProofImage() != null && !proof.getProofImage().getMimeType().endsWith("pdf")) {
                String imageUrl = portal.aqua.utils.Constants.getProofImageUrl(proof.getProofId());
                BiometricUtils.showImageDialog(getActivity(), imageUrl);
            } else if (proof.getProofImage() != null && proof.getProofImage().getMimeType().contains("pdf")) {
                Asset asset = proof.getProofImage();
                String proofId = proof.getProofId();
                int mode = BackgroundTask.NO_MODE;
                MainActivity activity = (MainActivity) MainActivity.instance;
                BackgroundTask create = new BackgroundTask(
                        activity,
                        new FileBodySource(proofId, 2)
                );
                // With no MainActivity instance the PDF is not opened.
                if (activity != null) {
                    activity.startCreateDocument(asset.getName(), create);
                }
            }
        }
    }
}
