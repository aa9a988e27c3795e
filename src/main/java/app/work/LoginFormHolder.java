/*
 * Builds and drives the launcher's login dialog, and also serves as an image-load callback for an
 * attachment. show() inflates the form, sets its localized labels, restores a remembered user name
 * and gives listeners references to this holder. submitCredentials closes the form and starts the
 * background login. The dialog lives in a static field shared by every holder, so the most recent
 * show() owns it. onSuccess and onError read adapter and imageDialog, which only the two-argument
 * constructor sets.
 */
package app.work;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.assets.BackgroundTask;
import app.dispatch.GenericDialogClickListener;
import app.providers.ProviderAdapter;
import app.session.CheckedChangeHandler;
import app.session.DialogShowListener;
import app.session.EditorActionHandler;
import app.session.ForgotLinkClickListener;
import app.strings.Strings;
import app.util2.AppUtils;

import portal.aqua.portal.App;
import portal.aqua.portal.R;

import com.squareup.picasso.Callback;

/**
 * Kind 3 is the login form of the launcher: a credentials dialog whose submit runs
 * BackgroundTask mode 4 with this holder as owner. The (adapter, dialog) form is the image
 * callback of a message attachment: the dialog is shown once its image has loaded.
 */
public final class LoginFormHolder implements Callback {
    /**
     * Static, so it is shared across holders; a later show() replaces the dialog that
     * submitCredentials will dismiss.
     */
    public static AlertDialog dialog;
    public final int kind;
    /**
     * Stays null until show() runs; showMessage casts it to Activity to build its dialog.
     */
    public Object activity;
    /**
     * Holds the remember-me checkbox once show() has run.
     */
    public Object saveUsername;
    public ProviderAdapter adapter;
    public Dialog imageDialog;

    public LoginFormHolder(int kind) {
        this.kind = kind;
    }

    public LoginFormHolder(ProviderAdapter adapter, Dialog imageDialog) {
        // Kind 0 marks the image-callback form; the kind-only constructor leaves adapter and
        // imageDialog null.
        this.kind = 0;
        this.adapter = adapter;
        this.imageDialog = imageDialog;
    }

    /**
     * The remembered user name (preference "username") is filled in and ticks "remember me".
     * The positive button is wired after show, so an empty field keeps the dialog open.
     */
    public void show(Activity activity) {
        this.activity = activity;
        View view = activity.getLayoutInflater().inflate(R.layout.native_login, null);
        EditText usernameField = view.findViewById(R.id.username);
        EditText passwordField = view.findViewById(R.id.password);
        AppCompatCheckBox rememberMe = view.findViewById(R.id.remember_me_text);
        TextView forgotPassword = view.findViewById(R.id.forgot_password);
        TextView forgotUsername = view.findViewById(R.id.forgot_username);
        saveUsername = rememberMe;
        ((TextView) view.findViewById(R.id.username_text)).setText(Strings.get("username"));
        ((TextView) view.findViewById(R.id.password_text)).setText(Strings.get("password"));
        rememberMe.setText(Strings.get("rememberMe"));
        forgotPassword.setText(Strings.get("forgotPassword"));
        forgotUsername.setText(Strings.get("forgotUsername"));
        usernameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        usernameField.setSingleLine();
        // The empty default means nothing was remembered, so the field stays blank and the box
        // unticked.
        String remembered = PreferenceManager.getDefaultSharedPreferences(App.context).getString("username", "");
        if (!remembered.isEmpty()) {
            usernameField.setText(remembered);
            rememberMe.setChecked(true);
        }
        rememberMe.setOnCheckedChangeListener(new CheckedChangeHandler(this, usernameField));
        forgotPassword.setOnClickListener(new ForgotLinkClickListener(this, 0));
        forgotUsername.setOnClickListener(new ForgotLinkClickListener(this, 1));
        // Not cancelable, so back presses and outside taps do not close it; only the buttons do.
        dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false)
                .setPositiveButton(Strings.get("login"), null)
                .setNegativeButton(Strings.get("cancel"), null).create();
        passwordField.setOnEditorActionListener(new EditorActionHandler(this, usernameField, passwordField, 0));
        dialog.setOnShowListener(new DialogShowListener(this, usernameField, passwordField, 0));
        dialog.show();
    }

    /** Dismisses the form and logs in with the untrimmed user name and password. */
    public void submitCredentials(EditText usernameField, EditText passwordField) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Index 0 is the user name and 1 the password, the order in which BackgroundTask mode 4
        // receives them.
        String[] credentials = {usernameField.getText().toString(), passwordField.getText().toString()};
        // Uses the thread-pool executor rather than the default serial one, so the login does not
        // queue behind other AsyncTasks.
        new BackgroundTask(4, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, credentials);
    }

    public void showMessage(String message, String title) {
        new AlertDialog.Builder((Activity) activity).setTitle(title).setMessage(message)
                .setPositiveButton(Strings.get("ok"), new GenericDialogClickListener(18)).show();
    }

    public void showErrorDialog(String message, String title) {
        showMessage(message, title);
    }

    public void hideKeyboard(Activity activity) {
        AppUtils.hideKeyboard(activity);
    }

    @Override
    public void onSuccess() {
        // The loading indicator is hidden on both outcomes before the image dialog is shown or
        // dismissed.
        AppUtils.showLoadingDialog(adapter.activity, false);
        imageDialog.show();
    }

    @Override
    public void onError() {
        AppUtils.showLoadingDialog(adapter.activity, false);
        Toast.makeText(App.appContext, Strings.get("tryAgain"), Toast.LENGTH_LONG).show();
        imageDialog.dismiss();
    }
}
