/*
 * Collects photo and PDF attachments for a claim, uploads each one, then shows a confirmation
 * summary before submission. The claim list, its adapter, the footer, the banner layout and both
 * alert banners are static, so the row click listener in this package can delete an entry and
 * redraw the list through them. A static screenState marks the visible view, 13 for the list and
 * 14 for the confirmation, and onResume rebuilds whichever one it names. showAddSourceDialog and
 * requestAttachment both stop at maxPhotos, and uploadPhoto appends a claim only on a 202
 * response.
 */
package app.assets;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.BannerAndDownloadSource;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import portal.aqua.portal.R;
import portal.aqua.entities.Asset;
import portal.aqua.entities.Contact;
import portal.aqua.entities.Menu;
import portal.aqua.entities.PhotoClaim;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;

import retrofit2.HttpException;
import retrofit2.Response;

import adjudication.ClaimSubmitFragment;
import app.attachment.AttachmentPickerDialog;
import app.biometric.BiometricUtils;
import app.biometric.CloseableUtils;
import app.contactinfo.BankingFragment;
import app.picker.ImagePickerOptions;
import app.preferences.ProfilePreferencesFragment;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

//Covers multiple photos uplooad

public class PhotoClaimFragment extends Fragment {

    /**
     * Reassigned each time onCreateView runs; being static, it keeps pointing at the last fragment
     * whose view was built.
     */
    public static PhotoClaimFragment instance;
    public View rootView;
    /**
     * The asset that uploadPhoto sends; it must be assigned before that call, because uploadPhoto
     * reads this field rather than the claim passed to it.
     */
    public Asset newAsset = null;
    public FragmentActivity activity;
    public TextView submitText;
    public TextView appTitle;
    public static TextView actionText;
    public TextView cancelText;
    /**
     * Raw list whose entries readers cast to PhotoClaim; static, so it outlives a single fragment
     * until the constructor clears it or uploadPhoto replaces it.
     */
    public static ArrayList claims  = new ArrayList();
    public RecyclerView claimsList;
    /**
     * In this file it is assigned only in uploadPhoto, when the first claim is added; the delete
     * listener calls notifyDataSetChanged on it after removing a row.
     */
    public static AssetAdapter adapter;
    /**
     * 0 until a screen is shown, 13 for the list, 14 for the confirmation; static, so a new
     * instance starts with the value the previous one left.
     */
    public static int screenState = 0;
    public static int previousState;
    public static BannerAndDownloadSource alertHelper;
    /**
     * Both banners share actionErrorLayout, and removeBanner addresses them by index: 0 for
     * photoAlert, 1 for documentAlert.
     */
    public static final androidx.appcompat.widget.AlertBanner photoAlert = new androidx.appcompat.widget.AlertBanner();
    public static final androidx.appcompat.widget.AlertBanner documentAlert = new androidx.appcompat.widget.AlertBanner();
    public static LinearLayout footerLayout;
    public LinearLayout summaryLayout;
    public static LinearLayout actionErrorLayout;
    public TextView emptyListText;
    public TextView fileTypesBlurb;
    public TextView addItem;

    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    /**
     * Starts at 10 and is replaced by the session menu's value in onCreateView when a menu exists;
     * being static, the last menu value stays for later instances.
     */
    public static int maxPhotos = 10;


