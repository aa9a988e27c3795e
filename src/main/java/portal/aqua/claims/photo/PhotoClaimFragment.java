/*
 * Collects images from the camera or gallery and picked files into a shared static list of
 * PhotoClaim items, shows them in a RecyclerView, and then switches the same layout to a
 * confirmation screen with email and banking details before handing the list to a background queue
 * worker. onCreateView inflates and wires the views, and onResume then picks the input or
 * confirmation screen from sCurrentStep. choosePhoto and choosePDF check the item limit, build
 * each item through createPhotoClaim, and pass it to addPhotoClaimToList, which keeps the adapter
 * and the prompt message in step with the list. Most state lives in static fields that other
 * screens also read or set, such as SubmissionFragment's claim, messages and step number.
 */
package portal.aqua.claims.photo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import java.util.ArrayList;

import portal.aqua.claims.Step;
import portal.aqua.claims.SubmissionFragment;
import portal.aqua.claims.photo.longOperations.QueueWorkerLongOperation;
import portal.aqua.claims.userInfo.BankingEditClaimFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Asset;
import portal.aqua.entities.PhotoClaim;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.profile.preferences.ProfilePreferencesEditFragment;
import portal.aqua.profile.preferences.ProfileUtil;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.development.victor.messages.Message;
import portal.aqua.utils.development.victor.messages.MessageManager;
import portal.aqua.utils.Constants;
import portal.aqua.utils.dictionary.Loc;

public class PhotoClaimFragment extends Fragment {
    /**
     * Upper bound on items per submission. The default of 10 is replaced in onCreateView whenever
     * PersistenceHelper.menu is non-null, and because the field is static the last value read
     * carries over to later instances.
     */
    private static int sMaxPhotoClaimPhotos = 10;

    public TextView mQuestion;
    public TextView mQuestionTitle;
    public LinearLayout mTotalLayout;
    public LinearLayout mAddServiceLinearLayout;
    public LinearLayout mQuestionLinearLayout;
    public RecyclerView mRecyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public View mRootView;
    public View mServiceListView;
    /**
     * Shared adapter. addPhotoClaimToList creates it, together with a fresh list, when the first
     * item is added, and goToInputScreen attaches it only if the RecyclerView has no adapter yet.
     */
    public static PhotoClaimRecyclerViewAdapter sAdapter;
    public TextView mStepInfo;
    public TextView mCancelText;
    public FragmentActivity mActivity;
    public TextView mTitleText;
    public static TextView sNextText;
    public TextView mArrowAction;
    public RelativeLayout mRelativeLayout;
    public static PhotoClaimFragment sPhotoClaimFragment;
    public LinearLayout mHeaderLayout;
    /**
     * Step to return to when back is pressed on the input screen; it is copied into
     * SubmissionFragment.sStepNumber and then cleared.
     */
    public static Step sCameFrom;
    /**
     * Decides which screen onResume rebuilds, so leaving for an edit screen from the confirmation
     * step and coming back restores the confirmation step.
     */
    public static Step sCurrentStep;
    public static LinearLayout sMessageLinearLayout; //Layout that holds the dynamically added messages
    public static MessageManager sMessageManager;
    /**
     * MESSAGE_1 and MESSAGE_2 sit at positions 0 and 1 of sMessageLinearLayout, and every add or
     * remove call passes both so the manager knows about the other slot.
     */
    public static Message MESSAGE_1 = new Message();
    public static Message MESSAGE_2 = new Message();
    public LinearLayout mQuickSubmitLayout;
    /**
     * Items waiting to be sent. The list is static, so the adapter, the queue worker and this
     * fragment all see the same items.
     */
    public static ArrayList<PhotoClaim> sPhotoClaimsList = new ArrayList<>();
    public static LinearLayout sNextStepLinearLayout;
    private AlertDialog.Builder alertBuilder;
    private AlertDialog agreeAlert;

