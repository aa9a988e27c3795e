package portal.aqua.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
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
import java.util.regex.Pattern;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Asset;
import portal.aqua.entities.BankingInformation;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.ErrorResponse;
import portal.aqua.entities.HSARecord;
import portal.aqua.entities.IncomeInfo;
import portal.aqua.entities.TimePeriod;
import portal.aqua.entities.WellnessRecord;
import portal.aqua.portal.App;
import portal.aqua.portal.R;
import portal.aqua.utils.dictionary.Loc;

/**
 * Static helpers of the portal tree: loading screen, keyboard, dates, amounts of HSA and wellness
 * records, preferences, permissions, files and small layout builders.
 */
public class Utils {

    public static final String[] PROVINCES = new String[]{"AB", "BC", "MB", "NB", "NL", "NT", "NS", "NU", "ON", "PE", "QC", "SK", "YT"};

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
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo activeNetwork = ((ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isAppOnForeground(Context context, String appPackageName) {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.processName.equals(appPackageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboardFromView(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setHtmlTextForTextView(String html, TextView textView) {
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
    }

    public static void setTextViewIconToCalendar(TextView textView) {
        FontManager.setAwesomeIcons(textView, App.getContext(), FontManager.FONTAWESOME);
        textView.setText(App.getContext().getString(R.string.fa_calendar));
    }

    /** Shows one of the background images background1 … background7 at random. */
    public static void setRandomImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Context context = imageView.getContext();
        int id = context.getResources().getIdentifier("background" + (new Random().nextInt(7) + 1), "drawable", context.getPackageName());
        imageView.setImageResource(id);
    }

    /** Dials the number (after asking for the phone permission the first time). */
    public static void onCall(String phoneNumber, Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 123);
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            activity.startActivity(callIntent);
        }
    }

    /** True when the camera permission is granted; otherwise asks for it and returns false. */
    public static boolean getCameraGalleryPermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
            return false;
        }
        return true;
    }

    /** Replaces the fragment in the content frame, keeping the previous one on the back stack. */
    public static void changeFragment(Context context, Fragment fragment) {
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    /** Leaves the claim flow without asking: pops the given number of screens. */
    public static void exitNoMessage(Activity activity, int numOfSteps) {
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        for (int i = 0; i < numOfSteps; i++) {
            fragmentActivity.getSupportFragmentManager().popBackStack();
        }
    }

    /** Asks whether to cancel the claim; on yes pops the given number of screens. */
    public static void exitMessage(Activity activity, int numOfSteps) {
        new AlertDialog.Builder(activity)
                .setTitle(Loc.get("cancelClaimSubmission"))
                .setMessage(Loc.get("selectionsWillNotBeSaved"))
                .setPositiveButton(Loc.get("cancelClaim"), (dialog, which) -> exitNoMessage(activity, numOfSteps))
                .setNegativeButton(Loc.get("backToClaim"), (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void emptyListViewColorDisable(List<?> list, LinearLayout linearLayout) {
        if (linearLayout == null) {
            return;
        }
        linearLayout.setAlpha(list == null || list.isEmpty() ? 0.2f : 1.0f);
    }

    /** Adds a text line to the layout; margins in pixels. clearParent first empties the layout. */
    public static void addMessageToLayout(String message, LinearLayout linearLayout, Boolean clearParent, int marginTop, int marginBottom, Boolean bold) {
        if (linearLayout == null) {
            return;
        }
        TextView textView = new TextView(linearLayout.getContext());
        textView.setText(message);
        textView.setTextSize(16);
        if (bold) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(35, marginTop, 30, marginBottom);
        textView.setLayoutParams(lp);
        if (clearParent) {
            linearLayout.removeAllViews();
        }
        linearLayout.addView(textView);
    }

    public static void addTitleToLayout(String title, LinearLayout linearLayout) {
        addMessageToLayout(title, linearLayout, false, 30, 10, true);
    }

    public static boolean isValidEmail(CharSequence email) {
        if (email == null || email.length() == 0) {
            return true;
        }
        if (email.length() < 6 || email.length() > 100) {
            return false;
        }
        String regex = "[a-zA-ZÀ-ú0-9!#$%&'*+/=?^_`{|}~\\-]+(\\.[^\\.]?[a-zA-ZÀ-ú0-9!#$%&'*+/=?^_`{|}~\\-]+)*"
                + "@[a-zA-ZÀ-ú0-9\\-]+(\\.[^\\.]?[a-zA-Z0-9\\-]+)+";
        return Pattern.compile(regex).matcher(email).matches();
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
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A date shown as "dd MMM yyyy" in the device language, as the server takes it (English). */
    public static String stringToEnglishFormatDate(String date) {
        Date parsed = stringToDate(date);
        return parsed == null ? date : new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.ENGLISH).format(parsed);
    }

    /** yyyy_MM_dd_HH_mm_ss, for file names. */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date());
    }

    public static String getUploadDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /**
     * The [start, end] yyyy-MM-dd range of a time-period id: a year gives that year; "1" 12 to 3
     * months ago, "2" the last 3 months, "21" 24 to 12 months ago, "3" the last 12 months, "4" up
     * to 12 months ago, "41" up to 24 months ago; null is an open bound ("all").
     */
    public static String[] datesHelper(String period) {
        String[] dates = new String[2];
        if (period == null) {
            return dates;
        }
        try {
            int year = Integer.parseInt(period);
            if (year >= 1900 && year <= 2100) {
                dates[0] = year + "-01-01";
                dates[1] = year + "-12-31";
                return dates;
            }
        } catch (NumberFormatException ignored) {
            // not a year
        }
        switch (period) {
            case "1": dates[0] = monthsAgo(12); dates[1] = monthsAgo(3); break;
            case "2": dates[0] = monthsAgo(3); dates[1] = monthsAgo(0); break;
            case "21": dates[0] = monthsAgo(24); dates[1] = monthsAgo(12); break;
            case "3": dates[0] = monthsAgo(12); dates[1] = monthsAgo(0); break;
            case "4": dates[1] = monthsAgo(12); break;
            case "41": dates[1] = monthsAgo(24); break;
            default: break;
        }
        return dates;
    }

    private static String monthsAgo(int months) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -months);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(cal.getTime());
    }