    public PhotoClaimFragment() {
        // Every construction empties the shared list, so a new fragment starts with no claims even
        // though the list is static; the server call to start a photo claim only logs its failures
        // and construction continues.
        claims.clear();

        try {
            ContentManager.getInstance().startPhotoClaim(AppSession.userInfo.getEeClId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //Static method to build the photoclaim entity using photo uri
    public static PhotoClaim buildPhotoClaim(String uri, String pname, String mimetype, Bitmap transientBitmap){

        // Wraps the picked file in an Asset that keeps the uri as its blob and the bitmap until
        // upload, then stamps the claim with the current date and the benefit data of
        // ClaimSubmitFragment.claim, which must be non-null here.
        PhotoClaim claim = new PhotoClaim();
        Asset photo = new Asset();

        photo.setName(pname);
        photo.setMimeType(mimetype);
        photo.setBlob(uri);
        photo.setTransientBitmap(transientBitmap); //temporary storage until save is completed

        //Build the first photo
        Date date = new Date();
        // The pattern yields a two-digit day, a three-letter month and a four-digit year;
        // Locale.US keeps the month abbreviation in English whatever the device language is.
        claim.setUploadDate(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date)); //current date
        claim.setPhotoClaim(photo);


        //Set the benefit id for this claim
        claim.setBenefitId(ClaimSubmitFragment.claim.getBenefitId());


        //Copy the benefit answers if present
        if (ClaimSubmitFragment.claim.getAnswers() != null && ClaimSubmitFragment.claim.getAnswers().size() != 0) {
            // Only a non-empty answer list is carried over; with none, the new claim's own answer
            // list is emptied instead.
            claim.setAnswers(ClaimSubmitFragment.claim.getAnswers());
        } else {
            claim.getAnswers().clear(); //flush any answers if benefit eligibility not available
        }

        return claim;

    }

    //Opens the banking (0) or profile preferences (1) screen from the confirmation screen
    public static void openEditScreen(Context context, int screen) {

        Bundle bundle = new Bundle();
        Fragment fragment;

        // Screen 0 builds a BankingFragment tagged with origin photoClaim, screen 1 a preferences
        // fragment with pensionEnabled set; any other value leaves fragment null, so the method
        // does nothing.
        if (screen == 0) {
            fragment = new BankingFragment();
            bundle.putString("origin", "photoClaim");
            fragment.setArguments(bundle);
        } else if (screen == 1) {
            ProfilePreferencesFragment preferencesFragment = new ProfilePreferencesFragment();
            fragment = preferencesFragment;
            preferencesFragment.pensionEnabled = true;
        } else {
            fragment = null;
        }

        if (fragment != null) {
            // The context is cast, so callers must pass a FragmentActivity; the chosen screen
            // replaces whatever currently fills content_frame.
            FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Get the maximum number of photo uploads allowed from menu
        Menu menu = AppSession.menu;
        if (menu!=null) {
            maxPhotos = menu.getMaxPhotoClaimPhotos();
        }

        instance = this;

        // Views from claims_layout_00a1 are looked up once here and kept in fields, and the static
        // ones are what the delete listener reaches.
        rootView = inflater.inflate(R.layout.claims_layout_00a1, container, false);
        footerLayout = rootView.findViewById(R.id.claims_id_043f); //list screen
        claimsList = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        claimsList.setLayoutManager(llm);
        submitText = rootView.findViewById(R.id.claims_id_05e5);
        appTitle = rootView.findViewById(R.id.claims_id_0590);
        cancelText = rootView.findViewById(R.id.claims_id_0120);
        // Inflated with no parent; showConfirmationScreen and showClaimScreen attach it to
        // rootLayout the first time either one runs.
        optionsView = inflater.inflate(R.layout.claims_layout_0152, null);
        summaryLayout = optionsView.findViewById(R.id.claims_id_017c); //Confirmation summary
        rootLayout = rootView.findViewById(R.id.claims_id_04d0);
        fileTypesBlurb = rootView.findViewById(R.id.claims_id_04d2);
        emptyListText = rootView.findViewById(R.id.claims_id_04d1);
        addItem = rootView.findViewById(R.id.claims_id_00a3);
        actionText = rootView.findViewById(R.id.claims_id_0440);
        optionsLayout = optionsView.findViewById(R.id.claims_id_0072);
        RelativeLayout headerlayout = rootView.findViewById(R.id.claims_id_04eb);
        LinearLayout listLayout = rootView.findViewById(R.id.claims_id_02e6);
        actionErrorLayout = rootView.findViewById(R.id.claims_id_03ba);

        // Both start hidden, and neither screen method in this file makes them visible again.
        emptyListText.setVisibility(View.GONE);
        fileTypesBlurb.setVisibility(View.GONE);

        // The code passed to ClaimClickListener picks its action: 6 on cancel here, 0, 2, 3, 4 and
        // 5 on the list screen, 1 and 7 to 10 on the confirmation screen.
        cancelText.setOnClickListener(new ClaimClickListener(this, 6));

        //add custom font
        com.bumptech.glide.FontCache.setTypeface(addItem, getActivity(), "fonts/fontawesome.ttf");

        addItem.setText(getString(R.string.fa_angle_right));
        submitText.setText(Strings.get("submitClaim"));
        cancelText.setText(Strings.get("cancel"));

        activity = getActivity();
        // Created here, so the banner calls in onResume, the screen methods, uploadPhoto and the
        // delete listener rely on onCreateView having run first.
        alertHelper = new BannerAndDownloadSource(16);

        //Sets the alpha translucence when the list displays
        AppUtils.updateAlphaForList(claims,footerLayout);


        //Force catch of back key press
        rootView.setFocusableInTouchMode(true);
        // Key events reach only a focused view, so the root is made focusable in touch mode and
        // given focus before the back key listener is attached.
        rootView.requestFocus();
        rootView.setOnKeyListener(new BackKeyListener(this, 0));


        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // This screen writes its own title into appTitle, so the activity's title view is hidden
        // while it is shown.
        MainActivity.titleView.setVisibility(View.INVISIBLE);

        //show any pre-set banner messages
        if (ClaimSubmitFragment.primaryBanner.shown) {
            // Despite the comment above, any banner still showing is removed on resume, both
            // ClaimSubmitFragment's and this screen's, index 0 for the first banner of each pair
            // and 1 for the second.
            ClaimSubmitFragment.alertHelper.removeBanner(ClaimSubmitFragment.bannerLayout, 0, ClaimSubmitFragment.primaryBanner, ClaimSubmitFragment.secondaryBanner);
        }
        if (ClaimSubmitFragment.secondaryBanner.shown) {
            ClaimSubmitFragment.alertHelper.removeBanner(ClaimSubmitFragment.bannerLayout, 1, ClaimSubmitFragment.primaryBanner, ClaimSubmitFragment.secondaryBanner);
        }

        //show any pre-set alerts
        if (photoAlert.shown) {
            alertHelper.removeBanner(actionErrorLayout, 0,photoAlert,documentAlert);
        }
        if (documentAlert.shown) {
            alertHelper.removeBanner(actionErrorLayout, 1, photoAlert,documentAlert);
        }

        // Since screenState stays 14 while the confirmation is shown, returning from the banking or
        // preferences editor rebuilds the confirmation rather than the list.
        if (screenState == 14) {
            final String claimTypeCategoryId = ClaimSubmitFragment.claim.getClaimTypeCategoryId();
            showConfirmationScreen();
        } else {
            // Any other state, including the initial 0, rebuilds the list screen.
            showClaimScreen();
        }

    }


    //Opens dialog to pick the file
    public final void requestAttachment() {

        // Same limit test as showAddSourceDialog: with maxPhotos 10, ten claims already in the
        // list block another pick, while nine still open the chooser; a null list passes.
        if(claims !=null && claims.size() >= maxPhotos) {

            showMaxPhotosMessage();

        } else {

            // Without MainActivity.instance the chooser is silently not opened.
            if (MainActivity.instance != null) {
                // The chooser receives a BackgroundTask built with code 0 and this fragment.
                MainActivity.instance.startFileChooser(new BackgroundTask(0, this));

            }

        }
    }

    //Shows the confirmation screen before submitting
    public final void showConfirmationScreen() {

        // Set before any view work; showClaimScreen puts it back to 13.
        screenState = 14;

        appTitle.setText(Strings.get("confirmation"));
        actionText.setText(Strings.get("submit"));


        // Add the dynamic message box to the top layout if not already there
        if (optionsView.getParent() == null) {
            // addView throws when the child already has a parent, so the options view is attached
            // once and then reused by both screens.
            rootLayout.addView(optionsView);
        }

        emptyListText.setVisibility(View.GONE);

        //Set opaque on this screen
        footerLayout.setAlpha(1.00F);


        // Same view as summaryLayout, looked up again from optionsView.
        LinearLayout summaryScreen = optionsView.findViewById(R.id.claims_id_017c);

        //Hide the add options
        optionsLayout.setVisibility(View.INVISIBLE);

        TextView alertHeaderText = summaryScreen.findViewById(R.id.claims_id_05f7);
        TextView alertHeaderText2 = summaryScreen.findViewById(R.id.claims_id_05f6);
        alertHeaderText2.setVisibility(View.GONE);

        // The second header is hidden and the first fills the width with weight 1 and no margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        layoutParams.setMargins(0,0,0,0);
        alertHeaderText.setLayoutParams(layoutParams);

        //Set the message from the template
        alertHeaderText.setText(Strings.get("photoClaimAppsConfirmationMessage").replace("[placeholder]", String.valueOf(claims.size())));
        // The message above has its [placeholder] replaced by the claim count, so three claims put
        // 3 into the text; it is then drawn at 14dip and centred.
        alertHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        alertHeaderText.setGravity(Gravity.CENTER_HORIZONTAL);


        final TextView detailsLbl2 = summaryScreen.findViewById(R.id.claims_id_0279);
        final TextView profileEmail = summaryScreen.findViewById(R.id.claims_id_026d);
        final TextView profileEmailLink = summaryScreen.findViewById(R.id.claims_id_0277);
        final TextView bankLbl2 = summaryScreen.findViewById(R.id.claims_id_00bb);
        final TextView bankAccountNumber = summaryScreen.findViewById(R.id.claims_id_00ba);
        final TextView bankAccountLink = summaryScreen.findViewById(R.id.claims_id_00b9);
        TextView signature = summaryScreen.findViewById(R.id.claims_id_01ef);
        // Signature text comes from CloseableUtils; it is 10dip when the language code starts with
        // fr and 12dip otherwise.
        signature.setVisibility(View.VISIBLE);
        signature.setText(CloseableUtils.getMessageText());
        if (Strings.language.startsWith("fr")) {
            signature.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            signature.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        com.bumptech.glide.FontCache.setTypeface(profileEmailLink, activity, "fonts/fontawesome.ttf");
        com.bumptech.glide.FontCache.setTypeface(bankAccountLink, activity, "fonts/fontawesome.ttf");

        detailsLbl2.setText(Strings.get("personalEmail"));

        // The email is filled only when a contact is loaded; otherwise that view is left as it is.
        Contact contact = AppSession.contact;
        if (contact!=null) {
            profileEmail.setText(contact.getEmail());
        }

        bankLbl2.setText(Strings.get("accountNumber"));
        // Unlike the contact, bankingInformation is read without a null check, so it must be set before
        // this screen is shown.
        bankAccountNumber.setText(AppSession.bankingInformation.getAccountNumber());

        // Both edit links show an icon glyph, which is why the icon font was applied to them
        // above.
        profileEmailLink.setText(activity.getString(R.string.fa_edit));
        bankAccountLink.setText(activity.getString(R.string.fa_edit));

        ///Remove the emergency contact summary section
        LinearLayout ecSection = summaryScreen.findViewById(R.id.claims_id_02ff);
        // Only the email and banking rows of the summary stay; the emergency contact section is
        // hidden on this screen.
        ecSection.setVisibility(View.GONE);


        // The email value, its edit link, the account number and its edit link each get their own
        // code, 7 to 10 in that order.
        profileEmail.setOnClickListener(new ClaimClickListener(this,7));
        profileEmailLink.setOnClickListener(new ClaimClickListener(this,8));
        bankAccountNumber.setOnClickListener(new ClaimClickListener(this,9));
        bankAccountLink.setOnClickListener(new ClaimClickListener(this,10));


        //Show the confirmation screen
        summaryScreen.setVisibility(View.VISIBLE);


        // On this screen the footer carries code 1; showClaimScreen swaps it back to 5.
        footerLayout.setOnClickListener(new ClaimClickListener(this,1));


        //hide the claims slst
        claimsList.setVisibility(View.GONE);


        //Catch the back key press
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // Registered again each time the confirmation is shown; setOnKeyListener replaces the
        // listener set in onCreateView rather than adding a second one.
        rootView.setOnKeyListener(new BackKeyListener(this, 0));


    }


    //Shows the existing claims with add buttton in footer & options layout
    public final void showClaimScreen() {

        // Reverses the confirmation layout: summary gone, options and list visible, footer back to
        // code 5.
        screenState = 13;

        //Hide the summary and show the options layout
        summaryLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.VISIBLE);


        //Show the claim list screen
        claimsList.setVisibility(View.VISIBLE);

        // Checked here as well, because the list screen is usually the first of the two to run
        // after onCreateView.
        if (optionsView.getParent() == null) {
            rootLayout.addView(optionsView);
        }

        emptyListText.setVisibility(View.GONE);


         //Show the picture labels

        TextView takePictureButton = optionsView.findViewById(R.id.claims_id_0074);
        // Each button shows an icon-font glyph drawn with the portal_icons font, while the text
        // label beside it uses a localized string.
        takePictureButton.setText(App.context.getString(R.string.claims_string_0032));
        com.bumptech.glide.FontCache.setTypeface(takePictureButton, getContext(), "fonts/portal_icons.ttf"); //Camera icon
        takePictureButton.setElevation(6.0f);
        // Button and label get separate codes: 0 and 2 for the image pair, 3 and 4 for the PDF
        // pair.
        takePictureButton.setOnClickListener(new ClaimClickListener(this, 0));

        TextView takePictureText = optionsView.findViewById(R.id.claims_id_0073);
        takePictureText.setText(Strings.get("addImage"));
        takePictureText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        takePictureText.setElevation(6.0f);
        takePictureText.setOnClickListener(new ClaimClickListener(this, 2));

        TextView chooseMyPhotoButton = optionsView.findViewById(R.id.claims_id_0070);
        chooseMyPhotoButton.setVisibility(View.VISIBLE);
        chooseMyPhotoButton.setText(App.context.getString(R.string.claims_string_030e));
        com.bumptech.glide.FontCache.setTypeface(chooseMyPhotoButton, getContext(), "fonts/portal_icons.ttf");
        chooseMyPhotoButton.setElevation(6.0f);
        chooseMyPhotoButton.setOnClickListener(new ClaimClickListener(this, 3));

        TextView chooseMyPhotoText = optionsView.findViewById(R.id.claims_id_006f);
        chooseMyPhotoText.setVisibility(View.VISIBLE);
        chooseMyPhotoText.setText(Strings.get("addPDF"));
        chooseMyPhotoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        chooseMyPhotoText.setElevation(6.0f);
        chooseMyPhotoText.setOnClickListener(new ClaimClickListener(this, 4));


        // Update the static messages
        appTitle.setText(Strings.get("photoClaim"));
        actionText.setText(Strings.get("done"));

        footerLayout.setOnClickListener(new ClaimClickListener(this, 5));



        //Populate the list with the current data if present
        if (claimsList.getAdapter()==null) {
            // The static adapter is bound only when the list has none; before the first upload it
            // can still be null, which leaves the list empty.
            claimsList.setAdapter(adapter);
        }

        //Show alert if document claims list is null.
        if (claims == null || claims.size() < 1) {
            if (!photoAlert.shown) { //prevent overwriting the banner if already present
                // The same banner the delete listener raises when the last claim is removed.
                photoAlert.message = Strings.get("submitPhotoClaimValidationMessage");
                photoAlert.iconRes = R.string.fa_info_circle;
                alertHelper.showBanner(actionErrorLayout, photoAlert, documentAlert);
            }
        }

    }



    /**
     * Assigned in onCreateView: optionsView is the inflated options layout, optionsLayout its
     * add-buttons section, and rootLayout the container it is attached to.
     */
    public LinearLayout optionsLayout;
    public View optionsView;
    public LinearLayout rootLayout;

    public final void showAddSourceDialog() {

        //Check limit
        if(claims !=null && claims.size() >= maxPhotos) {

            showMaxPhotosMessage();

        } else {

            //Check camera permission
            if (AppUtils.checkCameraPermission(getActivity())) {


                // When checkCameraPermission returns false, no picker is opened from here.
                ImagePickerOptions options = new ImagePickerOptions();
                options.title = Strings.get("camera");
                options.message = Strings.get("gallery");
                options.cancelLabel = Strings.get("cancel");
                options.maxSize = 3264;
                options.chooseLabel = Strings.get("sourceSelection");


                AttachmentPickerDialog picker = AttachmentPickerDialog.newInstance(options);
                // Both callbacks are assigned before showFromActivity, so the dialog has them when
                // it opens.
                picker.hostListener = new ReloadCallback(0);
                picker.host = new PhotoResultCallback(this, 0);
                picker.showFromActivity(getActivity());

            }
        }

    }


    //Uploads the current asset and adds the photo claim to the list
    public final void uploadPhoto(PhotoClaim photoClaim) {

        // Stays null when an IOException is thrown, so none of the response branches below run and
        // only the toast reports the failure.
        Response<Asset> response = null;

        try {

            MultipartBody.Builder builder = new MultipartBody.Builder();

            // A PDF is sent as its raw bytes with its own mime type; anything else is treated as
            // an image and needs a transient bitmap.
            if (newAsset.isPDF()){

                //Get bytes of the PDF - this could be from a file type or uri
                byte[] headshotData = AppUtils.readUriBytes( getActivity(),newAsset.getTransientFileUri());
                RequestBody idCardBody  = RequestBody.create(headshotData, MediaType.parse(newAsset.getMimeType()));
                builder.addFormDataPart("file", newAsset.getName(), idCardBody);

            } else { //Bitmap image type

                Bitmap bm = newAsset.getTransientBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // An image is re-encoded as JPEG at quality 100 and sent with the JPEG mime type.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                RequestBody body = RequestBody.create(stream.toByteArray(),MediaType.parse("image/jpeg"));
                builder.addFormDataPart("file", newAsset.getName(), body);


            }


            // The body has one part named file, filled by whichever branch ran above; exceptions
            // other than HttpException and IOException are not caught here and leave the method.
            response = ContentManager.getInstance().addPhotoToClaim(AppSession.userInfo.getEeClId(), builder.build());


        } catch (HttpException e) { //Server error with response
            e.printStackTrace();
            // Keeping the error response lets the status-code branches below handle it. On
            // IOException the response stays null and a short message is shown.
            response = (Response<Asset>) e.response();
        } catch (IOException e) { //Stream operation failed app side
            e.printStackTrace();
            Toast.makeText(App.context, Strings.get("cannotSave"), Toast.LENGTH_SHORT).show();
        }

        //Act on the response
        if (response!=null && response.code() == 202) {

            //Add the claim
            Asset addedPhoto = response.body();
            // The server's uuid is stored on the asset only when a body came back; the delete
            // listener later sends that uuid to remove the photo.
            if (addedPhoto!=null) {
                photoClaim.getPhotoClaim().setUuid(addedPhoto.getUuid());
            }

            // When the list is null or empty, a fresh list and a new adapter replace the static
            // ones, so claims, adapter and the RecyclerView all refer to the same list that the
            // delete listener edits.
            if(claims != null && claims.size() > 0) {
                claims.add(photoClaim);
            } else {
                claims = new ArrayList();
                claims.add(photoClaim);
                AssetAdapter photoAdapter = new AssetAdapter(0);
                photoAdapter.backgroundColor = App.context.getColor(R.color.claims_color_035c);
                photoAdapter.inflater = LayoutInflater.from(getContext());
                photoAdapter.assets = claims;
                photoAdapter.activity = activity;
                adapter = photoAdapter;
                claimsList.setAdapter(photoAdapter);
            }

            // After the redraw, the footer alpha and both banners are updated to match the new,
            // non-empty size.
            adapter.notifyDataSetChanged(); //redraw the list

            //update the footer alpha for the list
            AppUtils.updateAlphaForList(claims, footerLayout);

            //handle the alerts if present
            if (claims!=null && claims.size() > 0) {

                if (photoAlert.shown) { //remove the photo validation alert if present
                    alertHelper.removeBanner(actionErrorLayout, 0,photoAlert,documentAlert);
                }

                if (documentAlert.shown) { //remove the photo number validation alert if present
                    alertHelper.removeBanner(actionErrorLayout, 1,photoAlert,documentAlert);
                }

            }
            footerLayout.requestFocus();

        } else if (response!=null && response.code() == 432) {

            // Status 432 gets its own alert carrying the CSV injection message instead of the
            // generic upload error.
            final String title = Strings.get("cannotSave");
            final String message = Strings.get("csvInjectionErrorMessage");
            BiometricUtils.showAlert(getContext(),title, message);


        } else {
            // Any other non-null response goes to the generic upload error, including 200, since
            // only 202 counts as success.
            if (response!=null) {
                BiometricUtils.showUploadError(response, getContext());
            }

        }


    }

    //Shows a short toast with the maximum number of photos
    public static void showMaxPhotosMessage() {

        //Actual message requires the max number of photos embedding here
        String maxMessage = Strings.get("maximumPhotosPerSubmissionBlurb").replace("[placeholder]", String.valueOf(maxPhotos));


        // Uses the application context, so it works from static callers without a view; with
        // maxPhotos 10, the [placeholder] in the message becomes 10.
        Context context = App.context;
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, maxMessage, duration);
        toast.show();

    }

}