    public PhotoClaimFragment() {
        // Each new instance empties the shared list, so it starts a submission with no items.
        sPhotoClaimsList.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.titleView.setVisibility(View.INVISIBLE);

        //Remove any messages still shown
        if (SubmissionFragment.MESSAGE_1.isShow())
            SubmissionFragment.sMessageManager.removeAtMessage(SubmissionFragment.sLinearLayout, 0, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);
        // Clears any message still shown by the submission screen and by this screen, using index
        // 0 for the first message and 1 for the second.
        if (SubmissionFragment.MESSAGE_2.isShow())
            SubmissionFragment.sMessageManager.removeAtMessage(SubmissionFragment.sLinearLayout, 1, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);
        if (MESSAGE_1.isShow())
            sMessageManager.removeAtMessage(sMessageLinearLayout, 0, MESSAGE_1, MESSAGE_2);
        if (MESSAGE_2.isShow())
            sMessageManager.removeAtMessage(sMessageLinearLayout, 1, MESSAGE_1, MESSAGE_2);

        // The category id is passed along, but the confirmation layout built below does not depend
        // on it.
        if (sCurrentStep == Step.PHOTO_CLAIM_CONFIRMATION)
            goToConfirmationScreen(SubmissionFragment.sClaim.getClaimTypeCategoryId());
        else
            goToInputScreen();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void setLocalization() {
        mTitleText.setText(Loc.get("submitClaim"));
        mCancelText.setText(Loc.get("cancel"));
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Reads the configured limit before any picker can be opened, so later size checks use it.
        if (PersistenceHelper.menu != null)
            sMaxPhotoClaimPhotos = PersistenceHelper.menu.getMaxPhotoClaimPhotos();

        sPhotoClaimFragment = this;

        mRootView = inflater.inflate(R.layout.fragment_photo_claim, container, false);
        sNextStepLinearLayout = mRootView.findViewById(R.id.next_step_layout);
        mRecyclerView = mRootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mTitleText = mRootView.findViewById(R.id.title_text);
        mStepInfo = mRootView.findViewById(R.id.step_info);
        mCancelText = mRootView.findViewById(R.id.cancel_text);
        // The header is inflated without a parent and only attached later by goToInputScreen or
        // goToConfirmationScreen, which both add it only while it has none.
        mServiceListView = inflater.inflate((R.layout.service_header), null);
        mTotalLayout = mServiceListView.findViewById(R.id.confirmationHeader);
        mQuestionLinearLayout = mRootView.findViewById(R.id.question_linear_layout);
        mQuestionTitle = mRootView.findViewById(R.id.question_title);
        mQuestion = mRootView.findViewById(R.id.question_text);
        mArrowAction = mRootView.findViewById(R.id.arrow_action);
        sNextText = mRootView.findViewById(R.id.next_text);
        mAddServiceLinearLayout = mServiceListView.findViewById(R.id.addServiceButton);
        mRelativeLayout = mRootView.findViewById(R.id.relativeLayout);
        mHeaderLayout = mRootView.findViewById(R.id.header_layout);
        sMessageLinearLayout = mRootView.findViewById(R.id.messages_linearLayout);
        mQuestion.setVisibility(View.GONE);
        mQuestionTitle.setVisibility(View.GONE);

        mCancelText.setOnClickListener(v -> Utils.exitMessage(getActivity(), 2));

        FontManager.setAwesomeIcons(mArrowAction, getActivity(), "fonts/fontawesome.ttf");
        mArrowAction.setText(getString(R.string.fa_angle_right));

        setLocalization();

        // mActivity is assigned only here, after the views are set up, and the confirmation screen
        // and adapter creation read it later.
        mActivity = getActivity();

        sMessageManager = new MessageManager();

        // Called here with the possibly empty list and again after every add, so the next-step
        // control reflects the current item count.
        Utils.emptyListViewColorDisable(sPhotoClaimsList, sNextStepLinearLayout);

        addBackButtonSupport(mRootView);

        return mRootView;
    }

    /**
     * Moves to confirmation only when at least one item exists; otherwise the tap does nothing.
     * Any exception is printed and the screen stays where it was.
     */
    private void confirmPhotoClaim() {
        if (photoClaimReady()) {
            try {
                goToConfirmationScreen(SubmissionFragment.sClaim.getClaimTypeCategoryId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the consent dialog with the authorization text rendered from HTML. Only "agree" starts
     * the upload: it runs QueueWorkerLongOperation on the thread pool with the item count and the
     * list. "disagree" just dismisses the dialog.
     */
    private void submitPhotoClaim() {
        try {

            alertBuilder = new AlertDialog.Builder(getContext());
            alertBuilder.setTitle(Loc.get("claimConsentAuthorization"));
            String newMessage = PersistenceHelper.legal.getAuthorization();
            alertBuilder.setMessage(Html.fromHtml(newMessage));
            alertBuilder.setPositiveButton(Loc.get("agree"), (dialog, which) -> {
                QueueWorkerLongOperation myAsyncTask = new QueueWorkerLongOperation(sPhotoClaimsList.size(), getActivity());
                // The array wraps the shared list itself, not a copy.
                myAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[]{sPhotoClaimsList});

            });

            // agreeAlert is assigned by show() below, before any button can be tapped, so the
            // dismiss call has a dialog to act on.
            alertBuilder.setNegativeButton(Loc.get("disagree"), (dialog, which) -> agreeAlert.dismiss());

            agreeAlert = alertBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the screen in input mode: it hides the confirmation header, shows the add buttons and
     * points the next control at confirmPhotoClaim. Both the camera icon and its label open the
     * image picker, and both the file icon and its label open the file picker.
     */
    public void goToInputScreen() {
        sCurrentStep = Step.PHOTO_CLAIM;
        mTotalLayout.setVisibility(View.GONE);

        mAddServiceLinearLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Adding a view that already has a parent throws IllegalStateException, so the header is
        // attached once and reused by both screens.
        if (mServiceListView.getParent() == null) {
            mQuestionLinearLayout.addView(mServiceListView);
        }
        TextView addServiceIcon = mServiceListView.findViewById(R.id.add_service_icon);
        addServiceIcon.setText(App.getContext().getString(com.vansuita.pickimage.R.string.camera));
        FontManager.setAwesomeIcons(addServiceIcon, getContext(), "fonts/portal_icons.ttf");
        addServiceIcon.setElevation(6);
        addServiceIcon.setOnClickListener(v -> choosePhoto());

        TextView addService = mServiceListView.findViewById(R.id.add_service);
        addService.setText(Loc.get("addImage"));
        addService.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        addService.setElevation(6);
        addService.setOnClickListener(v -> choosePhoto());

        TextView addSecondIcon = mServiceListView.findViewById(R.id.addSecondIcon);
        addSecondIcon.setVisibility(View.VISIBLE);
        addSecondIcon.setText(App.getContext().getString(R.string.file));
        FontManager.setAwesomeIcons(addSecondIcon, getContext(), "fonts/portal_icons.ttf");
        addSecondIcon.setElevation(6);
        addSecondIcon.setOnClickListener(v -> choosePDF());

        TextView addSecond = mServiceListView.findViewById(R.id.addSecond);
        addSecond.setVisibility(View.VISIBLE);
        addSecond.setText(Loc.get("addPDF"));
        addSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        addSecond.setElevation(6);
        addSecond.setOnClickListener(v -> choosePDF());

        mStepInfo.setText(Loc.get("photoClaim"));
        sNextText.setText(Loc.get("done"));

        // The next control's listener is replaced each time the screen switches; on the
        // confirmation screen it submits instead.
        sNextStepLinearLayout.setOnClickListener(v -> {
            confirmPhotoClaim();
        });

        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(sAdapter);
        }

        // The prompt is added only when the list is empty and the message is not already showing,
        // so repeated resumes do not stack duplicates.
        if ((sPhotoClaimsList == null || sPhotoClaimsList.size() < 1) && !MESSAGE_1.isShow()) {
            MESSAGE_1.setId(0);
            MESSAGE_1.setMessage(Loc.get("submitPhotoClaimValidationMessage"));
            MESSAGE_1.setIconId(R.string.fa_info_circle);
            sMessageManager.addMessage(sMessageLinearLayout, 0, MESSAGE_1, MESSAGE_2);
        }
    }

    /**
     * Turns the same layout into the confirmation screen: it sets the step, fills the header with
     * the item count, disclaimer, email and account number, hides the list, and makes the next
     * control open the consent dialog.
     */
    public void goToConfirmationScreen(String categoryId) {
        sCurrentStep = Step.PHOTO_CLAIM_CONFIRMATION;
        mStepInfo.setText(Loc.get("confirmation"));
        sNextText.setText(Loc.get("submit"));

        if (mServiceListView.getParent() == null) {
            mQuestionLinearLayout.addView(mServiceListView);
        }

        // Sets the next control fully opaque for the confirmation step.
        sNextStepLinearLayout.setAlpha(1f);

        LinearLayout totalLayout = mServiceListView.findViewById(R.id.confirmationHeader);
        mAddServiceLinearLayout.setVisibility(View.INVISIBLE);
        TextView totalAmountLabel = totalLayout.findViewById(R.id.totalAmountLabel);
        TextView totalAmount = totalLayout.findViewById(R.id.totalAmount);
        totalAmount.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        params.setMargins(0, 0, 0, 0);
        totalAmountLabel.setLayoutParams(params);
        // With three items, "[placeholder]" in the localized text becomes "3".
        totalAmountLabel.setText(Loc.get("photoClaimAppsConfirmationMessage").replace("[placeholder]", String.valueOf(sPhotoClaimsList.size())));
        totalAmountLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        totalAmountLabel.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView emailText = totalLayout.findViewById(R.id.email_text);
        TextView emailView = totalLayout.findViewById(R.id.email);
        TextView emailIcon = totalLayout.findViewById(R.id.email_icon);

        TextView bankingInfoText = totalLayout.findViewById(R.id.banking_info_text);
        TextView bankingInfo = totalLayout.findViewById(R.id.banking_info);
        TextView bankingIcon = totalLayout.findViewById(R.id.banking_icon);

        TextView disclaimerText = totalLayout.findViewById(R.id.disclaimerTx);
        disclaimerText.setVisibility(View.VISIBLE);
        disclaimerText.setText(ProfileUtil.messagesDisclaimer());

        // French text uses a 10dip disclaimer, and every other language uses 12dip.
        if (Loc.isFrench())
            disclaimerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        else
            disclaimerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        FontManager.setAwesomeIcons(emailIcon, mActivity, "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(bankingIcon, mActivity, "fonts/fontawesome.ttf");

        emailText.setText(Loc.get("personalEmail"));

        // The email is filled only when contact data is loaded; otherwise the view keeps whatever
        // text it had.
        if (PersistenceHelper.contact != null)
            emailView.setText(PersistenceHelper.contact.getEmail());

        bankingInfoText.setText(Loc.get("accountNumber"));
        bankingInfo.setText(PersistenceHelper.bankingInformation.getAccountNumber());

        emailIcon.setText(mActivity.getString(R.string.fa_edit));
        bankingIcon.setText(mActivity.getString(R.string.fa_edit));
        LinearLayout hsaWellnessBalanceLayout = totalLayout.findViewById(R.id.hsaWellnessBalanceLayout);
        hsaWellnessBalanceLayout.setVisibility(View.GONE);

        // Tapping the email value or its icon opens the email editor (type 1), and tapping the
        // banking value or icon opens the banking editor (type 0). Each first marks the submission
        // flow as no longer at its beginning.
        emailView.setOnClickListener(v -> {
            SubmissionFragment.sBeginningOfFlow = false;
            changeFragment(mActivity, 1);
        });

        emailIcon.setOnClickListener(v -> {
            SubmissionFragment.sBeginningOfFlow = false;
            changeFragment(mActivity, 1);
        });

        bankingInfo.setOnClickListener(v -> {
            SubmissionFragment.sBeginningOfFlow = false;
            changeFragment(mActivity, 0);
        });
        bankingIcon.setOnClickListener(v -> {
            SubmissionFragment.sBeginningOfFlow = false;
            changeFragment(mActivity, 0);
        });

        totalLayout.setVisibility(View.VISIBLE);
        sNextStepLinearLayout.setOnClickListener(v -> {
            submitPhotoClaim();
        });
        mRecyclerView.setVisibility(View.GONE);

        // Registers the back handler again and puts focus back on the root view, so back presses
        // keep reaching the key listener after the layout changes.
        addBackButtonSupport(mRootView);
    }

    /**
     * Names the image "photo_" plus the current date-time with a .jpg extension, labels it
     * image/jpeg, and keeps the bitmap on the asset next to its encoded blob.
     */
    private PhotoClaim createPhotoClaimFromBitmap(Bitmap bitmap) {
        String name = "photo_" + Utils.getDateTime() + ".jpg";
        return createPhotoClaim(Utils.encodeImage(bitmap, 90), name, "image/jpeg", bitmap);
    }

    /**
     * Wraps one upload in an Asset (name, MIME type, base64 blob and an optional in-memory bitmap,
     * which is null for files) and stamps the claim with the upload date and the current claim's
     * benefit id. The claim's answers are attached when present; with null or empty answers the
     * item's own answers list is cleared instead.
     */
    private PhotoClaim createPhotoClaim(String base64Blob, String name, String contentType, @Nullable Bitmap bitmap) {
        PhotoClaim photoClaim = new PhotoClaim();
        Asset asset = new Asset();
        asset.setName(name);
        asset.setMimeType(contentType);
        asset.setBlob(base64Blob);
        asset.setTransientBitmap(bitmap);
        photoClaim.setUploadDate(Utils.getUploadDate());
        photoClaim.setPhotoClaim(asset);
        photoClaim.setBenefitId(SubmissionFragment.sClaim.getBenefitId());

        if (SubmissionFragment.sClaim.getAnswers() != null && SubmissionFragment.sClaim.getAnswers().size() != 0) {
            photoClaim.setAnswers(SubmissionFragment.sClaim.getAnswers());
        } else {
            photoClaim.getAnswers().clear();
        }
        return photoClaim;
    }

    /**
     * The list and adapter are replaced together when the list is empty, so the adapter always
     * holds the list that receives items. Once an item is in, the list is non-empty, so any prompt
     * message is removed. Focus then moves to the next-step control.
     */
    private void addPhotoClaimToList(PhotoClaim photoClaim) {
        if (sPhotoClaimsList != null && sPhotoClaimsList.size() > 0) {
            sPhotoClaimsList.add(photoClaim);
        } else {
            sPhotoClaimsList = new ArrayList<>();
            sPhotoClaimsList.add(photoClaim);
            sAdapter = new PhotoClaimRecyclerViewAdapter(sPhotoClaimsList, getContext(), mActivity);
            mRecyclerView.setAdapter(sAdapter);
        }

        sAdapter.notifyDataSetChanged();
        Utils.emptyListViewColorDisable(sPhotoClaimsList, sNextStepLinearLayout);

        if (sPhotoClaimsList != null && sPhotoClaimsList.size() > 0) {

            if (MESSAGE_1.isShow())
                sMessageManager.removeAtMessage(sMessageLinearLayout, 0, MESSAGE_1, MESSAGE_2);
            if (MESSAGE_2.isShow())
                sMessageManager.removeAtMessage(sMessageLinearLayout, 1, MESSAGE_1, MESSAGE_2);
        }

        sNextStepLinearLayout.requestFocus();
    }

    /**
     * True only for a non-null list with at least one item; confirmPhotoClaim relies on it.
     */
    public boolean photoClaimReady() {
        return (sPhotoClaimsList != null && sPhotoClaimsList.size() > 0);
    }

    /**
     * The limit is checked before the picker opens. With a limit of 10 and 10 items, only the
     * limit toast is shown. Nothing happens when MainActivity.instance is null.
     */
    private void choosePDF() {
        if (sPhotoClaimsList != null && sPhotoClaimsList.size() >= sMaxPhotoClaimPhotos) {
            showMaxPhotosToast();
            return;
        }

        MainActivity appCompactActivity = MainActivity.instance;
        if (appCompactActivity != null) {
            // MainActivity receives a new task and runs the file selection; the task then reads
            // the chosen Uri off the main thread.
            appCompactActivity.selectFileWithIntent(new OpenFileAsyncTask());
        }
    }

    /* Reads the picked file as base64 in the background and adds it to the list
     in onPostExecute().
    */
    public class OpenFileAsyncTask extends AsyncTask<Uri, Void, String> {

        /**
         * Both fields are written in doInBackground and read in onPostExecute, which AsyncTask
         * runs afterwards on the main thread.
         */
        Uri uri;
        String fileName;

        @Override
        protected String doInBackground(Uri... uris) {
            uri = uris[0];

            fileName = Utils.fileNameFromUri(uri);
            // Falls back to the Uri's last path segment when no display name can be resolved.
            if (fileName == null) fileName = uri.getLastPathSegment();

            return Utils.base64FromUri(uri);
        }

        @Override
        protected void onPostExecute(String s) {
            // A null result adds nothing and shows nothing, so the list is unchanged.
            if (s == null) return; // Failed to base64 the document

            // Every item from the file picker is labelled application/pdf, whatever was chosen,
            // and carries no bitmap.
            PhotoClaim pdfClaim = createPhotoClaim(s, fileName, "application/pdf", null);
            // Keeps the source Uri on the asset next to the encoded content.
            pdfClaim.getPhotoClaim().setTransientFileUri(uri);
            addPhotoClaimToList(pdfClaim);
        }
    }

    /**
     * Same limit check as choosePDF. The picker dialog opens only when Utils reports that camera
     * and gallery permissions are granted, and cancelling it does nothing.
     */
    private void choosePhoto() {
        if (sPhotoClaimsList != null && sPhotoClaimsList.size() >= sMaxPhotoClaimPhotos) {
            showMaxPhotosToast();
            return;
        }

        if (Utils.getCameraGalleryPermissions(getActivity())) {
            PickSetup setup = new PickSetup()
                    .setCameraButtonText(Loc.get("camera"))
                    .setGalleryButtonText(Loc.get("gallery"))
                    .setCancelText(Loc.get("cancel"))
                    .setMaxSize(Constants.IMAGE_MAX_SIZE)
                    .setTitle(Loc.get("sourceSelection"));
            PickImageDialog.build(setup)
                    .setOnPickCancel(() -> {
                    })
                    .setOnPickResult(new IPickResult() {
                        @Override
                        public void onPickResult(PickResult r) {
                            // A result without a bitmap is ignored and adds no item.
                            if (r.getBitmap() != null) {
                                PhotoClaim photoClaim = createPhotoClaimFromBitmap(r.getBitmap());
                                addPhotoClaimToList(photoClaim);
                            }

                        }
                    }).show(getActivity());
        }
    }

    private void showMaxPhotosToast() {
        // With a limit of 10, "[placeholder]" becomes "10".
        String toast = Loc.get("maximumPhotosPerSubmissionBlurb").replace("[placeholder]", sMaxPhotoClaimPhotos + "");
        Toast.makeText(App.getContext(), toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * The root view must be focusable in touch mode and hold focus to receive key events. Back is
     * handled on key-up only: from confirmation it returns to the input screen; otherwise it flags
     * the return to SubmissionFragment, restores its step from sCameFrom and pops the back stack.
     * Handled back presses return true, and every other key returns false.
     */
    private void addBackButtonSupport(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (sCurrentStep == Step.PHOTO_CLAIM_CONFIRMATION) {
                    goToInputScreen();
                } else {
                    SubmissionFragment.sBackFromPhotoClaim = true;
                    SubmissionFragment.sStepNumber = sCameFrom;
                    // Cleared once handed over, so a later back press cannot reuse a stale step.
                    sCameFrom = null;
                    SubmissionFragment.showRxFlag = true;
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                return true;
            }

            return false;
        });
    }

    /**
     * Type 0 opens the banking editor with origin "photoClaim", and type 1 opens the email editor
     * with its photo-claim flag set. Any other value does nothing. The fragment replaces
     * content_frame, and the transaction is not added to the back stack.
     */
    public static void changeFragment(Context context, int type) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();

        switch (type) {
            // Banking Info
            case 0:
                fragment = new BankingEditClaimFragment();
                bundle.putString("origin", "photoClaim");
                fragment.setArguments(bundle);
                break;

            // Email
            case 1:
                fragment = new ProfilePreferencesEditFragment();
                ((ProfilePreferencesEditFragment) fragment).originPhotoClaim = true;
                break;

        }

        if (fragment != null) {
            FragmentTransaction transaction = (((FragmentActivity) context)).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();
        }
    }
}
