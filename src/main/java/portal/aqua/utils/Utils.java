package portal.aqua.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util2.AppUtils;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Asset;
import portal.aqua.entities.BankingInformation;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.ErrorResponse;
import portal.aqua.entities.TimePeriod;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

/**
 * Static helpers of the portal tree: loading screen, keyboard, dates, amounts of HSA and wellness
 * records, preferences, permissions, files and small layout builders.
 */
public class Utils {

    public static final String[] PROVINCES = AppUtils.provinceCodes;

    private static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy";

    /** The loading dialog shown by addLoadingScreen(activity, true); hidden by the next false. */
    private static AlertDialog sLoadingDialog;

    /** Shows (true) or hides (false) a modal loading indicator over the activity. */
    public static void addLoadingScreen(Activity activity, boolean show) {
        try {
            if (show) {
                if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
                    return;
                }
                sLoadingDialog = new AlertDialog.Builder(activity).setView(new ProgressBar(activity)).setCancelable(false).show();
                sLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } else if (sLoadingDialog != null) {
                sLoadingDialog.dismiss();
                sLoadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Lets the calling thread do network and disk work (the app calls the API from the UI thread). */
    public static void getInternetAccess() {
        AppUtils.enableStrictMode();
    }

    public static boolean isNetworkAvailable() {
        return AppUtils.isNetworkConnected();
    }

    /** Callers pass the context's own package name, which AppUtils.isAppInForeground checks. */
    public static boolean isAppOnForeground(Context context, String appPackageName) {
        return AppUtils.isAppInForeground(context);
    }

    public static void hideSoftKeyboard(Activity activity) {
        AppUtils.hideKeyboard(activity);
    }

    public static void hideSoftKeyboardFromView(View view) {
        AppUtils.hideKeyboardForView(view);
    }

    public static void setHtmlTextForTextView(String html, TextView textView) {
        AppUtils.setHtmlText(textView, html);
    }

    public static void setTextViewIconToCalendar(TextView textView) {
        FontManager.setAwesomeIcons(textView, App.getContext(), FontManager.FONTAWESOME);
        textView.setText(App.getContext().getString(R.string.fa_calendar));
    }

    /** Shows one of the background images background1 … background7 at random. */
    public static void setRandomImage(ImageView imageView) {
        AppUtils.setRandomBackground(imageView);
    }

    /** Dials the number (after asking for the phone permission the first time). */
    public static void onCall(String phoneNumber, Activity activity) {
        AppUtils.callPhone(activity, phoneNumber);
    }

    /** True when the camera permission is granted; otherwise asks for it and returns false. */
    public static boolean getCameraGalleryPermissions(Activity activity) {
        return AppUtils.checkCameraPermission((FragmentActivity) activity);
    }

    /** Replaces the fragment in the content frame, keeping the previous one on the back stack. */
    public static void changeFragment(Context context, Fragment fragment) {
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    /** Leaves the claim flow without asking: pops the given number of screens. */
    public static void exitNoMessage(Activity activity, int numOfSteps) {
        AppUtils.popFragments(numOfSteps, (FragmentActivity) activity);
    }

    /** Asks whether to cancel the claim; on yes pops the given number of screens. */
    public static void exitMessage(Activity activity, int numOfSteps) {
        AppUtils.showCancelClaimDialog(numOfSteps, (FragmentActivity) activity);
    }

    public static void emptyListViewColorDisable(List<?> list, LinearLayout linearLayout) {
        AppUtils.updateAlphaForList((ArrayList<?>) list, linearLayout);
    }

    /** Adds a text line to the layout; margins in pixels. clearParent first empties the layout. */
    public static void addMessageToLayout(String message, LinearLayout linearLayout, Boolean clearParent, int marginTop, int marginBottom, Boolean bold) {
        AppUtils.addLabel(message, linearLayout, clearParent, marginTop, marginBottom, bold);
    }

    public static void addTitleToLayout(String title, LinearLayout linearLayout) {
        addMessageToLayout(title, linearLayout, false, 30, 10, true);
    }

    public static boolean isValidEmail(CharSequence email) {
        return AppUtils.isValidEmail(email);
    }

    /** True when any of the fields is empty. */
    public static boolean anyEmpty(EditText... fields) {
        for (EditText field : fields) {
            if (field.getText().toString().trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** True when every field is empty. */
    public static boolean allEmpty(EditText... fields) {
        for (EditText field : fields) {
            if (!field.getText().toString().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static boolean bankingNotEmpty(BankingInformation banking) {
        return banking != null && notEmpty(banking.getAccountNumber()) && notEmpty(banking.getTransitNumber()) && notEmpty(banking.getInstitutionNumber());
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }

    // ---- dates ----

    public static Date stringToDate(String date) {
        return stringToDate(date, DISPLAY_DATE_FORMAT);
    }

    /** Null for null input or text that does not match the pattern (default locale). */
    public static Date stringToDate(String date, String pattern) {
        return AppUtils.parseDate(date, pattern);
    }

    /** A date shown as "dd MMM yyyy" in the device language, as the server takes it (English). */
    public static String stringToEnglishFormatDate(String date) {
        Date parsed = stringToDate(date);
        return parsed == null ? date : new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.ENGLISH).format(parsed);
    }

    /** yyyy_MM_dd_HH_mm_ss, for file names. */
    public static String getDateTime() {
        return AppUtils.getTimestamp();
    }

    public static String getUploadDate() {
        return AppUtils.getCurrentDate();
    }

    /**
     * The [start, end] yyyy-MM-dd range of a time-period id: a year gives that year; "1" 12 to 3
     * months ago, "2" the last 3 months, "21" 24 to 12 months ago, "3" the last 12 months, "4" up
     * to 12 months ago, "41" up to 24 months ago; null is an open bound ("all").
     */
    public static String[] datesHelper(String period) {
        try {
            return AppUtils.getDateRange(period);
        } catch (ParseException e) { // not thrown: getDateRange parses only its own yyyy-MM-dd dates
            return new String[2];
        }
    }

    // ---- amounts ----

    /** The amount text of the first entry of the HSA or wellness record whose type is code. */
    public static String getFormattedHsaWellnessValue(String code, Object record) {
        return AppUtils.getAmountFormatted(code, record);
    }

    public static Double getUnformattedHsaWellnessValue(String code, Object record) {
        return AppUtils.getAmount(code, record);
    }

    /** True when a positive amount is forfeited (written off) from the record. */
    public static boolean isWriteOffFor(Object record) {
        Double forfeit = getUnformattedHsaWellnessValue("forfeit", record);
        return forfeit != null && forfeit > 0;
    }

    /** Parses an amount such as "$1,234.50" (or "1 234,50 $" in French) in the locale. */
    public static BigDecimal parse(String amount, Locale locale) throws ParseException {
        return AppUtils.parseAmount(amount, locale);
    }

    // ---- session lists ----

    /** The descriptions of a filter list of the session, in list order. */
    public static String[] getFilterStringArray(String source) {
        if (source.equals("claimants")) {
            String[] array = new String[PersistenceHelper.claimantsFilter.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = PersistenceHelper.claimantsFilter.get(i).getDescription();
            }
            return array;
        }
        ArrayList<TimePeriod> list = source.equals("timePeriods") ? PersistenceHelper.timePeriodsFilter
                : source.equals("timePeriodsWorkHistory") ? PersistenceHelper.otherTimePeriodsFilter
                : source.equals("claimTypes") ? PersistenceHelper.claimTypesFilter
                : source.equals("claimStatuses") ? PersistenceHelper.claimStatusesFilter : null;
        if (list == null) {
            return null;
        }
        String[] array = new String[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i).getDescription();
        }
        return array;
    }

    /** The coordination-of-benefits line of a dependent, or null when it has none. */
    public static String detailStringDependents(Dependent dependent) {
        return AppUtils.getCobBlurb(dependent);
    }

    // ---- preferences ----

    public static void savePreference(String key, String value) {
        AppUtils.putPreference(key, value);
    }

    /** The saved value, or "" when none. */
    public static String getPreference(String key) {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString(key, "");
    }

    /** Keeps the sign-in error in the device language (else English) for the next screen. */
    public static void saveErrorsInPreferences(ErrorResponse[] errorResponses) {
        AppUtils.storeLoginError(errorResponses);
    }

    /** Reads and removes the saved sign-in error; null when none is saved. */
    public static ErrorResponse getSavedErrorFromPreferences() {
        return AppUtils.popLoginError();
    }

    public static Object getObjectFromJson(String json, Class<?> type) {
        return new Gson().fromJson(json, type);
    }

    // ---- files and pictures ----

    /** The file's display name (content URIs), else the last segment of its path. */
    public static String fileNameFromUri(Uri uri) {
        return AppUtils.getFileName(uri);
    }

    /** The bytes behind the URI; null when it cannot be read. */
    public static byte[] getBytes(Context context, Uri uri) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            return output.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** The file behind the URI as base64 text; null when it cannot be read. */
    public static String base64FromUri(Uri uri) {
        byte[] bytes = getBytes(App.getContext(), uri);
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** The picture as base64 JPEG text at the given quality. */
    public static String encodeImage(Bitmap bitmap, int quality) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
    }

    /** A JPEG asset for a picture, named after the time it was taken. */
    public static Asset createAssetFromBitmap(Bitmap bitmap) {
        return AppUtils.createPhotoAsset(bitmap);
    }
}
