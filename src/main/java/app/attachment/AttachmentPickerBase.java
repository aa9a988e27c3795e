/*
 * Shows a dialog that lets the user attach an image from the camera or the gallery, based on the
 * sources listed in the ImagePickerOptions passed in its arguments. onCreateView works out which
 * sources can be used, skips the dialog and launches the single usable source directly, or shows
 * both buttons. It also builds the UploadHost that later launches and results share. Button clicks
 * go through a MultiClickHandler of kind 0 into launchCamera or launchGallery. Both launch with
 * request code 99, and AttachmentPickerDialog handles the results. The camera's save path is
 * carried across recreation through the "resolverState" bundle.
 */
package app.attachment;



import app.tasks.DelayedRunnable;

import app.upload.UploadHost;

import app.claim.ClaimContext;

import app.listeners.CompletionCallback;
import app.listeners.ResultListener;

import app.media.ImageData;
import app.media.source.PickSource;
import app.picker.ImagePickerOptions;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.media.session.UrlAndViewHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import portal.aqua.portal.R;

public abstract class AttachmentPickerBase extends DialogFragment {

    /**
     * Kind 0 makes MultiClickHandler cast its target back to this picker, so the cancel, camera
     * and gallery buttons all report here.
     */
    public final MultiClickHandler clickListener = new MultiClickHandler(0, this);

    /**
     * Holds the context, options, camera save path and cached intents shared by the launch methods
     * and the result handlers; a new one is built on every onCreateView.
     */
    public UploadHost pickerState;
    public ImagePickerOptions setup;

    /**
     * Set from the activity in onCreateView only when still null and when the activity implements
     * the interface, so a value assigned earlier wins.
     */
    public ResultListener host;
    public CompletionCallback hostListener;
    public TextView cameraButton, galleryButton;
    public TextView statusText;
    public LinearLayout optionsLayout;
    public TextView titleView, cancelButton;
    public CardView cardView;
    public View loadingView, contentView;

    /**
     * Both flags are worked out once, on the first onCreateView, from setup.sources, the device's
     * camera feature and the camera permission state.
     */
    public boolean cameraAvailable = true;
    public boolean galleryAvailable = true;
    /**
     * Three states: null means sources not yet checked, true means at least one source is usable,
     * false means none is and the view is replaced by a blank one.
     */
    public Boolean initDone = null;
    /**
     * Set to this on first view creation when nothing was assigned; MultiClickHandler casts it to
     * AttachmentPickerDialog to launch camera or gallery.
     */
    public AttachmentPickerBase dialogRef;

    /**
     * Falls back to the picker's stored activity when the fragment is not attached, so later calls
     * such as the gallery toast still get a Context.
     */
    @Override
    public final Context getContext() {
        Context context = super.getContext();
        if (context == null && pickerState != null) {
            return pickerState.context;
        }
        return context;
    }

