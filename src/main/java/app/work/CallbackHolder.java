/*
 * Serves many unrelated callback roles through two untyped slots, source and target. What the
 * slots hold depends on which constructor built the instance and on kind, and each method casts
 * them to the types its own role expects, so it only works on an instance built for that role.
 * Roles include forwarding a Single's result, image-load callbacks that hide a loading dialog and
 * show or dismiss a dialog, WorkManager operation state, a fingerprint check, a credential prompt,
 * a Room dependency query, keyed lock release, font results and a report download.
 */
package app.work;

import reactive.SingleObserver;
import disposables.Disposable;
import disposal.DisposableHelper;
import app.reactive.operators.ParentObserver;

import app.biometric.BiometricUtils;

import app.claims.handler.ReceiptEobAdapter;

import app.claims2.PhotoClaimAdapter;

import app.report.ActivityRunnable;
import app.report.ReportSelectionFragment;


import app.session.DialogShowListener;
import app.session.EditorActionHandler;
import app.session.LoginSession;

import app.assets.BackgroundTask;

import app.dispatch.GenericDialogClickListener;

import app.state.AppSession;

import app.strings.Strings;

import app.util2.AppUtils;
import app.util2.ResponseProvider;

import banking.ui.BankingInfoFragment;

import locks.LockEntry;

import login.LoginCallback;

import com.squareup.picasso.Callback;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;
import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.work.Operation;
import androidx.work.impl.WorkDatabase_Impl;
import androidx.work.impl.utils.futures.SettableFuture;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.NoSuchPaddingException;

import okhttp3.ResponseBody;

import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

public final class CallbackHolder implements Callback, SingleObserver, ResponseProvider {
    /**
     * Selects the branch in onSuccess(), onError() and the int constructor. The other constructors
     * fix it at 0, 6 or 7.
     */
    public final int kind;
    /**
     * Set only by showCredentialsDialog and read as an Activity by showMessage and
     * saveCredentials, so that method must run first.
     */
    public Object activity;
    public Object source;
    public Object target;
    /**
     * These three fields are static, so every instance shares one credential dialog. Each
     * showCredentialsDialog call replaces it, and submitCredentials dismisses whichever dialog is
     * current.
     */
    public static AlertDialog.Builder dialogBuilder;
    public static View dialogView;
    public static AlertDialog dialog;

    public CallbackHolder(int kind, Object source, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    /**
     * Forwards to source, which must be a SingleObserver; onError(Throwable) forwards the same
     * way.
     */
    @Override
    public void onSuccess(Object value) {
        ((SingleObserver) source).onSuccess(value);
    }

    /**
     * The boolean only makes this signature distinct and is not stored. Here target comes first,
     * the reverse of the three-argument constructor.
     */
    public CallbackHolder(int kind, Object target, Object source, boolean ignored) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }

    @Override
    public void onSuccess() {
        // Slot roles by kind: kind 2 has a ReceiptEobAdapter source and a Dialog target. Kind 10
        // has a BankingInfoFragment source whose inflater context is the Activity. Kind 13
        // reverses the slots, with an Activity target and a Dialog source. Any other kind expects
        // a PhotoClaimAdapter source. Each branch hides the loading dialog and then shows the
        // dialog, and any exception, such as a failed cast, is swallowed.
        int kind = this.kind;
        if (kind != 2) {
            if (kind != 10) {
                if (kind != 13) {
                    try {
                        AppUtils.showLoadingDialog(((PhotoClaimAdapter) source).activity, false);
                        ((Dialog) target).show();
                    } catch (Exception ignored2) {
                    }
                } else {
                    try {
                        Activity hostActivity = (Activity) target;
                        AppUtils.showLoadingDialog(hostActivity, false);
                        ((Dialog) source).show();
                    } catch (Exception ignored2) {
                    }
                }
            } else {
                try {
                    BankingInfoFragment parent = (BankingInfoFragment) source;
                    Context context = parent.layoutInflater.getContext();
                    boolean loading = false;
                    AppUtils.showLoadingDialog((Activity) context, loading);
                    ((Dialog) target).show();
                } catch (Exception ignored2) {
                }
            }
        } else {
            try {
                Activity activity = ((ReceiptEobAdapter) source).host;
                AppUtils.showLoadingDialog(activity, false);
                ((Dialog) target).show();
            } catch (Exception ignored2) {
            }
        }
    }

