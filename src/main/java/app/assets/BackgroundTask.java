/*
 * Runs one of several background jobs on the Android AsyncTask thread and hands the result back to
 * a screen. The jobs are encoding a picked file for claim, message or proof uploads, building an
 * image from a camera or gallery pick, three kinds of login, downloading and opening a PDF,
 * submitting a claim and starting its adjudication, and loading pages of claim history. The final
 * mode field is set by the constructor and selects the branch in each of doInBackground,
 * onPreExecute, onProgressUpdate and onPostExecute, so one instance carries one job from start to
 * finish. The untyped fields value, owner and extra carry state between those phases:
 * doInBackground mostly fills value and extra, and the UI-thread callbacks read them back with
 * casts that depend on the mode. Login modes 3, 4 and 6 report a status code through
 * publishProgress, while the other modes deliver through the return value.
 */
package app.assets;

import app.work.CallbackHolder;
import app.work.LoginFormHolder;
import app.work.UploadRequest;

import app.session.PasswordChangeDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.state.AppSession;
import app.media.ImageData;
import app.picker.ImagePickerOptions;
import app.attachment.AttachmentPickerDialog;
import app.media.source.PickSource;
import app.session.LoginSession;
import app.session.SessionLock;
import app.listeners.ResultListener;
import app.messages3.MessageReplyFragment;
import app.biometric.BiometricUtils;
import app.claims.handler.ClaimPhotosFragment;
import app.claims2.ClaimsHistoryFragment;
import app.strings.Strings;
import app.util2.AppUtils;
import app.util2.ResponseProvider;
import nortero.ProofFragment;
import adjudication.AdjudicationTask;
import adjudication.AutoAdjudicator;
import adjudication.ClaimSubmitFragment;
import app.callbacks.BankingCheckTask;
import app.claim.ClaimContext;
import app.upload.UploadHost;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javax.crypto.NoSuchPaddingException;

import okhttp3.ResponseBody;

import portal.aqua.portal.R;
import portal.aqua.claims.AdjudicationModal;
import portal.aqua.claims.history.response.HistoryClaimResponse;
import portal.aqua.entities.Asset;
import portal.aqua.entities.Claim;
import portal.aqua.entities.ClaimHistoryEntry;
import portal.aqua.entities.ErrorResponse;
import portal.aqua.entities.Menu;
import portal.aqua.entities.PhotoClaim;
import portal.aqua.entities.ServiceItem;
import portal.aqua.entities.ServiceItemRx;
import portal.aqua.entities.UserBody;
import portal.aqua.login.LoginActivity;
import portal.aqua.login.MultiClientActivity;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;

/**
 * Extends the raw AsyncTask, so params, progress and results are all Object and each branch casts
 * them back. Callers must pass arrays of the exact element type the mode expects, e.g. execute(new
 * Uri[]{uri}) for modes 0, 1, 5, 7 and 8. A plain execute(uri) builds an Object[], and the cast to
 * Uri[] in doInBackground then throws ClassCastException. As with any AsyncTask, an instance can
 * be executed only once.
 */
public final class BackgroundTask extends AsyncTask {
    /**
     * Equals the mode whose branches encode a picked file and upload it through a
     * PhotoClaimFragment.
     */
    public static final int TASK_PHOTO_CLAIM_FILE = 0;
    /**
     * No shown case matches -1, so a task in this mode takes the default branches, which are the
     * claim-history ones.
     */
    public static final int NO_MODE = -1;
    // Mode-dependent state: a file Uri, a password, a claim or a server response
    public Object value;
    /**
     * Set once at construction and read by each of the four AsyncTask callbacks, so the branch
     * taken is the same in every phase of one run.
     */
    public final int mode;
    // The object this task reports back to
    public Object owner;
    // Mode-dependent state: a file name, a user name, a content manager or a dialog
    public Object extra;

    /**
     * Used for mode 2, the image pick. Before execute, the caller must set value to a
     * WeakReference to the UploadHost, extra to a WeakReference to the ImagePickerOptions and
     * owner to a BankingCheckTask. The later casts check only owner and the referenced host for
     * null.
     */
    public BackgroundTask() {
        this.mode = 2;
    }