    @Override
    public final View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_attachment_picker, null, false);
        if (dialogRef == null) {
            dialogRef = this;
        }
        if (host == null && getActivity() instanceof ResultListener) {
            host = (ResultListener) getActivity();
        }
        if (hostListener == null && getActivity() instanceof CompletionCallback) {
            hostListener = (CompletionCallback) getActivity();
        }
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Arguments must carry the options under "SETUP_TAG", as
        // AttachmentPickerDialog.newInstance does; otherwise this fails before anything is shown.
        setup = (ImagePickerOptions) getArguments().getSerializable("SETUP_TAG");
        // Reads back the bundle written by onSaveInstanceState so a camera capture path survives
        // activity recreation.
        Bundle resolverInstance = savedInstanceState == null ? null : savedInstanceState.getBundle("resolverState");

        pickerState = new UploadHost();
        // The host activity must be a ClaimContext, or this cast throws.
        pickerState.context = (ClaimContext) getActivity();
        pickerState.setup = setup;
        if (resolverInstance != null) {
            String savePath = resolverInstance.getString("savePath");
            if (savePath != null)
                pickerState.savePath = new File(savePath);
        }

        // Source checks run only once per instance; later view creations reuse the stored
        // availability flags.
        if (initDone == null) {
            initDone = true;
            if (Arrays.asList(setup.sources).contains(PickSource.CAMERA)) {
                if (dialogRef != null) {
                    if (!pickerState.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                        cameraAvailable = false;
                    } else {
                        // After an earlier request, a denied permission without rationale means the camera is blocked
                        ClaimContext activity = pickerState.context;
                        boolean permanentlyDenied = false;
                        // The "ASKED_FOR_PERMISSION" flag is set by AttachmentPickerDialog after a
                        // denied request. Until then, a permission that is not yet granted still
                        // leaves the camera available, and launchCamera asks for it.
                        if (activity.getSharedPreferences("testing", Context.MODE_PRIVATE).getBoolean("ASKED_FOR_PERMISSION", false)) {
                            String permission = Manifest.permission.CAMERA;
                            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED
                                    && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                                permanentlyDenied = true;
                        }
                        cameraAvailable = !permanentlyDenied;
                    }
                } else {
                    cameraAvailable = true;
                }
            } else {
                cameraAvailable = false;
            }
            // Gallery availability depends only on whether GALLERY is listed in the options, with
            // no device or permission check.
            galleryAvailable = Arrays.asList(setup.sources).contains(PickSource.GALLERY);

            // With no usable source, the picker either throws the Error when no ResultListener
            // exists, or hands the host an empty ImageData and dismisses. initDone becomes false,
            // so the flow below takes the blank-view branch.
            if (!cameraAvailable && !galleryAvailable) {
                String message = getString(R.string.no_sources_available);
                Error error = new Error(message);
                initDone = false;
                if (host == null)
                    throw error;
                host.onResult(new ImageData());
                dismissAllowingStateLoss();
            }
        }
        // Reached with true after a successful source check, including every later view creation
        // on the same instance.
        if (initDone){
            cardView = view.findViewById(R.id.card_view);
            loadingView = view.findViewById(R.id.loading_view);
            contentView = view.findViewById(R.id.content_view);

            // Runs before the buttons are looked up; in this class it does nothing.
            prepareViews();

            optionsLayout = view.findViewById(R.id.options_layout);
            titleView = view.findViewById(R.id.title);
            cameraButton = view.findViewById(R.id.attach_camera);
            galleryButton = view.findViewById(R.id.attach_gallery);
            cancelButton = view.findViewById(R.id.attach_cancel);
            statusText = view.findViewById(R.id.status_text);

            // All three buttons share one listener, which tells them apart by view id.
            cancelButton.setOnClickListener(clickListener);
            cameraButton.setOnClickListener(clickListener);
            galleryButton.setOnClickListener(clickListener);

            // With only one source available the dialog is not shown:
            //  the matching intent is launched instead (getting permissions if needed)
            if (cameraAvailable && !galleryAvailable) {
                // The returned view is still the inflated layout, but the camera intent or
                // permission request has already started.
                launchCamera();
                return view;
            }
            if (galleryAvailable && !cameraAvailable) {
                launchGallery();
                return view;
            }

            // Set up theme colors
            cardView.setVisibility(View.VISIBLE);
            // From here on both sources are available, since each single-source case returned
            // above.
            cardView.setCardBackgroundColor(Color.WHITE);
            if (cameraAvailable)
                cameraButton.setBackground(UrlAndViewHelpers.whiteRippleBackground());
            if (galleryAvailable)
                galleryButton.setBackground(UrlAndViewHelpers.whiteRippleBackground());
            titleView.setTextColor(Color.DKGRAY);

            // Set up strings
            if (setup.title != null)
                cameraButton.setText(setup.title);
            // The camera button shows setup.title and the gallery button shows setup.message, each
            // only when non-null, so the layout's own text stays otherwise.
            if (setup.message != null)
                galleryButton.setText(setup.message);
            // Unlike title and message, cancelLabel and chooseLabel are applied without a null
            // check.
            cancelButton.setText(setup.cancelLabel);
            titleView.setText(setup.chooseLabel);
            // This placeholder text is set on every dialog that shows both buttons.
            statusText.setText("Loading...");

            // Loading, content and button visibility
            cardView.setVisibility(View.VISIBLE);
            UrlAndViewHelpers.setGone(loadingView, false);
            UrlAndViewHelpers.setGone(contentView, true);
            UrlAndViewHelpers.setGone(cameraButton, !cameraAvailable);
            UrlAndViewHelpers.setGone(galleryButton, !galleryAvailable);

            // Vertical layout and button icons
            optionsLayout.setOrientation(LinearLayout.VERTICAL);
            cameraButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_photo_camera, 0, 0, 0);
            galleryButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_gallery, 0, 0, 0);
            // Dims what is behind the dialog to 30 percent.
            getDialog().getWindow().setDimAmount(0.3f);
            return view;
        }
        else{
            // Only reached when initDone is false. It schedules a DelayedRunnable of kind 3 for
            // this fragment after 20 ms and returns an empty View, so none of the view fields are
            // bound.
            new Handler().postDelayed(new DelayedRunnable(3, this), 20);
            return new View(getContext());
        }

    }

    /**
     * Relies on pickerState existing, which onCreateView guarantees. The save path is stored as an
     * absolute path string and is read back under the same keys at view creation.
     */
    @Override
    public final void onSaveInstanceState( Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Bundle resolverInstance = new Bundle();
        File savePath = pickerState.savePath;
        if (savePath != null)
            resolverInstance.putString("savePath", savePath.getAbsolutePath());
        bundle.putBundle("resolverState", resolverInstance);
    }

    /**
     * Works in two passes. Without the CAMERA permission it only requests it with code 99, and
     * AttachmentPickerDialog.onRequestPermissionsResult calls this method again once it is
     * granted. With the permission, it starts the capture activity, whose result also arrives
     * under code 99.
     */
    public final void launchCamera() {
        UploadHost state = pickerState;
        ArrayList<String> permissionsToGet = new ArrayList<>();
        String permission = Manifest.permission.CAMERA;
        if (androidx.core.content.ContextCompat.checkSelfPermission(state.context, permission) == PackageManager.PERMISSION_DENIED)
            permissionsToGet.add(permission);

        // The list only ever holds CAMERA, so a request is made with a single permission.
        if (!permissionsToGet.isEmpty())
            requestPermissions(permissionsToGet.toArray(new String[permissionsToGet.size()]), 99);
        else {
            // Removes any earlier file at the photo location and forgets the saved path before a
            // new capture.
            state.getPhotoFile().delete();
            state.savePath = null;
            // The capture intent and its URI grants are built once per UploadHost and reused on
            // later launches. Because each onCreateView creates a new UploadHost, a recreated view
            // builds them again.
            if (state.cameraIntent == null) {
                state.cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                state.cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                state.cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                state.cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, state.getPhotoUri());
                Context context = state.context;
                // Every activity that can handle the capture intent gets read and write access to
                // the output URI, so whichever camera app the user picks can write the photo
                // there.
                for (ResolveInfo info : context.getPackageManager().queryIntentActivities(state.cameraIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    context.grantUriPermission(info.activityInfo.packageName, state.getPhotoUri(),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            Intent cameraIntent = state.cameraIntent;
            startActivityForResult(cameraIntent, 99);
        }
    }

    /**
     * Builds a GET_CONTENT intent for openable items of the MIME type held in a string resource
     * and caches it on the UploadHost. It launches with code 99, the same code the camera uses.
     */
    public final void launchGallery() {
        UploadHost state = pickerState;
        Context context = state.context;
        if (state.galleryIntent == null) {
            state.galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            state.galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            state.galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            state.galleryIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            state.galleryIntent.setType(context.getString(R.string.gallery_mime_type));
        }
        Intent galleryIntent = state.galleryIntent;
        try{
            startActivityForResult(galleryIntent, 99);
        }
        catch (ActivityNotFoundException e){
            // When no app can handle the intent, only a short toast is shown and the dialog stays
            // as it is.
            Toast toast = Toast.makeText(getContext(),  getContext().getString(R.string.no_gallery), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Called at view creation and after permissions are granted. Here it returns false with no
     * other effect, and being final it cannot be replaced by a subclass.
     */
    public final boolean prepareViews() {
        return false;
    }

}