    public CallbackHolder(WorkDatabase_Impl database) {
        super();
        // Kind 0 pairs the Room database with an InsertionAdapter built on it with code 0.
        this.kind = 0;
        this.target = database;
        this.source = new InsertionAdapter(database, 0);
    }

    public CallbackHolder(int n) {
        this.kind = n;
        // Kind 5 sets a lock map and an entry pool for release, kind 4 sets two maps, and kind 8
        // sets two SparseIntArrays for clear. Kind 11 leaves both slots null. Every other value,
        // including unlisted ones, tracks a WorkManager operation.
        switch (kind) {
            case 5: {
                this.target = new HashMap();
                this.source = new ArrayDeque();
                break;
            }
            case 4: {
                this.target = new HashMap();
                this.source = new HashMap();
                break;
            }
            case 8: {
                this.target = new SparseIntArray();
                this.source = new SparseIntArray();
                break;
            }
            case 11: {
                break;
            }
            default: {
                this.target = new MutableLiveData();
                this.source = SettableFuture.create();
                // The slots are filled before this call because dispatchWork casts them.
                // IN_PROGRESS is posted to the LiveData but leaves the future pending.
                this.dispatchWork(Operation.IN_PROGRESS);
                break;
            }
        }
    }

    public CallbackHolder(EditText editText) {
        this.kind = 6;
        this.target = editText;
        // The emoji text watcher and the shared editable factory (EmojiEditTextHelper).
        this.source = new EmojiEditTextHelper(editText);
    }

    public CallbackHolder(Context context) {
        this.kind = 7;
        // On SDK 29 both managers are kept. Below 29 only the fingerprint helper is kept, with a
        // null target, and above 29 only the system BiometricManager. For example, on SDK 30
        // source is null, so checkFingerprintStatus returns 1.
        if (Build.VERSION.SDK_INT <= 29) {
            this.target = Build.VERSION.SDK_INT >= 29 ? context.getSystemService(android.hardware.biometrics.BiometricManager.class) : null;
            this.source = FingerprintManagerCompat.from(context);
        }
        else {
            this.target = context.getSystemService(android.hardware.biometrics.BiometricManager.class);
            this.source = null;
        }
    }

    // 0: ready, 1: no fingerprint helper, 11: nothing enrolled, 12: no fingerprint hardware
    public int checkFingerprintStatus() {
        FingerprintManagerCompat helper = (FingerprintManagerCompat) this.source;
        if (helper == null) {
            return 1;
        }
        // Hardware is checked before enrollment, so a device without a sensor reports 12 rather
        // than 11.
        if (helper.isHardwareDetected()) {
            if (helper.hasEnrolledFingerprints()) {
                return 0;
            }
            return 11;
        }
        return 12;
    }

    @Override
    public void onError() {
        // Uses the same slot roles per kind as onSuccess(), but only the dismiss is guarded, so a
        // failed cast while hiding the loading dialog or showing the toast propagates. Kind 10
        // shows its toast with the fragment's context and the other kinds with App.appContext.
        // default is written first but still runs only when no other case matches.
        switch (this.kind) {
            default: {
                AppUtils.showLoadingDialog(((PhotoClaimAdapter) source).activity, false);
                Toast.makeText(App.appContext, Strings.get("tryAgain"), Toast.LENGTH_LONG).show();
                try {
                    ((Dialog) target).dismiss();
                }
                catch (Exception ex) {}
                break;
            }
            case 13: {
                AppUtils.showLoadingDialog((Activity) target, false);
                Toast.makeText(App.appContext, Strings.get("tryAgain"), Toast.LENGTH_LONG).show();
                try {
                    ((Dialog) source).dismiss();
                }
                catch (Exception ex) {}
                break;
            }
            case 10: {
                AppUtils.showLoadingDialog((Activity) ((BankingInfoFragment) source).layoutInflater.getContext(), false);
                Toast.makeText(((BankingInfoFragment) source).getContext(), Strings.get("tryAgain"), Toast.LENGTH_LONG).show();
                try {
                    ((Dialog) target).dismiss();
                    break;
                }
                catch (Exception ex) {
                    break;
                }
            }
            case 2: {
                AppUtils.showLoadingDialog(((ReceiptEobAdapter) source).host, false);
                Toast.makeText(App.appContext, Strings.get("tryAgain"), Toast.LENGTH_LONG).show();
                try {
                    ((Dialog) target).dismiss();
                }
                catch (Exception ex) {}
                break;
            }
        }
    }

