/*
 * Login screen. onCreate handles a reset-password deep link, binds views and wires the fixed
 * listeners. onResume runs on every return to the screen: it reports a stored API error or a
 * pending login error and shows the session-expired dialog the intent may ask for. It then
 * refreshes the labels, enables the card shortcuts that cached objects allow, and picks biometric
 * or form sign-in before starting an update check. In onClick, both sign-in paths wait for that
 * check through whenNoUpdate. Credentials then reach login, and failures come back through
 * onLoginFailed.
 */
package portal.aqua.login;

import app.assets.BackgroundTask;

import app.auth.PasswordDialog;

import app.biometric.BiometricUtils;

import app.dispatch.GenericDialogClickListener;

import app.session.LoginLinkListener;

import app.session.SessionTimer;

import app.session.StartupTask;

import app.state.AppSession;

import app.strings.Strings;

import app.util2.AppUtils;

import portal.aqua.updater.UpdaterManager;

import app.work.LoginFormHolder;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import login.LoginCallback;

import portal.aqua.card.Card;
import portal.aqua.contactus.OfflineContactActivity;
import portal.aqua.entities.BenefitCard;
import portal.aqua.entities.ErrorResponse;
import portal.aqua.entities.MentalHealthInfo;
import portal.aqua.entities.Policy;
import portal.aqua.portal.App;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

public class LoginActivity extends FragmentActivity implements View.OnClickListener, LoginCallback {

    /**
     * Static, so it survives re-creation of the activity within one process; onResume uses it to
     * clear the session only on the first resume after the process starts.
     */
    public static boolean firstLaunch = true;
    /**
     * Static reference to the last session-expired dialog, kept across instances and used by the
     * catch in showSessionExpiredDialog.
     */
    public static AlertDialog sessionDialog;

    // Layout Views
    public Button signInButton;
    public Button visitSiteButton;

    public TextView companyNameLabel;
    public TextView policyLabel;
    public TextView benefitCardBlurb;

    public TextView progressView;
    public TextView userPassLabel;
    public Button userPassButton;

    public TextView benefitCardIcon;
    public TextView benefitCardTitle;
    public TextView contactUsLink;
    public LinearLayout travelCardContainer;
    public TextView travelCardIcon;
    public TextView travelCardTitle;
    public LinearLayout mentalHealthContainer;
    public TextView mentalHealthIcon;
    public TextView mentalHealthTitle;
    public Button setupButton;



    /**
     * error is a string key that is looked up in Strings, while title is used as given.
     */
    public final void showErrorDialog(String error, String title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(Strings.get(error));
        builder.setPositiveButton(Strings.get("ok"), new GenericDialogClickListener(5));
        builder.show();
    }

    public final void showSessionExpiredDialog() {
        try {
            String sorry = Strings.get("sorry");
            String ok = Strings.get("ok");
            String error = Strings.get("onlineAccessExpiredBlurb");
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
            dialogBuilder.setTitle(sorry);
            dialogBuilder.setMessage(error);
            // Not cancelable, so the dialog closes only through its OK button.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(ok, new GenericDialogClickListener(5));
            sessionDialog = dialogBuilder.show();
        } catch (Exception e) {
            LoginActivity.sessionDialog.dismiss();
        }
    }