    // ---- amounts ----

    /** The amount text of the first entry of the HSA or wellness record whose type is code. */
    public static String getFormattedHsaWellnessValue(String code, Object record) {
        IncomeInfo info = amountFor(code, record);
        return info == null ? null : info.getAmountFormatted();
    }

    public static Double getUnformattedHsaWellnessValue(String code, Object record) {
        IncomeInfo info = amountFor(code, record);
        return info == null ? null : info.getAmount();
    }

    private static IncomeInfo amountFor(String code, Object record) {
        List<IncomeInfo> amounts = record instanceof HSARecord ? ((HSARecord) record).getAmounts()
                : record instanceof WellnessRecord ? ((WellnessRecord) record).getAmounts() : null;
        if (amounts != null) {
            for (IncomeInfo info : amounts) {
                if (info.getType() != null && info.getType().equalsIgnoreCase(code)) {
                    return info;
                }
            }
        }
        return null;
    }

    /** True when a positive amount is forfeited (written off) from the record. */
    public static boolean isWriteOffFor(Object record) {
        Double forfeit = getUnformattedHsaWellnessValue("forfeit", record);
        return forfeit != null && forfeit > 0;
    }

    /** Parses an amount such as "$1,234.50" (or "1 234,50 $" in French) in the locale. */
    public static BigDecimal parse(String amount, Locale locale) throws ParseException {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        if (format instanceof DecimalFormat) {
            ((DecimalFormat) format).setParseBigDecimal(true);
        }
        return (BigDecimal) format.parse(amount.replaceAll("[^\\d.,]", ""));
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
                : source.equals("timePeriodsWorkHistory") ? PersistenceHelper.timePeriodsFilterWorkHistory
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
        if (dependent.getCobEffectiveDate() == null || dependent.getCobEffectiveDate().isEmpty()) {
            return null;
        }
        return Loc.get("cobBenefitBlurb").replace("[placeholder]", dependent.getCobEffectiveDate());
    }

    // ---- preferences ----

    public static void savePreference(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putString(key, value).commit();
    }

    /** The saved value, or "" when none. */
    public static String getPreference(String key) {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString(key, "");
    }

    /** Keeps the sign-in error in the device language (else English) for the next screen. */
    public static void saveErrorsInPreferences(ErrorResponse[] errorResponses) {
        String language = Locale.getDefault().getLanguage().toLowerCase();
        ErrorResponse errorResponse = null;
        if (errorResponses != null) {
            for (ErrorResponse r : errorResponses) {
                if (language.equals(r.getLang())) {
                    errorResponse = r;
                    break;
                }
                if ("en".equals(r.getLang())) {
                    errorResponse = r;
                }
            }
        }
        savePreference("LoginErrorTitle", errorResponse == null ? "" : errorResponse.getTitle());
        savePreference("LoginErrorMessage", errorResponse == null ? "" : errorResponse.getMessage());
    }

    /** Reads and removes the saved sign-in error; null when none is saved. */
    public static ErrorResponse getSavedErrorFromPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        String message = prefs.getString("LoginErrorMessage", "");
        if (message == null || message.isEmpty()) {
            return null;
        }
        ErrorResponse errorResponse = new ErrorResponse("", prefs.getString("LoginErrorTitle", ""), message);
        prefs.edit().remove("LoginErrorTitle").remove("LoginErrorMessage").apply();
        return errorResponse;
    }

    public static Object getObjectFromJson(String json, Class<?> type) {
        return new Gson().fromJson(json, type);
    }

    // ---- files and pictures ----

    /** The file's display name (content URIs), else the last segment of its path. */
    public static String fileNameFromUri(Uri uri) {
        String result = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = App.getContext().getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        result = cursor.getString(index);
                    }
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
        Asset asset = new Asset();
        asset.setName("photo_" + getDateTime() + ".jpg");
        asset.setMimeType("image/jpeg");
        asset.setTransientBitmap(bitmap);
        return asset;
    }
}