    /**
     * Counts completed rows only: column wraps to 0 each time it reaches perRow, so a partial last
     * row is dropped. For example, 7 items at 3 per row give 2, and 6 items also give 2. A perRow
     * of zero or less gives itemCount + 1.
     */
    public static int rowCount(final int itemCount, final int perRow) {
        int column = 0;
        int rows = 0;
        for (int i = 0; i < itemCount; ++i) {
            if (++column == perRow) {
                rows++;
                column = 0;
            } else if (column > perRow) {
                rows++;
                column = 1;
            }
        }
        return column + 1 > perRow ? rows + 1 : rows;
    }

    public void showMessage(String messageKey, String title) {
        // activity must already be set by showCredentialsDialog. The message argument is a Strings
        // key looked up here, while title is shown as given.
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) this.activity);
        builder.setTitle(title);
        builder.setMessage(Strings.lookup(messageKey));
        builder.setPositiveButton((CharSequence)Strings.lookup("ok"), new GenericDialogClickListener(18));
        builder.show();
    }

    /**
     * Builds a non-cancelable dialog pre-filled with the current login's user name. Both buttons
     * get null listeners. The only handlers attached here are the show listener and the password
     * field's editor-action listener, and each is given this holder and both fields.
     */
    public void showCredentialsDialog(Activity activity) {
        this.activity = activity;
        dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        dialogView = layoutInflater.inflate(R.layout.custom_login_credential_dialog, null);
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        dialogBuilder.setCancelable(false);
        TextView dialogTitleTextView = (TextView) dialogView.findViewById(R.id.dialogTitle);
        TextView userNamePlaceholder = (TextView) dialogView.findViewById(R.id.userNameplaceHolder);
        EditText userNameEditText = (EditText) dialogView.findViewById(R.id.userNameEditText);
        TextView passwordPlaceholder = (TextView) dialogView.findViewById(R.id.passwordPlaceHolder);
        EditText passwordEditText = (EditText) dialogView.findViewById(R.id.passwordEditText);
        // The keyboard moves on to the password field.
        userNameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        userNameEditText.setSingleLine();
        dialogTitleTextView.setText(Strings.get("biometricEnterCredentials"));
        userNamePlaceholder.setText((CharSequence)Strings.lookup("username"));
        passwordPlaceholder.setText((CharSequence)Strings.lookup("password"));
        userNameEditText.setText((CharSequence)LoginSession.getInstance().currentLoginResponse().getUserInfo().getUserName());
        dialog = dialogBuilder.setView(dialogView).setCancelable(false).setPositiveButton((CharSequence)Strings.lookup("submit"), null).setNegativeButton((CharSequence)Strings.lookup("cancel"), null).create();
        passwordEditText.setOnEditorActionListener(new EditorActionHandler(this, userNameEditText, passwordEditText, 1));
        dialog.setOnShowListener(new DialogShowListener(this, userNameEditText, passwordEditText, 1));
        dialog.show();
    }

    public void submitCredentials(EditText userNameEditText, EditText passwordEditText){
        // Dismisses the shared dialog first, then runs BackgroundTask kind 6 with the user name
        // and password. It uses the thread-pool executor rather than the default serial one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String userName = userNameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String[] credentials = new String[]{userName, password};
        new BackgroundTask(6, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, credentials);
    }

    public ArrayList getWorkSpecIdsForPrerequisite(String id) {
        // target must hold the WorkDatabase_Impl set by the database constructor. A null id binds
        // SQL NULL, and since NULL never equals anything in SQL, the result is then an empty list.
        RoomDatabase database = (WorkDatabase_Impl) target;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        // The cursor and the query are released in finally, so a failed read still returns them.
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Meant for kind 8 instances; only the target array is cleared, and source keeps its entries.
     */
    public void clear() {
        ((SparseIntArray)target).clear();
    }

    /** Encrypts the accepted user name and password under the biometric prompt (saved password). */
    public void saveCredentials(String title, String message) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException, NoSuchPaddingException, UnrecoverableKeyException {
        boolean b = true;
        // source must be a LoginCallback. The true flag and both texts are passed on unchanged.
        BiometricUtils.authenticate((Activity) this.activity, b, title, message, (LoginCallback) source);
    }

    public void showErrorDialog(String message, String title) {
        // message is passed on as a Strings key, not as display text.
        showMessage(message, title);
    }

    public void hideKeyboard(Activity activity) {
        AppUtils.hideKeyboard(activity);
    }

    @Override
    public void onError(Throwable e) {
        ((SingleObserver) source).onError(e);
    }

    /**
     * Records the state in the target first. Only SUCCESS and FAILURE states complete the result,
     * and any other state leaves it pending.
     */
    public void dispatchWork(Operation.State state) {
        SettableFuture result = (SettableFuture) source;
        MutableLiveData operationState = (MutableLiveData) target;
        // postValue delivers on the main thread later, so LiveData observers can see the state
        // after the future has already completed.
        operationState.postValue(state);
        if (state instanceof Operation.State.SUCCESS) {
            result.set((Operation.State.SUCCESS) state);
            return;
        }
        if (state instanceof Operation.State.FAILURE) {
            result.setException(((Operation.State.FAILURE) state).getThrowable());
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // target must be a ParentObserver.
        DisposableHelper.replace((ParentObserver) target, d);
    }

    public void postResult(Typeface typeface, int statusCode) {
        Handler handler = (Handler)source;
        FontsContractCompat.FontRequestCallback callback = (FontsContractCompat.FontRequestCallback)target;
        // Status 0 posts a success with the typeface. Any other value posts a failure carrying
        // that status, and both run on the handler's thread.
        if (statusCode == 0) {
            handler.post(() -> callback.onTypefaceRetrieved(typeface));
        } else {
            handler.post(() -> callback.onTypefaceRequestFailed(statusCode));
        }
    }

    /**
     * Used on kind 5 instances: target maps keys to lock entries and source pools spare entries.
     * Each call drops one interested thread. For example, a count of 2 becomes 1 and the entry
     * stays; a count of 1 becomes 0, and the entry leaves the map and returns to the pool if the
     * pool holds fewer than 10. A missing key fails the not-null check, and a count below 1
     * throws.
     */
    public void release(String safeKey) {
        LockEntry entry;
        synchronized (this) {
            Object found = ((HashMap)target).get(safeKey);
            com.bumptech.glide.util.Preconditions.checkNotNull(found, "Argument must not be null");
            entry = (LockEntry) found;
            int interestedThreads = entry.interestedThreads;
            if (interestedThreads < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey + ", interestedThreads: " + entry.interestedThreads);
            }
            entry.interestedThreads = interestedThreads - 1;
            if (entry.interestedThreads == 0) {
                LockEntry removed = (LockEntry)((HashMap)target).remove(safeKey);
                if (!removed.equals(entry)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + entry + ", but actually removed: " + removed + ", safeKey: " + safeKey);
                }
                ArrayDeque pool = (ArrayDeque)source;
                // The pool has its own monitor, which is taken while this instance's monitor is
                // held.
                synchronized (pool) {
                    if (pool.size() < 10) {
                        pool.offer(removed);
                    }
                }
            }
        }
        // Unlocking happens after leaving the synchronized block, once the bookkeeping is done.
        entry.lock.unlock();
    }

    @Override
    public ResponseBody responseBody() {
        // Posts ActivityRunnable 0 to the main thread and sets the in-progress flag before
        // downloading with the filters held by source. Any exception clears the flag, posts
        // ActivityRunnable 1 and returns null. On success the flag stays set here.
        Handler handler = new Handler(Looper.getMainLooper());
        MainActivity activity = (MainActivity)target;
        handler.post((Runnable)new ActivityRunnable(activity, 0));
        AppSession.reportDownloadInProgress = true;
        try {
            ContentManager contentManager = new ContentManager();
            String eeClId = AppSession.userInfo.getEeClId();
            ReportSelectionFragment inlineFilters = (ReportSelectionFragment)source;
            return contentManager.getFileResponseBodyForClaimHistoryReport(eeClId, inlineFilters.filterC, inlineFilters.filterB, inlineFilters.filterD, inlineFilters.filterE);
        } catch (Exception e) {
            AppSession.reportDownloadInProgress = false;
            handler.post((Runnable)new ActivityRunnable(activity, 1));
            e.printStackTrace();
            return null;
        }
    }
}