    /**
     * Shows the dialog only when the launching intent carries the extra "sessionExpired" with that
     * same string as its value; any other value or a missing extra does nothing.
     */
    public final void handleSessionExpiry() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null || bundle.getString("sessionExpired") == null) {
                return;
            }

            if (bundle.getString("sessionExpired").equals("sessionExpired")) {
                // Removing the extra before showing means later calls from onResume or
                // onBackPressed for the same intent don't show the dialog a second time.
                getIntent().removeExtra("sessionExpired");
                showSessionExpiredDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error 3 > : " + e);
        }
    }

    @Override
    public final void onLoginFailed(String error) {
        showErrorDialog(error, Strings.get("sorry"));
        BiometricUtils.hasSavedPassword = false;
        BiometricUtils.savePreferences();
        userPassLabel.setVisibility(View.GONE);
        userPassButton.setVisibility(View.GONE);
        signInButton.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from onCreate and again from every onResume; findViewById returns the same views, so
     * the listeners attached in onCreate stay in place.
     */
    public final void bindViews() {
        companyNameLabel = findViewById(R.id.companyNameLabel);
        policyLabel = findViewById(R.id.policyLabel);
        progressView = findViewById(R.id.progressView);
        visitSiteButton = findViewById(R.id.siteBtn);
        TextView connectLabel = findViewById(R.id.connectLabel);

        benefitCardIcon = findViewById(R.id.btn_benefitCardIcon);
        benefitCardTitle = findViewById(R.id.btn_benefitCardTitle);
        benefitCardBlurb = findViewById(R.id.findCardBlurb);

        travelCardContainer = findViewById(R.id.btn_travelCard);
        travelCardIcon = findViewById(R.id.btn_travelCardIcon);
        travelCardTitle = findViewById(R.id.btn_travelCardTitle);
        mentalHealthContainer = findViewById(R.id.btn_mentalHealthCard);
        mentalHealthIcon = findViewById(R.id.btn_mentalHealthIcon);
        mentalHealthTitle = findViewById(R.id.btn_mentalHealthTitle);
        contactUsLink = findViewById(R.id.btn_contactUs);
        setupButton = findViewById(R.id.setupBtn);
        signInButton = findViewById(R.id.signInBtn);

        // Because bindViews runs on every resume, the background image is set again each time the
        // screen returns.
        AppUtils.setRandomBackground((ImageView) findViewById(R.id.backgroundImage));

        userPassLabel = findViewById(R.id.userPassLabel);
        userPassLabel.setText(Strings.get("useUserPass"));
        userPassButton = findViewById(R.id.userPassBtn);
    }

    @Override
    public final void login(String username, String password) {
        // Code 3 task gets a two-element array with the username first and the password second. It
        // runs on the thread pool executor rather than AsyncTask's default serial one.
        new BackgroundTask(3, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{username, password});
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so a pending session-expired extra still produces
        // its dialog.
        handleSessionExpiry();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();

        // Each card shortcut sets Card.isSpecialCard before starting Card, with CardType 0 for the
        // benefit card, 1 for the travel card and 2 for the mental health card.
        if (id == R.id.btn_benefitCardTitle || id == R.id.btn_benefitCardIcon) {
            Card.isSpecialCard = true;
            startActivity(new Intent(this, Card.class).putExtra("CardType", 0));
        } else if (id == R.id.btn_travelCardTitle || id == R.id.btn_travelCardIcon) {
            Card.isSpecialCard = true;
            startActivity(new Intent(this, Card.class).putExtra("CardType", 1));
        } else if (id == R.id.btn_mentalHealthCard) {
            Card.isSpecialCard = true;
            intent = new Intent(this, Card.class);
            intent.putExtra("CardType", 2);
            startActivity(intent);
            return;
        } else if (id == R.id.btn_contactUs) {
            startActivity(new Intent(this, OfflineContactActivity.class));
            return;
        } else {
            // Only signInBtn and userPassLabel skip this block; among the remaining ids only
            // userPassBtn acts, so setupBtn, which also has this listener, reaches the return and
            // does nothing.
            if (id != R.id.signInBtn && id != R.id.userPassLabel) {
                if (id == R.id.userPassBtn) {
                    // Both sign-in paths check the network before the update check, so the toast
                    // appears without waiting on any task.
                    if (!AppUtils.isNetworkConnected()) {
                        Toast.makeText(getApplicationContext(), " No Internet Connection Available! ", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        // While progressView is visible, a tap opens the store listing
                        // instead of starting another attempt.
                        if (progressView.getVisibility() == View.VISIBLE) {
                            UpdaterManager.storePusher();
                        } else {
                            whenNoUpdate(() -> {
                                try {
                                    // If authenticate throws, the failure goes through
                                    // onLoginFailed, which also drops the saved-password flag.
                                    BiometricUtils.authenticate(this, false, "", "", this);
                                } catch (Exception e) {
                                    onLoginFailed(Strings.get("securityPrefsDisabled"));
                                }
                            });
                        }
                    } catch (Exception ex) {
                        System.out.println(">>> error > " + ex);
                    }
                }
                return;
            } else if (!AppUtils.isNetworkConnected()) {
                Toast.makeText(getApplicationContext(), " No Internet Connection Available! ", Toast.LENGTH_LONG).show();
                return;
            } else {
                try {
                    if (progressView.getVisibility() == View.VISIBLE) {
                        UpdaterManager.storePusher();
                        return;
                    } else {
                        // Code 3 form, the same one onResume reopens after an incorrect password.
                        whenNoUpdate(() -> new LoginFormHolder(3).show(this));
                        return;
                    }
                } catch (Exception ex2) {
                    System.out.println(">>> error > " + ex2);
                    return;
                }
            }
        }
    }

    /**
     * Starts the update check and, when it finds no update, runs next on the UI thread. The check's
     * result is awaited on a worker thread, so a busy task queue or a slow network doesn't freeze
     * the screen. A finishing activity skips next, as it can no longer show a dialog.
     */
    private void whenNoUpdate(Runnable next) {
        // Each call starts its own check task; this one uses AsyncTask's default serial executor,
        // unlike login.
        AsyncTask<Object, Object, Object> check = new hsa.ui.BackgroundTask(5, this).execute(new Boolean[0]);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                // The cast expects a Boolean result. A null result, a cancelled task or an
                // interrupted wait ends in the catch, so next is skipped and the tap has no
                // effect.
                if (!((Boolean) check.get()).booleanValue()) {
                    runOnUiThread(() -> {
                        if (!isFinishing()) next.run();
                    });
                }
            } catch (Exception ex) {
                System.out.println(">>> error > " + ex);
            }
        });
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set before any Strings lookup in this activity, e.g. "en_CA" for a Canadian English
        // device.
        String language = Locale.getDefault().toString();
        Strings.language = language;
        Intent intent = getIntent();
        String action = intent.getAction();

        // Deep link: a VIEW intent whose data holds a "code" query parameter opens the
        // reset-password dialog with that value, e.g. code=abc passes "abc". The dialog is
        // requested before the layout is set.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            String code = data.getQueryParameter("code");
            if (code != null) {
                new PasswordDialog().showDialog(this, "RESET_PASSWORD", code);
            }
        }

        SessionTimer.cancelTimers();
        AppUtils.setStatusBarStyle(this, true);
        setContentView(R.layout.activity_login);
        bindViews();

        // The card shortcut listeners are not set here; onResume attaches them only when the
        // cached data allows it, so the shortcuts stay inert otherwise.
        contactUsLink.setOnClickListener(this);
        setupButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);

        String fontPath = "fonts/portal_icons.ttf";
        // Each icon view gets the font at fontPath before its text is set from a string resource,
        // so that text is drawn in this font.
        com.bumptech.glide.FontCache.setTypeface(benefitCardIcon, getApplicationContext(), fontPath);
        String benefitCardText = getString(R.string.ic_benefit_card);
        benefitCardIcon.setText(benefitCardText);

        com.bumptech.glide.FontCache.setTypeface(travelCardIcon, getApplicationContext(), fontPath);
        String travelCardText = getString(R.string.ic_travel_card);
        travelCardIcon.setText(travelCardText);

        com.bumptech.glide.FontCache.setTypeface(mentalHealthIcon, getApplicationContext(), fontPath);
        String mentalHealthText = getString(R.string.ic_mental_health_card);
        mentalHealthIcon.setText(mentalHealthText);
        userPassLabel.setOnClickListener(this);
        userPassButton.setOnClickListener(this);

        companyNameLabel.setOnClickListener(new LoginLinkListener(this, 0));
        // One-off single-thread executor: shutdown lets the already submitted StartupTask finish
        // and then ends the thread, without blocking onCreate.
        ExecutorService startup = Executors.newSingleThreadExecutor();
        startup.execute(new StartupTask(0));
        startup.shutdown();
        // The company and policy labels use LoginLinkListener with modes 0 and 1, and
        // LinkMovementMethod makes links inside their text respond to taps.
        policyLabel.setOnClickListener(new LoginLinkListener(this, 1));
        companyNameLabel.setMovementMethod(LinkMovementMethod.getInstance());
        policyLabel.setMovementMethod(LinkMovementMethod.getInstance());

        // Looked up again because bindViews keeps this view only in a local variable.
        TextView connectLabel = findViewById(R.id.connectLabel);
        // INVISIBLE, so the label keeps its space in the layout.
        connectLabel.setVisibility(View.INVISIBLE);
    }



    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Order matters: stored errors are reported first, then the session-expired dialog, and
        // only then are the views rebound and refreshed.
        super.onResume();
        String defaultValue = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);
        // The "apiError" preference holds a marker. "apiError" clears the session and shows a
        // toast, while "incorrectPassword" clears the session, reopens the login form and shows an
        // alert. Both reset the preference to empty so the message appears once, and any other
        // value, including the default "", does nothing.
        String apiError = prefs.getString("apiError", defaultValue);
        String apiErrorKey = "apiError";
        String incorrectPasswordKey = "incorrectPassword";

        String errorMessage;
        String title;
        if (apiError.equals(apiErrorKey)) {
            AppSession.clearSession();
            errorMessage = Strings.get("notAvailableLogin");
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            AppUtils.putPreference(apiErrorKey, defaultValue);
        } else {
            if (apiError.equals(incorrectPasswordKey)) {
                AppSession.clearSession();
                // The form is shown first and the alert is built afterwards, so the alert appears
                // over the form.
                new LoginFormHolder(3).show(this);
                errorMessage = Strings.get(incorrectPasswordKey);
                title = Strings.get("sorry");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title);
                builder.setPositiveButton(Strings.getText("ok"), null);
                builder.setMessage(errorMessage);
                builder.show();
                AppUtils.putPreference(apiErrorKey, "");
            }
        }
        // Separate from the preference markers, so a pending login error is shown even after one
        // of them was handled in the same resume.
        ErrorResponse loginError = AppUtils.popLoginError();
        if (loginError != null) {
            errorMessage = loginError.getMessage();
            title = loginError.getTitle();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setPositiveButton(Strings.getText("ok"), null);
            builder.setMessage(errorMessage);
            builder.show();
        }
        this.handleSessionExpiry();
        // The first resume after process start clears the session, and the flag keeps later
        // resumes from doing it again.
        if (LoginActivity.firstLaunch) {
            LoginActivity.firstLaunch = false;
            AppSession.clearSession();
        }
        // Views are rebound and every label is set again on each resume, so the texts follow the
        // current Strings values.
        this.bindViews();
        // Locale with underscores turned into hyphens, e.g. "en_CA" becomes "en-CA".
        ContentManager.HEADER = Locale.getDefault().toString().replace("_", "-");
        benefitCardTitle.setText(Strings.get("Benefit Card"));
        travelCardTitle.setText(Strings.get("Travel Card"));
        contactUsLink.setText(Strings.get("contactUs"));
        setupButton.setText(Strings.get("setup"));
        companyNameLabel.setText(Strings.get("companyName"));
        policyLabel.setText(Strings.get("policy"));
        benefitCardBlurb.setText(Strings.get("benefitCardBlurb"));
        mentalHealthTitle.setText(Strings.get("mentalHealthCard"));
        title = Strings.get("visitSite");
        // Three brand checks map to brands indexes 2, 0 and 1 in that order, and the first match
        // wins; with no match the placeholder becomes an empty string.
        String brandName = "";
        if (Strings.isBrand("manion")) {
            brandName = Strings.brands[2];
        } else {
            if (Strings.isBrand("grouphealth")) {
                brandName = Strings.brands[0];
            } else {
                if (Strings.isBrand("groupsource")) {
                    brandName = Strings.brands[1];
                }
            }
        }
        title = title.replace("[placeholder]", brandName);
        visitSiteButton.setText(title);
        BenefitCard benefitCard = (BenefitCard) AppSession.loadCachedObject("BenefitCard");
        // The benefit card shortcut is enabled only when a cached BenefitCard exists with build 72
        // or higher, e.g. build 71 stays disabled. An enabled shortcut hides the blurb, turns
        // fully opaque and gets click listeners. The travel card appears only when that card has
        // an "OOC" policy. Otherwise the shortcut is dimmed to 0.45 alpha and gets no listener
        // here.
        int min_supported_build = 72;
        if (benefitCard != null && benefitCard.getBuild() >= min_supported_build) {
            TextView blurbView = findViewById(R.id.findCardBlurb);
            blurbView.setVisibility(View.INVISIBLE);
            blurbView.setTextSize(0.0f);
            findViewById(R.id.btn_benefitCardIcon).setAlpha(1.0f);
            findViewById(R.id.btn_benefitCardTitle).setAlpha(1.0f);
            benefitCardIcon.setOnClickListener(this);
            benefitCardTitle.setOnClickListener(this);
            Policy travelPolicy = benefitCard.policyFor("OOC");
            if (travelPolicy != null) {
                travelCardContainer.setVisibility(View.VISIBLE);
                travelCardIcon.setOnClickListener(this);
                travelCardTitle.setOnClickListener(this);
            }
        } else {
            findViewById(R.id.findCardBlurb).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_benefitCardIcon).setAlpha(0.45f);
            findViewById(R.id.btn_benefitCardTitle).setAlpha(0.45f);
            findViewById(R.id.findCardBlurb).setAlpha(0.45f);
        }
        MentalHealthInfo mentalHealthInfo = (MentalHealthInfo)AppSession.loadCachedObject("mentalHealthInfo");
        if (mentalHealthInfo == null) {
            // GONE, so the container takes no space when no mental health info is cached.
            mentalHealthContainer.setVisibility(View.GONE);
        } else {
            mentalHealthContainer.setVisibility(View.VISIBLE);
            mentalHealthContainer.setOnClickListener(this);
        }

        try {
            // The preferences are loaded first so hasSavedPassword is current. With a saved
            // password, the biometric label and button replace signInButton; any exception falls
            // back to the plain sign-in button.
            BiometricUtils.loadPreferences();
            BiometricUtils.canAuthenticate(this);
            if (BiometricUtils.hasSavedPassword) {
                userPassLabel.setVisibility(View.VISIBLE);
                userPassButton.setVisibility(View.VISIBLE);
                signInButton.setVisibility(View.GONE);
            } else {
                userPassLabel.setVisibility(View.GONE);
                userPassButton.setVisibility(View.GONE);
                signInButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.getMessage();
            userPassLabel.setVisibility(View.GONE);
            userPassButton.setVisibility(View.GONE);
            signInButton.setVisibility(View.VISIBLE);
        }

        // Starts the same code 5 check that whenNoUpdate uses, but without waiting for its result.
        new hsa.ui.BackgroundTask(5, this).execute(new Boolean[0]);
    }


}