    /**
     * Constructor for modes that need only an owner, whose type must match the mode. For example,
     * 0 takes a PhotoClaimFragment, 1 a ClaimPhotosFragment, 3 a LoginActivity, 4 a
     * LoginFormHolder, 5 a MessageReplyFragment, 6 a CallbackHolder, 8 a ProofFragment and 9 a
     * ClaimSubmitFragment. The fields value and extra start null and doInBackground fills them.
     */
    public BackgroundTask(final int mode, final Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Mode 7 keeps the Activity in extra, where the content resolver, the toasts and the PDF
     * chooser use it. It keeps the ResponseProvider in owner, which supplies the download.
     */
    public BackgroundTask(final Activity activity, ResponseProvider responseProvider) {
        this.mode = 7;
        this.extra = activity;
        this.owner = responseProvider;
    }

    /**
     * Mode 10 reuses the ContentManager held in extra for the overpayment, photo-claim and history
     * requests, while the receipt lookup creates its own.
     */
    public BackgroundTask(final ClaimsHistoryFragment fragment) {
        this.mode = 10;
        this.owner = fragment;
        this.extra = new ContentManager();
    }

    /**
     * Runs on the worker thread. Each case reads its own params array type and stores in value and
     * extra what the UI callbacks will need. Login cases return null and report through
     * publishProgress; the others return the data that onPostExecute consumes.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0:
            case 1:
            case 5:
            case 8: {
                // Only the first Uri is used. It is kept in value so that onPostExecute can
                // measure the file and attach it.
                Uri uri = ((Uri[]) params)[0];
                value = uri;
                // Takes the name from AppUtils.getFileName and falls back to the Uri's last path
                // segment when that returns null, so extra holds a name for the Asset built later.
                if ((extra = AppUtils.getFileName(uri)) == null) {
                    extra = ((Uri) value).getLastPathSegment();
                }
                // The encoded file comes back as a String. A null return tells onPostExecute that
                // encoding failed: modes 1 and 8 then restore the pick buttons, while modes 0 and
                // 5 do nothing.
                return AppUtils.encodeFile((Uri) value);
            }
            case 2: {
                Intent[] intents = (Intent[]) params;
                ImageData imageData = new ImageData();
                // The host is held weakly. If it has been collected, an Error is only logged and
                // an empty ImageData is returned, which onPostExecute still hands to the listener.
                UploadHost host = (UploadHost) ((WeakReference) value).get();
                if (host == null) {
                    new Error(App.context.getString(R.string.claims_string_001b)).printStackTrace();
                } else {
                    try {
                        Intent intent = intents[0];
                        // Missing picked data, or data pointing at the capture file, means a camera shot
                        boolean fromCamera = intent == null || intent.getData() == null
                                || intent.getData().toString().contains(host.getCaptureFile().toString())
                                || intent.getData().toString().contains("to_be_replaced");
                        ClaimContext context = host.context;
                        // The pick source tells the request whether to read the capture file or
                        // the picked Uri. The same Uri is stored in imageData so the listener sees
                        // which image was used.
                        UploadRequest request = new UploadRequest(0);
                        request.context = context;
                        request.options = (ImagePickerOptions) ((WeakReference) extra).get();
                        request.source = fromCamera ? PickSource.CAMERA : PickSource.GALLERY;
                        Uri uri;
                        if (fromCamera) {
                            uri = Uri.fromFile(host.getCaptureFile());
                        } else {
                            uri = intent.getData();
                        }
                        request.uri = uri;
                        imageData.uri = uri;
                        // Loading and building happen here on the worker thread. An exception from
                        // either leaves imageData with its uri set but no bitmap, and that partial
                        // result is still returned.
                        request.load();
                        imageData.bitmap = request.build();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return imageData;
            }
            case 3: {
                String[] credentials = (String[]) params;
                try {
                    new ContentManager();
                    extra = credentials[0];
                    value = credentials[1];
                    LoginSession.instance = null;
                    Integer[] progress = new Integer[1];
                    // Sends the trimmed user name and the untrimmed password, and the returned
                    // status goes to onProgressUpdate. The biometric flag is set only when login
                    // returns, not when it throws.
                    int status = LoginSession.getInstance().login(new UserBody(((String) extra).trim(), (String) value));
                    AppSession.biometricLogin = true;
                    progress[0] = status;
                    publishProgress(progress);
                } catch (UnknownHostException uk) {
                    // A host lookup failure is reported as 499, which onProgressUpdate sends to
                    // its >= 400 branch and the generic login error.
                    publishProgress(new Integer[]{499});
                } catch (Exception ex) {
                    // Other failures report the session's lastStatus, so the UI reacts as it would
                    // to the last status the session stored.
                    publishProgress(new Integer[]{LoginSession.getInstance().lastStatus});
                    ex.printStackTrace();
                }
                return null;
            }
            case 4: {
                String[] credentials = (String[]) params;
                LoginFormHolder holder = (LoginFormHolder) owner;
                try {
                    extra = credentials[0];
                    value = credentials[1];
                    // The user name is saved before the login call, so it is kept even when the
                    // login then fails.
                    if (((AppCompatCheckBox) holder.saveUsername).isChecked()) {
                        AppUtils.putPreference("username", (String) extra);
                    }
                    LoginSession.instance = null;
                    Integer[] progress = new Integer[1];
                    int status = LoginSession.getInstance().login(new UserBody(((String) extra).trim(), (String) value));
                    // Marks this session as a password login, the opposite of mode 3.
                    AppSession.biometricLogin = false;
                    progress[0] = status;
                    publishProgress(progress);
                } catch (UnknownHostException uk) {
                    publishProgress(new Integer[]{499});
                } catch (Exception ex) {
                    publishProgress(new Integer[]{LoginSession.getInstance().lastStatus});
                    ex.printStackTrace();
                }
                return null;
            }
            case 6: {
                String[] credentials = (String[]) params;
                // Starting at 499 means that a throw inside confirmBioLogin, before status is
                // assigned, is reported as 499 and lands in the generic error branch.
                int status = 499;
                try {
                    extra = credentials[0];
                    value = credentials[1];
                    Integer[] progress = new Integer[1];
                    // Unlike modes 3 and 4, this mode does not clear LoginSession.instance. The
                    // credentials stay in extra and value so that onProgressUpdate can store them
                    // after a 200.
                    status = LoginSession.getInstance().confirmBioLogin(new UserBody(((String) extra).trim(), (String) value));
                    AppSession.biometricLogin = false;
                    progress[0] = status;
                    publishProgress(progress);
                } catch (UnknownHostException uk) {
                    publishProgress(new Integer[]{499});
                } catch (Exception ex) {
                    publishProgress(new Integer[]{status});
                    ex.printStackTrace();
                }
                return null;
            }
            case 7: {
                Uri[] uris = (Uri[]) params;
                // When owner is null no download is tried and null is returned, so onPostExecute
                // skips the copy.
                ResponseProvider responseProvider = (ResponseProvider) owner;
                ResponseBody body = null;
                if (responseProvider != null) {
                    // The destination Uri is kept for onPostExecute, which writes the body there.
                    value = uris[0];
                    try {
                        body = responseProvider.responseBody();
                    } catch (Exception ex) {
                        // A failed download leaves the body null
                    }
                }
                return body;
            }
            case 9: {
                // Cleared first so that a failure before setClaimSubmission returns leaves value
                // null, which onPostExecute treats as a failed submission.
                value = null;
                String result;
                try {
                    // Each service's amounts are normalised before sending: the dollar sign is
                    // removed and the text trimmed, e.g. " $12.50 " becomes "12.50". For rx claims
                    // the dispensing fee also loses its dollar sign but is not trimmed.
                    for (int i = 0; i < ClaimSubmitFragment.claim.getServices().size(); i++) {
                        final ServiceItem item = (ServiceItem) ClaimSubmitFragment.claim.getServices().get(i);
                        if (item.getCobAmount() != null) {
                            item.setCobAmount(item.getCobAmount().replace("$", "").trim());
                        }
                        // The category test ignores case, and for an rx claim every service must
                        // be a ServiceItemRx because of the cast.
                        if (ClaimSubmitFragment.claim.getClaimTypeCategoryId().equalsIgnoreCase("rx")) {
                            String pat = ((ServiceItemRx) item).getDispensingFee();
                            if (pat != null) {
                                ((ServiceItemRx) item).setDispensingFee(pat.replace("$", ""));
                            }
                        }
                        // A null amount throws here, so the submission ends in the catch with
                        // value still null.
                        item.setAmount(item.getAmount().replace("$", "").trim());
                    }
                    ContentManager cm = new ContentManager();
                    // The claim returned by setClaimSubmission is stored in value, which
                    // onPostExecute reads as a Claim.
                    this.value = cm.setClaimSubmission(ClaimSubmitFragment.claim, AppSession.userInfo.getEeClId());
                    result = "Executed";
                } catch (Exception e) {
                    e.printStackTrace();
                    // This branch never returns null: it returns either "Executed" or the
                    // exception text. onPostExecute decides success from value, not from this
                    // string.
                    result = e.toString();
                }
                return result;
            }
            default: {
                // filters holds, in order, the time period, claim type, claimant and claim status
                // ids, with the paging cursor at index 4. A shorter array throws before the try.
                String[] filters = (String[]) params;
                final ClaimsHistoryFragment fragment = (ClaimsHistoryFragment) owner;
                // A null cursor marks a fresh load. Only then are overpayments checked and are the
                // receipt and photo-claim lists merged into the history in onPostExecute.
                fragment.cursor = filters[4];
                LinkedList <ClaimHistoryEntry> visible = fragment.visibleItems;
                LinkedList <ClaimHistoryEntry> loaded = fragment.loadedItems;
                LinkedList <ClaimHistoryEntry> cached = fragment.pageItems;
                // The filters are kept in static fields, so the requests below and later loads use
                // the same selection.
                ClaimsHistoryFragment.lastTimePeriodId = filters[0];
                ClaimsHistoryFragment.lastClaimTypeId = filters[1];
                ClaimsHistoryFragment.lastClaimantId = filters[2];
                ClaimsHistoryFragment.lastClaimStatusId = filters[3];
                try {
                    if (fragment.cursor == null) {
                        try {
                            List <?> overpayments = ((ContentManager) extra).getOverpayments(AppSession.userInfo.getEeClId(), "ALL");
                            // A failure in the overpayment lookup only hides the overpayments
                            // button; it does not fail the page load.
                            fragment.hasOverpayments = overpayments != null && !overpayments.isEmpty();
                        } catch (Exception e)  {
                            fragment.hasOverpayments = false;
                            e.printStackTrace();
                        }
                    }
                    // Turns the time period id into a start and an end date, passed as range[0]
                    // and range[1] to each request below.
                    final String[] range = AppUtils.getDateRange(ClaimsHistoryFragment.lastTimePeriodId);
                    // The receipt-needing claims are requested only while the cached list is
                    // empty, so later pages keep the first result.
                    if (cached.isEmpty()) {
                        HistoryClaimResponse cachedResponse = new ContentManager().getClaimNeedingReceipt(AppSession.userInfo.getEeClId(),
                        ClaimsHistoryFragment.lastClaimTypeId, ClaimsHistoryFragment.lastClaimantId,
                        ClaimsHistoryFragment.lastClaimStatusId, range[0], range[1]);
                        if (cachedResponse != null) {
                            for (final ClaimHistoryEntry current: cachedResponse.getCollection()) {
                                // A cached entry is kept when it has a type or when its first
                                // service carries a photo claim; one with neither a type nor
                                // services is skipped.
                                if (
                                        current.getType() != null ||
                                        !current.getServices().isEmpty() && current.getServices().get(0).getPhotoClaim() != null
                                ) {
                                    cached.add(current);
                                }
                            }
                        }
                    }
                    // Photo claims are fetched once per list, and never when skipInitialLoad is
                    // set.
                    if (
                            !ClaimsHistoryFragment.skipInitialLoad && loaded.isEmpty()
                    ) {
                        // value holds the photo-claim response only until the history response
                        // below overwrites it; onPostExecute reads only the history response.
                        this.value = ((ContentManager) extra).getPhotoClaims(
                        AppSession.userInfo.getEeClId(), ClaimsHistoryFragment.lastClaimTypeId,
                        ClaimsHistoryFragment.lastClaimStatusId, range[0], range[1]);

                        if (value != null) {
                            for (final ClaimHistoryEntry current: ((HistoryClaimResponse) value).getCollection()) {
                                if (current != null) {
                                    // Null entries are dropped, and each non-null photo claim is
                                    // kept without further filtering.
                                    loaded.add(current);
                                }
                            }
                        }
                    }
                    // Requests page fragment.page with a page size of 20 and the same filters. A
                    // throw here skips the page increment and returns TASK_ERROR.
                    this.value = ((ContentManager) extra).getClaimHistory(AppSession.userInfo.getEeClId(),
                            fragment.page, 20, ClaimsHistoryFragment.lastClaimTypeId, ClaimsHistoryFragment.lastClaimantId,
                            ClaimsHistoryFragment.lastClaimStatusId, range[0], range[1]);

                    if (value != null) {
                        for (final ClaimHistoryEntry current: ((HistoryClaimResponse) value).getCollection()) {
                            // Entries with neither a type nor photo claims are left out of the
                            // visible list.
                            if (
                                    current.getType() != null ||
                                            current.getPhotoClaims() != null
                            ) {
                                visible.add(current);
                            }
                        }
                    }
                    // The page advances only after every request succeeded, so a load after
                    // TASK_ERROR asks for the same page again.
                    fragment.page++;
                    return "TASK_EXECUTED";
                } catch (Exception e) {
                    e.printStackTrace();
                    return "TASK_ERROR";
                }
            }
        }
    }

    /**
     * Runs on the UI thread with doInBackground's return value. Each case casts result back to the
     * type its background branch returned.
     */
    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0: {
                if (((String) result) != null) {
                    // Files above the size limit are rejected
                    long fileSize = 0;
                    // Reads the size through the content resolver. If opening the descriptor
                    // throws an IOException, fileSize stays 0 and the file passes the size check.
                    try (AssetFileDescriptor afd = ((PhotoClaimFragment) owner).getContext().getContentResolver().openAssetFileDescriptor((Uri) value, "r")) {
                        fileSize = afd.getLength();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Example: a file of 10484737 bytes gets the cannotSave alert and is not
                    // uploaded, while one of exactly 10484736 bytes is accepted.
                    if (fileSize > 10484736L) {
                        String cannotSave = Strings.get("cannotSave");
                        String fileTooBlurb = Strings.get("fileTooBigBlurb");
                        BiometricUtils.showAlert(((PhotoClaimFragment) owner).getContext(), cannotSave, fileTooBlurb);
                    } else {
                        ((PhotoClaimFragment) owner).newAsset = new Asset();
                        ((PhotoClaimFragment) owner).newAsset.setName((String) extra);
                        ((PhotoClaimFragment) owner).newAsset.setMimeType( "application/pdf");
                        ((PhotoClaimFragment) owner).newAsset.setTransientFileUri((Uri) value);
                        // The encoded content, the name and the fixed PDF mime type go into a
                        // PhotoClaim. The transient Uri is set on both the new Asset and the
                        // PhotoClaim before the upload.
                        PhotoClaim pc = PhotoClaimFragment.buildPhotoClaim(((String) result), (String) extra, "application/pdf", null);
                        pc.getPhotoClaim().setTransientFileUri((Uri) value);

                        ((PhotoClaimFragment) owner).uploadPhoto(pc);
                    }
                }
                break;
            }
            case 1: {
                if (((String) result) == null) {
                    // Encoding failed, so the two pick buttons come back and the remove button is
                    // hidden; a file rejected for size gets the same state. These buttons are
                    // static fields of ClaimPhotosFragment.
                    ClaimPhotosFragment.removeButton.setVisibility(View.INVISIBLE);
                    ClaimPhotosFragment.pickPhotoButton.setVisibility(View.VISIBLE);
                    ClaimPhotosFragment.pickFileButton.setVisibility(View.VISIBLE);
                } else {
                    // Files above the size limit are rejected
                    long fileSize = 0;
                    try (AssetFileDescriptor afd = ((ClaimPhotosFragment) owner).getContext().getContentResolver().openAssetFileDescriptor((Uri) value, "r")) {
                        fileSize = afd.getLength();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (fileSize > 10484736L) {
                        ClaimPhotosFragment.removeButton.setVisibility(View.INVISIBLE);
                        ClaimPhotosFragment.pickPhotoButton.setVisibility(View.VISIBLE);
                        ClaimPhotosFragment.pickFileButton.setVisibility(View.VISIBLE);
                        String cannotSave = Strings.get("cannotSave");
                        String fileTooBigBlurb = Strings.get("fileTooBigBlurb");
                        BiometricUtils.showAlert(((ClaimPhotosFragment) owner).getContext(), cannotSave, fileTooBigBlurb);
                    } else {
                        // An accepted file swaps the pick buttons for the remove button, and
                        // selectedAsset holds the file for the fragment.
                        ClaimPhotosFragment.removeButton.setVisibility(View.VISIBLE);
                        ClaimPhotosFragment.pickPhotoButton.setVisibility(View.GONE);
                        ClaimPhotosFragment.pickFileButton.setVisibility(View.GONE);
                        ((ClaimPhotosFragment) owner).selectedAsset = new Asset();
                        ((ClaimPhotosFragment) owner).selectedAsset.setName((String) extra);
                        ((ClaimPhotosFragment) owner).selectedAsset.setMimeType("application/pdf");
                        ((ClaimPhotosFragment) owner).selectedAsset.setTransientFileUri((Uri) value);
                        ((ClaimPhotosFragment) owner).cameraIconLabel.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 2: {
                // The ImageData is delivered even when it has no bitmap. When owner is set, the
                // dialog is dismissed whether or not it has a listener.
                ImageData imageData = (ImageData) result;
                BankingCheckTask callback = (BankingCheckTask) owner;
                if (callback != null) {
                    AttachmentPickerDialog dialog = (AttachmentPickerDialog) callback.dialog;
                    ResultListener listener = dialog.host;
                    if (listener != null) {
                        listener.onResult(imageData);
                    }
                    // dismissAllowingStateLoss lets the dismissal go through even after the
                    // activity has saved its state.
                    dialog.dismissAllowingStateLoss();
                }
                break;
            }
            case 3: {
                // Only hides the loading dialog. The login outcome was already handled in
                // onProgressUpdate, whose posted update runs before this callback.
                AppUtils.showLoadingDialog((LoginActivity) owner, false);
                super.onPostExecute(result);
                break;
            }
            case 4: {
                AppUtils.showLoadingDialog((Activity) ((LoginFormHolder) owner).activity, false);
                super.onPostExecute(result);
                break;
            }
            case 5: {
                // An encoded file becomes a PDF Asset attached to the reply; a null result adds
                // nothing and shows nothing.
                if (((String) result) != null) {
                    Asset asset = new Asset();
                    asset.setName((String) extra);
                    asset.setMimeType("application/pdf");
                    asset.setTransientFileUri((Uri) value);
                    ((MessageReplyFragment) owner).addAttachment(asset);
                }
                break;
            }
            case 6: {
                AppUtils.showLoadingDialog((Activity) ((CallbackHolder) owner).activity, false);
                super.onPostExecute(result);
                break;
            }
            case 7: {
                // result is the ResponseBody. It is null when the provider was missing or threw,
                // and then nothing is written or opened.
                if (result != null) {
                    final Uri uri = (Uri) value;
                    OutputStream outputStream = null;
                    InputStream inputStream = null;
                    final byte[] fileReader = new byte[4096];
                    try {
                        // Copies the body in 4096-byte chunks until read returns -1, and opens the
                        // PDF only after flush succeeds.
                        inputStream = ((ResponseBody) result).byteStream();
                        outputStream = ((Activity) extra).getContentResolver().openOutputStream(uri);
                        while (true) {
                            int read = inputStream.read(fileReader);
                            if (read == -1) {
                                break;
                            }
                            outputStream.write(fileReader, 0, read);
                        }
                        outputStream.flush();
                        openPdf(uri);
                    } catch (Exception e) {
                        // A failed copy is logged and reported to the user
                        e.printStackTrace();
                        Toast.makeText((Activity) extra, Strings.getText("serverError"), Toast.LENGTH_LONG).show();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            }
            case 8: {
                // Encoding failed, so the proof fragment returns to its pick state and
                // re-evaluates its submit button through canSubmit.
                if (((String) result) == null) {
                    ((ProofFragment) owner).clearButton.setVisibility(View.INVISIBLE);
                    ((ProofFragment) owner).galleryButton.setVisibility(View.VISIBLE);
                    ((ProofFragment) owner).cameraButton.setVisibility(View.VISIBLE);
                    ((ProofFragment) owner).setSubmitEnabled(((ProofFragment) owner).canSubmit());
                } else {
                    // Files above the size limit are rejected
                    long fileSize = 0;
                    try (AssetFileDescriptor afd = ((ProofFragment) owner).getContext().getContentResolver().openAssetFileDescriptor((Uri) value, "r")) {
                        fileSize = afd.getLength();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Uses the same size limit as modes 0 and 1. A rejected file also leaves the
                    // fragment in its pick state.
                    if (fileSize > 10484736L) {
                        ((ProofFragment) owner).clearButton.setVisibility(View.INVISIBLE);
                        ((ProofFragment) owner).galleryButton.setVisibility(View.VISIBLE);
                        ((ProofFragment) owner).cameraButton.setVisibility(View.VISIBLE);
                        ((ProofFragment) owner).setSubmitEnabled(((ProofFragment) owner).canSubmit());
                        String cannotSave = Strings.get("cannotSave");
                        String fileTooBigBlurb = Strings.get("fileTooBigBlurb");
                        BiometricUtils.showAlert(((ProofFragment) owner).getContext(), cannotSave, fileTooBigBlurb);
                    } else {
                        ((ProofFragment) owner).clearButton.setVisibility(View.VISIBLE);
                        ((ProofFragment) owner).galleryButton.setVisibility(View.GONE);
                        ((ProofFragment) owner).cameraButton.setVisibility(View.GONE);
                        ((ProofFragment) owner).selectedFile = new Asset();
                        ((ProofFragment) owner).selectedFile.setName((String) extra);
                        ((ProofFragment) owner).selectedFile.setMimeType("application/pdf");
                        ((ProofFragment) owner).selectedFile.setTransientFileUri((Uri) value);
                        ((ProofFragment) owner).removeIcon.setVisibility(View.VISIBLE);
                        ((ProofFragment) owner).updateFileInfo();
                        ((ProofFragment) owner).setSubmitEnabled(((ProofFragment) owner).canSubmit());
                    }
                }
                break;
            }
            case 9: {
                // Closes the loading dialog opened in onPreExecute first, whichever way the
                // submission ended.
                AppUtils.showLoadingDialog(((ClaimSubmitFragment) owner).getActivity(), false);
                // result is never null for this mode, so the real success test is the Claim held
                // in value.
                if (result != null) {
                    Claim c = (Claim) this.value;
                    if (c != null) {
                        // A returned claim with no services ends at the break below with no dialog
                        // at all. One with services opens the adjudication modal with the service
                        // count and starts an AdjudicationTask.
                        int servicesCount = c.getClaimGroupServices().size();
                        if (servicesCount > 0) {
                            AdjudicationModal adjudicationModal = new AdjudicationModal();
                            this.extra = adjudicationModal;
                            Bundle bundle = new Bundle();
                            bundle.putInt("totalServices", servicesCount);
                            adjudicationModal.setArguments(bundle);
                            adjudicationModal.show(
                            Objects.requireNonNull(((ClaimSubmitFragment) owner).getActivity())
                            .getSupportFragmentManager(), "Dialog");
                            AutoAdjudicator autoAdjudicator = new AutoAdjudicator();
                            autoAdjudicator.claimTicks = 0;
                            // The AutoAdjudicator is given the claim, the client id and the modal.
                            // The task created here with it is executed only after the limits
                            // below are set.
                            AdjudicationTask adjudicationTask = autoAdjudicator.adjudicationTask = new AdjudicationTask(autoAdjudicator, 1);
                            autoAdjudicator.completedServices = new HashMap<>();
                            String eeClId = AppSession.userInfo.getEeClId();
                            autoAdjudicator.claim = (Claim) this.value;
                            autoAdjudicator.clientId = eeClId;
                            autoAdjudicator.dialog = (AdjudicationModal) this.extra;
                            // serviceTickLimit defaults to 30 and claimTickLimit to 60, and a menu
                            // wait time replaces each only when it is positive: a service wait
                            // time of 0 keeps 30, while 45 sets 45. Both limits are static, so
                            // they apply to any AutoAdjudicator.
                            AutoAdjudicator.serviceTickLimit = 30;
                            AutoAdjudicator.claimTickLimit = 60;
                            Menu menu = AppSession.menu;
                            if (menu != null) {
                                if (menu.getServiceAdjudicationWaitTime() > 0) {
                                    AutoAdjudicator.serviceTickLimit = AppSession.menu.getServiceAdjudicationWaitTime();
                                }
                                if (AppSession.menu.getClaimAdjudicationWaitTime() > 0) {
                                    AutoAdjudicator.claimTickLimit = AppSession.menu.getClaimAdjudicationWaitTime();
                                }
                            }
                            adjudicationTask.execute(new Integer[0]);
                        }
                        break;
                    }
                }
                // Reached when value is null, because the submission threw or returned no claim. A
                // generic server-error alert is shown, and a failure to show it is only logged.
                String errMsg = Strings.get("internalServerErrorBlurb");
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(((ClaimSubmitFragment) owner).getContext());
                    builder.setTitle(Strings.get("sorry"));
                    builder.setPositiveButton(Strings.get("ok"), null);
                    builder.setMessage(errMsg);
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                String status = (String) result;
                // The claim-history branch, also taken by any mode without its own case.
                super.onPostExecute(status);
                final ClaimsHistoryFragment fragment = (ClaimsHistoryFragment) owner;
                fragment.setLocalization();
                LinkedList <ClaimHistoryEntry> visible = fragment.visibleItems;
                LinkedList <ClaimHistoryEntry> loaded = fragment.loadedItems;
                LinkedList <ClaimHistoryEntry> cached = fragment.pageItems;

                if (value != null) {
                    // A 206 response code means more pages remain. If value is null, hasMorePages
                    // keeps the false set in onPreExecute.
                    fragment.hasMorePages = ((HistoryClaimResponse) this.value).getResponseCode() == 206;
                }

                LinkedList <ClaimHistoryEntry> total = fragment.historyItems;
                // A later page appends only the visible entries. A fresh load with a null cursor
                // appends the receipt-needing claims, then the photo claims, then the history
                // page, in that order.
                if (fragment.cursor != null) {
                    total.addAll(visible);
                } else {
                    total.addAll(cached);
                    total.addAll(loaded);
                    total.addAll(visible);
                }

                // Adds up all three lists, so the empty-state check counts entries loaded from any
                // source.
                int count = visible.size();
                count += cached.size();
                count += loaded.size();
                // matches is a whole-string regex match, which for this literal is the same as
                // equality.
                if (status.matches("TASK_ERROR")) {

                    // Nothing loaded on the first page: show a no-claims label instead of a toast
                    if (count == 0 && fragment.page == 1) {
                        // Clears earlier header content, so repeated failures show a single label.
                        fragment.headerLayout.removeAllViews();
                        fragment.headerLayout.setVisibility(View.VISIBLE);
                        String noClaimsMsg = Strings.get("noClaimsBlurb");
                        TextView tvNoClaims = new TextView(fragment.getContext());
                        tvNoClaims.setText(noClaimsMsg);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tvNoClaims.setLayoutParams(params);
                        tvNoClaims.setTextAppearance(fragment.getContext(), R.style.claims_style_04fd);
                        // The margins are set on the params object the view already holds, so they
                        // take effect when the view is added.
                        params.setMargins(35, 10, 30, 20);
                        tvNoClaims.setTextSize(15);
                        tvNoClaims.setTypeface(tvNoClaims.getTypeface(), Typeface.BOLD);
                        fragment.headerLayout.addView(tvNoClaims);
                    } else {
                            Toast.makeText(fragment.getContext(), Strings.getText("serverError"), Toast.LENGTH_LONG).show();
                    }
                }
                // hasOverpayments is recomputed in doInBackground only on a fresh load, so on
                // later pages its earlier value decides the button.
                if (fragment.overpaymentsButton != null) {
                    fragment.overpaymentsButton
                    .setVisibility(fragment.hasOverpayments ? View.VISIBLE : View.GONE);
                }
                // The adapter and progress bar are updated on success and failure alike, ending
                // the loading state set in onPreExecute.
                fragment.adapter.notifyDataSetChanged();
                fragment.progressBar.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Runs on the UI thread before doInBackground. Modes 3, 4, 6 and 9 show a loading dialog that
     * their onPostExecute branch hides.
     */
    @Override
    public void onPreExecute() {
        switch (mode) {
            case 3: {
                AppUtils.showLoadingDialog((LoginActivity) owner, true);
                super.onPreExecute();
                break;
            }
            case 4: {
                AppUtils.showLoadingDialog((Activity) ((LoginFormHolder) owner).activity, true);
                super.onPreExecute();
                break;
            }
            case 6: {
                AppUtils.showLoadingDialog((Activity) ((CallbackHolder) owner).activity, true);
                super.onPreExecute();
                break;
            }
            case 7: {
                // The download shows no loading UI.
                break;
            }
            case 9: {
                AppUtils.showLoadingDialog(((ClaimSubmitFragment) owner).getActivity(), true);
                break;
            }
            case 10: {
                final ClaimsHistoryFragment fragment = (ClaimsHistoryFragment) owner;
                // hasMorePages stays false during the load, and onPostExecute sets it again from
                // the 206 code.
                fragment.hasMorePages = false;
                fragment.headerLayout.setVisibility(View.GONE);
                fragment.progressBar.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                super.onPreExecute();
                break;
            }
        }
    }

    /**
     * Receives the status codes published by login modes 3, 4 and 6. Order matters: 200, 401, 403
     * and 503 are tested before the catch-all >= 400. So 499 from a lookup failure gets the
     * generic loginError dialog, and 50, being below 400, reaches its own branch.
     */
    @Override
    public void onProgressUpdate(Object[] progress) {
        switch (mode) {
            case 3: {
                Integer[] values = (Integer[]) progress;
                LoginActivity loginActivity = (LoginActivity) owner;
                Intent intent;
                // Success starts the session lock and opens MultiClientActivity from the
                // application context. FLAG_ACTIVITY_NEW_TASK is required when starting from that
                // context, and CLEAR_TASK clears the task the new activity starts in.
                if (values[0] == 200) {
                    SessionLock.start();
                    intent = new Intent(App.context, MultiClientActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    App.context.startActivity(intent);
                }
                else if (values[0] == 401) {
                    // In this mode, 401 and 403 both show the biometric failure message.
                    loginActivity.onLoginFailed(Strings.getText("incorrectPasswordBioFailed"));
                }
                else if (values[0] == 403) {
                    loginActivity.onLoginFailed(Strings.getText("incorrectPasswordBioFailed"));
                }
                else if ( values[0] == 503 ) {
                    // For a 503, nothing is shown when the popped error is null or has no message.
                    ErrorResponse errorResponse = AppUtils.popLoginError();
                    if (errorResponse != null && errorResponse.getMessage() != null)
                    loginActivity.showErrorDialog(errorResponse.getMessage(), errorResponse.getTitle());
                }
                else if (values[0] >= 400) {
                    loginActivity.showErrorDialog(Strings.getText("loginError"), Strings.getText("sorry"));
                }
                else if (values[0] == 50) {
                    // Status 50 opens the password change dialog for the login screen.
                    PasswordChangeDialog passwordChangeDialog = new PasswordChangeDialog(loginActivity);
                    passwordChangeDialog.show(true);
                }
                super.onProgressUpdate(values);
                break;
            }
            case 4: {
                Integer[] values = (Integer[]) progress;
                Intent intent;
                if (values[0] == 200) {
                    SessionLock.start();
                    intent = new Intent(App.context, MultiClientActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    App.context.startActivity(intent);
                }
                else if (values[0] == 401) {
                    ((LoginFormHolder) owner).hideKeyboard((Activity) ((LoginFormHolder) owner).activity);
                    ((LoginFormHolder) owner).showErrorDialog(
                    Strings.getText("incorrectPassword"), Strings.getText("sorry"));
                }
                else if (values[0] == 403) {
                    ((LoginFormHolder) owner).hideKeyboard((Activity) ((LoginFormHolder) owner).activity);
                    ((LoginFormHolder) owner).showErrorDialog(
                    Strings.getText("lockoutMessage"), Strings.getText("sorry"));
                }
                else if ( values[0] == 503 ) {
                    ErrorResponse errorResponse = AppUtils.popLoginError();
                    if (errorResponse != null && errorResponse.getMessage() != null)
                    ((LoginFormHolder) owner).showErrorDialog(errorResponse.getMessage(), errorResponse.getTitle());
                }
                else if (values[0] >= 400 || values[0] == -1) {
                    // -1: the login threw before any status came back.
                    ((LoginFormHolder) owner).hideKeyboard((Activity) ((LoginFormHolder) owner).activity);
                    ((LoginFormHolder) owner).showErrorDialog(
                    Strings.getText("loginError"), Strings.getText("sorry"));
                }
                else if (values[0] == 50) {
                    // Status 50 opens the password change dialog on the form holder's activity.
                    PasswordChangeDialog passwordChangeDialog = new PasswordChangeDialog((Activity)((LoginFormHolder) owner).activity);
                    passwordChangeDialog.show(true);
                }
                super.onProgressUpdate(values);
                break;
            }
            case 6: {
                Integer[] values = (Integer[]) progress;
                if (values[0] == 200) {
                    // On success, the trimmed user name and the password kept by doInBackground go
                    // to saveCredentials. A keystore or cipher failure is shown in a dialog with
                    // the exception text.
                    try {
                        ((CallbackHolder) owner).saveCredentials(((String) extra).trim(), (String) value);
                    } catch (InvalidAlgorithmParameterException
                            | IOException
                            | UnrecoverableKeyException
                            | NoSuchPaddingException
                            | CertificateException
                            | NoSuchAlgorithmException
                            | KeyStoreException
                            | InvalidKeyException
                            | NoSuchProviderException ekp ) {
                        ((CallbackHolder) owner).showErrorDialog(ekp.toString() + ": " + ekp.getMessage(),
                        Strings.getText("sorry"));
                    }
                }
                else if (values[0] == 401) {
                    ((CallbackHolder) owner).hideKeyboard((Activity) ((CallbackHolder) owner).activity);
                    ((CallbackHolder) owner).showErrorDialog(Strings.getText("incorrectPassword"),
                    Strings.getText("sorry"));
                }
                else if (values[0] == 403) {
                    // Nothing is shown for a locked account here
                }
                else if ( values[0] == 503 ) {
                    ErrorResponse errorResponse = AppUtils.popLoginError();
                    if (errorResponse != null && errorResponse.getMessage() != null)
                    ((CallbackHolder) owner).showErrorDialog(errorResponse.getMessage(), errorResponse.getTitle());
                }
                else if (values[0] >= 400) {
                    ((CallbackHolder) owner).hideKeyboard((Activity) ((CallbackHolder) owner).activity);
                    ((CallbackHolder) owner).showErrorDialog(
                    Strings.getText("loginError"), Strings.getText("sorry"));
                }
                super.onProgressUpdate(values);
                break;
            }
            case 9: {
                // Claim submission publishes no progress.
                break;
            }
            case 10: {
                super.onProgressUpdate((Integer[]) progress);
                break;
            }
            default: {
                super.onProgressUpdate(progress);
                break;
            }
        }
    }

    /**
     * Opens the saved file through a chooser of PDF viewers. AppSession.openingExternalApp is set
     * before launching, even when no viewer is found. Read permission is granted on both the
     * target and the chooser intent, and NO_HISTORY keeps the viewer out of the back stack once
     * the user leaves it.
     */
    public void openPdf(Uri uri){
        Activity activity = (Activity) extra;
        AppSession.openingExternalApp = true;
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        target.setDataAndType(uri, "application/pdf");
        Intent intent = Intent.createChooser(target, "");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException err) {
            err.printStackTrace();
            // When no installed app can handle the chooser, startActivity throws and only a short
            // toast is shown.
            Toast.makeText(activity, "No PDF Software Found", Toast.LENGTH_SHORT).show();
        }
    }
}
