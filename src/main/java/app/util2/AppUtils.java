/*
 * Gathers static helpers for the portal's Android screens: window and text styling, a shared
 * loading dialog, input validation, date-range arithmetic, content-URI reading, login errors kept
 * in preferences, camera and phone actions gated by permissions, and amount lookups on HSA and
 * wellness records. Many helpers dereference the static App.context, so it must be non-null when
 * they run. The only mutable state is the dialogBuilder and dialog pair, which showLoadingDialog
 * writes when showing and reads when hiding, so a hide must follow a show. Loading the class runs
 * enableStrictMode once.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.core.content.PermissionChecker;
import androidx.core.app.ActivityCompat;
import app.assets.BackgroundTask;
import app.dispatch.DialogClickListener;
import app.dispatch.GenericDialogClickListener;
import app.state.AppSession;
import app.strings.Strings;
import app.ui.booklets.FileBodySource;
import adjudication.ClaimSubmitFragment;

import portal.aqua.entities.Asset;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.ErrorResponse;
import portal.aqua.entities.HSARecord;
import portal.aqua.entities.IncomeInfo;
import portal.aqua.entities.TimePeriod;
import portal.aqua.entities.WellnessRecord;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

public abstract class AppUtils {

    /**
     * Thirteen two-letter Canadian province and territory codes; the array is public and its
     * elements can be reassigned, so a write by one caller is seen by every other reader.
     */
    public static final String[] provinceCodes = new String[]{"AB", "BC", "MB", "NB", "NL", "NT", "NS", "NU", "ON", "PE", "QC", "SK", "YT"};

    // used by showLoadingDialog
    public static AlertDialog.Builder dialogBuilder;
    /**
     * showLoadingDialog overwrites this with each dialog it shows and dismisses whatever it holds
     * when hiding, so after two shows in a row a hide dismisses only the newer one.
     */
    public static AlertDialog dialog;

    static {
        // Runs once when the class is first loaded, so the relaxed policy applies to whichever
        // thread triggers that loading.
        enableStrictMode();
        new SecureRandom();
    }

    /**
     * With forBlackBackground the layout extends under a transparent status bar; otherwise the bar
     * is drawn opaque in colorPrimaryDark. Any exception, such as a null activity, is swallowed
     * silently.
     */
    public static void setStatusBarStyle(Activity context, boolean forBlackBackground) {
        try {
            if (forBlackBackground) {
                context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                context.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                context.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
            }
        } catch (Exception e) {
        }
    }

    public static void setHtmlText(TextView tv, String rawHtml) {
        // FROM_HTML_MODE_COMPACT separates block elements with single line breaks rather than
        // blank lines.
        tv.setText(Html.fromHtml(rawHtml, Html.FROM_HTML_MODE_COMPACT));
    }

    public static void setRandomBackground(ImageView backgroundImg) {
        try {
            if (backgroundImg != null) {
                backgroundImg.setImageDrawable(null);

                System.gc();
            }
        } catch (Exception e) {
        } finally {
            // The new image is set in finally, so it still loads when clearing the old drawable
            // threw.
            if (backgroundImg != null) {
                Random random = new Random();
                // nextInt(7) yields 0 to 6, so imageNumber runs from 1 to 7 inclusive.
                int imageNumber = random.nextInt(7) + 1;
                Context context = backgroundImg.getContext();
                // getIdentifier resolves a drawable by name at run time and returns 0 when no
                // resource has that name.
                int id = context.getResources().getIdentifier(com.google.android.gms.internal.measurement.TextHelpers.withNumber("background", imageNumber), "drawable", context.getPackageName());
                backgroundImg.setImageResource(id);
            }
        }
    }

    public static void applyIconFont(TextView textView) {
        // The typeface comes from an asset font, and the text is then set to a string resource
        // whose characters render as a glyph in that font rather than as readable letters.
        com.bumptech.glide.FontCache.setTypeface(textView, App.context, "fonts/fontawesome.ttf");
        textView.setText(App.context.getResources().getString(R.string.fa_cloud_download_solid));
    }

    /**
     * Wraps the preview file in a BackgroundTask bound to the current MainActivity and hands it
     * with the document name to startCreateDocument; when MainActivity.instance is null the task
     * is still built but nothing is started.
     */
    public static void openWithCallback(String previewFileName, String documentName) {
        FileBodySource source = new FileBodySource(previewFileName, 3);
        MainActivity instance = MainActivity.instance;
        BackgroundTask task = new BackgroundTask(instance, source);
        if (instance != null) {
            instance.startCreateDocument(documentName, task);
        }
    }

    /**
     * Returns null for a null string, or for text the pattern cannot parse after printing the
     * stack trace. The formatter uses the default locale, so any month or day names in the pattern
     * must match the device language.
     */
    public static Date parseDate(String strDate, String dateFormat) {
        if (strDate == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        try {
            return sdf.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every call inflates a fresh dialog_loading view and builder, even when hiding. Showing
     * stores the dialog in the static field, makes it non-cancelable so back presses and outside
     * touches do not close it, and starts the indicator; hiding dismisses the stored dialog. Any
     * exception, including a hide with nothing shown yet, is caught and printed.
     */
    public static void showLoadingDialog(Activity activity, boolean visible) {
        try {
            LayoutInflater layoutInflaterAndroid = activity.getLayoutInflater();
            View loadingView = layoutInflaterAndroid.inflate(R.layout.dialog_loading, null);

            dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(loadingView);
            if (visible) {
                dialog = dialogBuilder.show();
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                AVLoadingIndicatorView progressBar = loadingView.findViewById(R.id.avi);
                progressBar.show();
            } else {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            System.out.println("error > "+ex);
        }
    }

    /**
     * A null layout returns at once. clearParent and bold are boxed Booleans, so passing null for
     * either throws when it is unboxed.
     */
    public static void addLabel(String value, LinearLayout linearLayout, Boolean clearParent, int marginTop, int marginBottom, Boolean bold) {
        if (linearLayout == null) return;
        TextView tv = new TextView(linearLayout.getContext());
        tv.setText(value);

        if(bold) {
            tv.setTextAppearance(linearLayout.getContext(), R.style.PropertyLabelBold);
            tv.setTextSize(16);
            tv.setElevation(10);
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        } else {
            tv.setTextAppearance(linearLayout.getContext(), R.style.PropertyLabel);
        }

        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the fixed 35 left and 30 right insets look different across
        // screen densities.
        lp.setMargins(35, marginTop, 30, marginBottom);

        tv.setLayoutParams(lp);
        // Clearing happens only after the new view is built and just before adding it, so with
        // clearParent the new label ends up the only child.
        if (clearParent) linearLayout.removeAllViews();
        linearLayout.addView(tv);
    }

    public static final boolean isValidEmail(CharSequence email) {
        if (email == null || email.equals("") || email.length() == 0)
            return true;

        if (email.length() < 6 || email.length() > 100)
            return false;

        // The local part is runs of letters (including an accented range), digits and the listed
        // symbols joined by dots; the domain needs one label followed by at least one
        // dot-separated label, and only the first domain label may contain accented letters.
        String regex = "[a-zA-ZÀ-ú0-9!#$%&'*+/=?^_`{|}~\\-]+(\\.[^\\.]?[a-zA-ZÀ-ú0-9!#$%&'*+/=?^_`{|}~\\-]+)*" +
                "@[a-zA-ZÀ-ú0-9\\-]+(\\.[^\\.]?[a-zA-Z0-9\\-]+)+";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);

        return m.matches();
    }

    /**
     * Null or empty returns false. The pattern follows the Canadian postal format
     * letter-digit-letter, an optional single space, then digit-letter-digit; D, F, I, O, Q, U, W
     * and Z are excluded in every letter position and lower case is accepted. For example "A1B
     * 2C3" and "a1b2c3" match, while two spaces in the middle do not.
     */
    public static boolean isValidPostalCode(String postcode) {
        if (postcode == null || postcode.equals("") || postcode.length() == 0)
            return false;

        String regex = "[ABCEGHJKLMNPRSTVXYabceghjklmnprstvxy]" + // First character
                "[0-9]" +           // The second character
                "[ABCEGHJKLMNPRSTVXYabceghjklmnprstvxy]" + // Third character
                " ?" +               // Optional space
                "[0-9]" +           // Fourth character
                "[ABCEGHJKLMNPRSTVXYabceghjklmnprstvxy]" + // Fifth character
                "[0-9]";            // Sixth character
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(postcode);
        return m.matches();
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks and returns it as one Base64 line (NO_WRAP
     * adds no line breaks), so 3 input bytes become 4 characters; an IOException while opening or
     * reading returns null.
     */
    public static String encodeFile(Uri uri) {
        try (InputStream fis = App.context.getContentResolver().openInputStream(uri)) {
            BufferedInputStream bis = new BufferedInputStream(fis);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int len;
            while ((len = bis.read(chunk)) != -1) {
                out.write(chunk, 0, len);
            }
            byte[] buffer = out.toByteArray();
            bis.close();

            return Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * context must be a FragmentActivity or the cast throws ClassCastException. The fragment
     * replaces whatever occupies content_frame without being added to the back stack, so Back does
     * not return to the previous fragment, and commit only schedules the change.
     */
    public static void addFragment(Context context, Fragment fragment){
        FragmentManager supportFragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /** Same as addFragment. */
    public static void openFragment(Context context, Fragment fragment) {
        addFragment(context, fragment);
    }

    public static String getTimestamp() {
        // Produces yyyy_MM_dd_HH_mm_ss in the default time zone, with slashes, colons and the
        // space turned into underscores so the result can form part of a file name; two calls
        // within the same second return the same string.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()).replace('/','_').replace(':','_').replace(' ','_');
    }

    /**
     * Returns {from, to} as yyyy-MM-dd strings, with null meaning open-ended. A value that parses
     * to a year from 1900 to 2100 gives that year's bounds, so "Y" gives "Y-01-01" and "Y-12-31".
     * Other text falls through to the code switch; an unknown code, or an out-of-range number such
     * as "1899", returns both entries null. A null value throws NullPointerException at the
     * switch.
     */
    public static String[] getDateRange(String value) throws ParseException {
        String[] dates = new String[2];

        try {
            int year = Integer.parseInt(value);
            if(year >= 1900 && year <= 2100) {
                dates[0] = Integer.toString(year) + "-01-01";
                dates[1] = Integer.toString(year) + "-12-31";
                return dates;
            }
        } catch(Exception ignored) {
            // not a year. fall through to the switch below
        }

        // Every code counts back from today: "1" spans 12 to 3 months ago, "2" the last 3 months,
        // "21" 24 to 12 months ago, "3" the last 12 months, "4" everything before 12 months ago,
        // and "41" everything before 24 months ago.
        switch (value) {
            case "all":
                dates[0] = null;
                dates[1] = null;
                break;
            case "1":
                dates[0] = subtractMonths(12, getCurrentDate());
                dates[1] = subtractMonths(3, getCurrentDate());
                break;
            case "2":
                dates[0] = subtractMonths(3, getCurrentDate());
                dates[1] = getCurrentDate();
                break;
            case "21":
                dates[0] = subtractMonths(24, getCurrentDate());
                dates[1] = subtractMonths(12, getCurrentDate());
                break;
            case "3":
                dates[0] = subtractMonths(12, getCurrentDate());
                dates[1] = getCurrentDate();
                break;
            case "4":
                dates[0] = null;
                dates[1] = subtractMonths(12, getCurrentDate());
                break;
            case "41":
                dates[0] = null;
                dates[1] = subtractMonths(24, getCurrentDate());
                break;
        }

        return dates;
    }

    public static String getCurrentDate() {
        long timeInMills = System.currentTimeMillis();
        // Formats the current time in the device time zone as yyyy-MM-dd, the same pattern
        // subtractMonths parses.
        return (String) android.text.format.DateFormat.format("yyyy-MM-dd", new Date(timeInMills));
    }

    /**
     * Parses with a fixed English locale, moves the month back, then formats in the same pattern.
     * Calendar clamps the day to the target month's length, so the 31st minus one month becomes
     * the last day of a shorter month. Going back past January rolls the year back, so a March
     * date minus 3 months lands in December of the previous year. Unparseable input throws
     * ParseException.
     */
    public static String subtractMonths(int numberOfMonths, String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date d = sdf.parse(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.add(Calendar.MONTH, -numberOfMonths);
        String formatted = sdf.format(cal.getTime());
        return formatted;
    }

    /**
     * Returns the cobBenefitBlurb text with "[placeholder]" replaced by the dependent's COB
     * effective date; returns null when that date is null or the resulting text is empty.
     */
    public static String getCobBlurb(Dependent dep) {
        String cobBlurbPlaceholder = "";
        if (dep.getCobEffectiveDate() != null) {
            cobBlurbPlaceholder = Strings.get("cobBenefitBlurb").replace("[placeholder]", dep.getCobEffectiveDate());
        }
        return cobBlurbPlaceholder.isEmpty() ? null : cobBlurbPlaceholder;
    }

    ///
    /// Update the linear layout alpha depending upon whether the list who was passed in was empty.
    /// The linear layout should be a parent containing the controls of the page I'm trying to adjust alpha for.
    ///
    public static void updateAlphaForList(ArrayList list, LinearLayout linearLayout) {
        if(linearLayout == null) {
            return;
        }

        // A null list is treated the same as an empty one.
        if (list == null || list.size() <= 0) {
            linearLayout.setAlpha(0.2f); // dim control for "disabled"/not usable
        } else {
            linearLayout.setAlpha(1.0f); // restore control to full visibility for "enabled"/usable
        }
    }

    /**
     * The positive button hands numOfSteps and the activity to DialogClickListener; the negative
     * button uses GenericDialogClickListener(13). show() both creates and displays the dialog.
     */
    public static void showCancelClaimDialog(int numOfSteps, FragmentActivity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Strings.get("cancelClaimSubmission"));
        builder.setMessage(Strings.get("selectionsWillNotBeSaved"));
        builder.setPositiveButton(Strings.get("cancelClaim"), new DialogClickListener(numOfSteps, context));
        builder.setNegativeButton(Strings.get("backToClaim"), new GenericDialogClickListener(13));
        builder.show();
    }

    /** Same as showCancelClaimDialog. */
    public static void navigate(int numOfSteps, FragmentActivity context) {
        showCancelClaimDialog(numOfSteps, context);
    }

    /**
     * popBackStack only enqueues each pop, so the fragments are removed after this method returns.
     * ClaimSubmitFragment.currentStep is a static shared with that fragment and is reset on every
     * pass, so it ends at 1 for any positive count and is left untouched for zero or negative
     * counts.
     */
    public static void popFragments(int numOfSteps, FragmentActivity context) {
        for(int i = 0; i < numOfSteps; i++) {
            context.getSupportFragmentManager().popBackStack();
            ClaimSubmitFragment.currentStep = 1;
        }
    }

    /**
     * For content URIs the provider's DISPLAY_NAME is used. Other schemes, a query with no row, or
     * a null name fall back to the last path segment: a path /a/b/photo.jpg gives photo.jpg, and a
     * path without a slash is returned whole.
     */
    public static String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = App.context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                // Closing in finally releases the cursor even if reading the row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Uses the same chunked read as encodeFile but returns the raw bytes; any exception, including
     * a failed open, yields null instead of propagating.
     */
    public static byte[] readUriBytes(FragmentActivity context, Uri uri) {
        byte[] byteArray;
        try (InputStream inputStream = context.getApplicationContext().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            byteArray = output.toByteArray();
        } catch (Exception e) {
            byteArray = null;
        }
        return byteArray;
    }

    /**
     * Returns true only when CAMERA is already granted. Otherwise it starts an asynchronous
     * request with request code 1, shows a toast and returns false at once; the user's answer
     * reaches the activity's permission-result callback later, so callers must try again after a
     * grant.
     */
    public static boolean checkCameraPermission(FragmentActivity context) {
        List<String> permissionsNeeded = new ArrayList<>();

        if (PermissionChecker.checkSelfPermission(App.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
            Toast.makeText(App.context, "You must change your permissions in your app settings", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps a key to the descriptions of the matching AppSession filter list, in list order. The
     * keys are distinct, so at most one branch fills the array; an unknown key returns null and an
     * empty list returns an empty array.
     */
    public static String[] getSpinnerOptions(String source) {
        String[] array = null;

        if (source.equals("timePeriods")) {
            array = new String[AppSession.timePeriodsFilter.size()];
            for (int i = 0; i < AppSession.timePeriodsFilter.size(); i++) {
                array[i] = AppSession.timePeriodsFilter.get(i).getDescription();
            }
        }

        if (source.equals("timePeriodsWorkHistory")) {
            array = new String[AppSession.otherTimePeriodsFilter.size()];
            for (int i = 0; i < AppSession.otherTimePeriodsFilter.size(); i++) {
                array[i] = AppSession.otherTimePeriodsFilter.get(i).getDescription();
            }
        }

        if (source.equals("claimTypes")) {
            array = new String[AppSession.claimTypesFilter.size()];
            for (int i = 0; i < AppSession.claimTypesFilter.size(); i++) {
                array[i] = AppSession.claimTypesFilter.get(i).getDescription();
            }
        }

        if (source.equals("claimants")) {
            array = new String[AppSession.claimantsFilter.size()];
            for (int i = 0; i < AppSession.claimantsFilter.size(); i++) {
                array[i] = AppSession.claimantsFilter.get(i).getDescription();
            }
        }

        if (source.equals("claimStatuses")) {
            array = new String[AppSession.claimStatusesFilter.size()];
            for (int i = 0; i < AppSession.claimStatusesFilter.size(); i++) {
                array[i] = AppSession.claimStatusesFilter.get(i).getDescription();
            }
        }

        return array;
    }

    /**
     * Returns the amount of the first entry whose type equals code ignoring case, for example
     * "forfeit" matching "FORFEIT". Returns null when the object is null, is neither record type,
     * or has no matching entry.
     */
    public static Double getAmount(String code, Object wellnessOrHsaObject) {
        if (wellnessOrHsaObject != null) {
            if (wellnessOrHsaObject instanceof HSARecord) {
                HSARecord hsaRecord = (HSARecord) wellnessOrHsaObject;
                for (int j = 0; j < hsaRecord.getAmounts().size(); j++) {
                    if (hsaRecord.getAmounts().get(j).getType().equalsIgnoreCase(code)) {
                        return hsaRecord.getAmounts().get(j).getAmount();
                    }
                }
            }
            if (wellnessOrHsaObject instanceof WellnessRecord) {
                WellnessRecord wellnessRecord = (WellnessRecord) wellnessOrHsaObject;
                for (int j = 0; j < wellnessRecord.getAmounts().size(); j++) {
                    if (wellnessRecord.getAmounts().get(j).getType().equalsIgnoreCase(code)) {
                        return wellnessRecord.getAmounts().get(j).getAmount();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getAmount, but returns the preformatted text.
     */
    public static String getAmountFormatted(String code, Object wellnessOrHsaObject) {
        // Returns null in the same cases as getAmount; the text comes from the matching entry as
        // stored, and no formatting is done here.
        if (wellnessOrHsaObject != null) {
            if (wellnessOrHsaObject instanceof HSARecord) {
                HSARecord hsaRecord = (HSARecord) wellnessOrHsaObject;
                for (int j = 0; j < hsaRecord.getAmounts().size(); j++) {
                    if (hsaRecord.getAmounts().get(j).getType().equalsIgnoreCase(code)) {
                        return hsaRecord.getAmounts().get(j).getAmountFormatted();
                    }
                }
            }
            if (wellnessOrHsaObject instanceof WellnessRecord) {
                WellnessRecord wellnessRecord = (WellnessRecord) wellnessOrHsaObject;
                for (int j = 0; j < wellnessRecord.getAmounts().size(); j++) {
                    if (wellnessRecord.getAmounts().get(j).getType().equalsIgnoreCase(code)) {
                        return wellnessRecord.getAmounts().get(j).getAmountFormatted();
                    }
                }
            }
        }
        return null;
    }

    public static void enableStrictMode() { // permits everything, including network access, on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // setThreadPolicy changes only the policy of the thread that calls it.
        StrictMode.setThreadPolicy(policy);
    }

    // reads the login error stored by storeLoginError and removes it from the preferences
    public static ErrorResponse popLoginError() {
        ErrorResponse errorResponse = null;
        // A missing key reads as "", so nothing is returned or removed unless a non-empty message
        // was stored.
        String message = PreferenceManager.getDefaultSharedPreferences(App.context).getString("LoginErrorMessage", "");

        if (message != null && !message.equals("")) {
            String title = PreferenceManager.getDefaultSharedPreferences(App.context).getString("LoginErrorTitle", "");
            errorResponse = new ErrorResponse("", title, message);

            String[] keys = new String[] {"LoginErrorTitle","LoginErrorMessage"};
            // The keys are removed only after they have been read, so each stored error is
            // returned once; apply writes the removal in the background.
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(App.context).edit();
            for(int i = 0; i < keys.length; i++) {
                edit.remove(keys[i]);
                edit.apply();
            }
        }

        return errorResponse;
    }

    public static void storeLoginError(ErrorResponse[] errorResponses) {
        // determine language, being careful of lang="en-US" vs lang="en"
        String language = Locale.getDefault().getLanguage();
        // Keeps just the two-letter prefix, so a tag like en-US is compared as "en".
        language = language.substring(0, 2).toLowerCase();
        ErrorResponse errorResponse = null;
        // look for errorResponse with that code. if not found then use the English one
        for (ErrorResponse r : errorResponses) {
            if (r.getLang().equals(language)) {
                errorResponse = r;
                break;
            }
            if (r.getLang().equals("en")) {
                errorResponse = r;
            }
        }
        // if empty response was returned then populate blanks
        if (errorResponse == null) {
            errorResponse = new ErrorResponse("", "", "");
        }
        // putPreference commits synchronously, so popLoginError sees both keys as soon as this
        // returns.
        putPreference("LoginErrorTitle", errorResponse.getTitle());
        putPreference("LoginErrorMessage", errorResponse.getMessage());
    }

    public static void putPreference(String key, String value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(App.context);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(key, value);
        // commit blocks until the value is written, and its success flag is ignored here.
        edit.commit();
    }

    // true when there is a positive forfeit amount that has no forfeit date yet
    public static boolean isForfeitPending(Object wellnessOrHsaObject) {
        // A missing forfeit entry counts as 0.0; the lookup runs twice, once for the null test and
        // once for the value.
        double forfeit = AppUtils.getAmount("forfeit", wellnessOrHsaObject) == null ? 0.0 : AppUtils.getAmount("forfeit", wellnessOrHsaObject);
        // A forfeit of 25.0 with a null forfeit date gives true; a set date, a zero amount, or an
        // object that is neither record type gives false.
        if(forfeit > 0 && (wellnessOrHsaObject instanceof HSARecord ? ((HSARecord) wellnessOrHsaObject).getForfeitDate() == null : wellnessOrHsaObject instanceof WellnessRecord ? ((WellnessRecord) wellnessOrHsaObject).getForfeitDate() == null : false)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without CALL_PHONE it only requests the permission with code 123 and does not keep the
     * number, so the caller must call again after the grant. With the permission, ACTION_CALL
     * dials straight away, and NEW_TASK is needed because the activity is started from the
     * application context rather than an Activity.
     */
    public static void callPhone(Activity activity, String toPhoneNumber) {
        if (PermissionChecker.checkSelfPermission(App.context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.CALL_PHONE }, 123);
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + toPhoneNumber));
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.context.startActivity(callIntent);
        }
    }

    // strips everything but digits and separators before parsing
    public static BigDecimal parseAmount(String amount, Locale locale) throws ParseException {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        // Parsing to BigDecimal keeps the exact decimal digits instead of rounding them through a
        // double.
        if (format instanceof DecimalFormat) {
            ((DecimalFormat) format).setParseBigDecimal(true);
        }
        // The locale decides which separator is the decimal point: with Locale.US "$1,234.56"
        // becomes "1,234.56" and parses to 1234.56, and with Locale.GERMANY "1.234,56" parses to
        // the same value. Text with no digits leaves an empty string, which throws ParseException.
        amount = amount.replaceAll("[^\\d.,]","");
        return (BigDecimal) format.parse(amount);

    }

    /**
     * The name is photo_ plus the second-resolution timestamp and .jpg; the bitmap is only
     * attached through setTransientBitmap, and no bytes are encoded here.
     */
    public static Asset createPhotoAsset(Bitmap bitmap) {
        String randomString = "photo_"+getTimestamp()+".jpg";
        Asset asset = new Asset();
        asset.setName(randomString);
        asset.setMimeType("image/jpeg");
        asset.setTransientBitmap(bitmap);
        return asset;
    }

    // hides the soft keyboard for the activity's focused view
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Does nothing when the input method is not accepting text; the window token comes
            // from the activity's currently focused view.
            if (imm != null && imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public static void hideKeyboardForView(View view) {
        if (view != null) {
            // Uses the application's input manager and the given view's window token, so only a
            // view is needed, not an activity.
            InputMethodManager imm = (InputMethodManager) App.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * True only for a foreground process whose name exactly equals the app's package name.
     */
    public static boolean isAppInForeground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is treated as not in the foreground.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.processName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNetworkConnected() {
        NetworkInfo activeNetwork = ((ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Returns false when there is no active network or it is not yet connected; this checks
        // link state, not whether any server can be reached.
        return activeNetwork != null && activeNetwork.isConnected();
    }

} // end AppUtils
