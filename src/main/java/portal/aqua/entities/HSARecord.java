/*
 * Holds one HSA record read from JSON through Gson's @SerializedName mapping, with the dates kept
 * as raw strings. Beyond plain accessors it builds a disclaimer line: setupDisclaimer shows the
 * text from hsaDisclaimerOrCRA and picks a click listener, and both decide through showCRALink,
 * which is true exactly when isOverride is false. Which disclaimer key is used depends on the
 * session's UserInfo, and the text comes from Strings. The static helpers are actions: opening the
 * URL held by the session Menu, opening the record's PDF, or pushing BookletsFragment onto the
 * back stack.
 */
package portal.aqua.entities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import listeners.ClickActionListener;

import app.providers.NavClickListener;

import app.state.AppSession;

import app.ui.booklets.BookletsFragment;

import portal.aqua.portal.App;
import portal.aqua.portal.R;

import app.util2.AppUtils;

import app.strings.Strings;

public class HSARecord {
    /**
     * The Boolean flags start false because Gson uses the no-arg constructor. A key missing from
     * the JSON keeps false, but an explicit JSON null sets the field to null.
     */
    @SerializedName("noCoverage")
    private Boolean noCoverage = false;
    @SerializedName("physicianReferralRequired")
    private Boolean physicianReferralRequired = false;
    @SerializedName("hasBooklets")
    private Boolean hasBooklets = false;
    @SerializedName("coverageErrorTx")
    private String coverageErrorTx;
    /**
     * A primitive int, so a missing key reads as 0.
     */
    @SerializedName("carryForwardYears")
    private int carryForwardYears;
    @SerializedName("isOverride")
    private Boolean isOverride = false;
    @SerializedName("amounts")
    private List<IncomeInfo> amounts;
    @SerializedName("carryForward")
    private KeyValuePair carryForward;
    @SerializedName("gracePeriodEndDate")
    private String gracePeriodEndDate;
    @SerializedName("periodEndDate")
    private String periodEndDate;
    @SerializedName("periodStartDate")
    private String periodStartDate;
    @SerializedName("forfeitDate")
    private String forfeitDate;
    @SerializedName("prevPlanYearEndDate")
    private String prevPlanYearEndDate;
    @SerializedName("prevPlanYearStartDate")
    private String prevPlanYearStartDate;
    @SerializedName("pdfId")
    private String pdfId;
    @SerializedName("pdfName")
    private String pdfName;
    /**
     * The JSON key craNotesTx fills this field, which getNotes returns.
     */
    @SerializedName("craNotesTx")
    private String notes;

    public HSARecord() {
    }

    /**
     * Sets six fields only. The flags keep their false defaults, carryForwardYears stays 0, and
     * the remaining strings stay null.
     */
    public HSARecord(KeyValuePair carryForward, String gracePeriodEndDate, List<IncomeInfo> amounts, String periodStartDate, String periodEndDate, String forfeitDate) {
        this.carryForward = carryForward;
        this.gracePeriodEndDate = gracePeriodEndDate;
        this.amounts = amounts;
        this.periodStartDate = periodStartDate;
        this.periodEndDate = periodEndDate;
        this.forfeitDate = forfeitDate;
    }

    /**
     * Does nothing when there is no session Menu or it has no URL. Otherwise it asks the system to
     * view the URL.
     */
    public static void openCraLink(View view) {
        Menu menu = AppSession.menu;
        if (menu != null && menu.getCRAUrl() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppSession.menu.getCRAUrl()));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from App.context, which need not be an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.context.startActivity(intent);
        }
    }

    public static void openPdf(HSARecord hsaModel, View view) {
        // Hands the record's pdfId and pdfName to AppUtils.openWithCallback, which does the work.
        AppUtils.openWithCallback(hsaModel.pdfId, hsaModel.pdfName);
    }

    /**
     * The view's context must be a FragmentActivity, or the cast throws ClassCastException.
     * BookletsFragment is placed into R.id.content_frame.
     */
    public static void showDisclaimerFragment(View view) {
        BookletsFragment bookletsFragment = new BookletsFragment();
        FragmentManager manager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
        FragmentTransaction backStackRecord = manager.beginTransaction();
        backStackRecord.replace(R.id.content_frame, bookletsFragment);
        // Adding to the back stack lets Back return to the replaced fragment rather than leave the
        // screen.
        backStackRecord.addToBackStack(null);
        // commit schedules the transaction, so the fragment appears after this method returns, not
        // during it.
        backStackRecord.commit();
    }

    public List<IncomeInfo> getAmounts() {
        return amounts;
    }

    public KeyValuePair getCarryForward() {
        return carryForward;
    }

    public int getCarryForwardYears() {
        return carryForwardYears;
    }

    public String getCoverageErrorTx() {
        return coverageErrorTx;
    }

    public String getForfeitDate() {
        return forfeitDate;
    }

    public String getGracePeriodEndDate() {
        return gracePeriodEndDate;
    }

    public Boolean getNoCoverage() {
        return noCoverage;
    }

    public String getNotes() {
        return notes;
    }

    public String getPeriodEndDate() {
        return periodEndDate;
    }

    public String getPeriodStartDate() {
        return periodStartDate;
    }

    public Boolean getPhysicianReferralRequired() {
        return physicianReferralRequired;
    }

    public String getPrevPlanYearEndDate() {
        // Returns "" rather than null, so callers can display or concatenate the previous
        // plan-year dates without a null check.
        return prevPlanYearEndDate == null ? "" : prevPlanYearEndDate;
    }

    public String getPrevPlanYearStartDate() {
        return prevPlanYearStartDate == null ? "" : prevPlanYearStartDate;
    }

    /**
     * When showCRALink holds, this returns craBlurb through Strings.getString. Otherwise it uses
     * Strings.getText: the trusteed key if the session user is trusteed, and the general key if
     * the user is not trusteed or there is no UserInfo.
     */
    public String hsaDisclaimerOrCRA() {
        if (showCRALink()) {
            return Strings.getString("craBlurb");
        } else {
            String disclaimer = "";
            UserInfo userInfo = AppSession.userInfo;
            if (userInfo != null && userInfo.isTrusteed()) {
                disclaimer= Strings.getText("coverageBlurbForHSATrusteed");
            } else {
                disclaimer= Strings.getText("coverageBlurbForHSA");
            }
            return disclaimer;
        }
    }

    public boolean isOverride() {
        return isOverride;
    }

    public void setAmounts(List<IncomeInfo> amounts) {
        this.amounts = amounts;
    }

    public void setCarryForward(KeyValuePair carryForward) {
        this.carryForward = carryForward;
    }

    public void setForfeitDate(String forfeitDate) {
        this.forfeitDate = forfeitDate;
    }

    public void setGracePeriodEndDate(String gracePeriodEndDate) {
        this.gracePeriodEndDate = gracePeriodEndDate;
    }

    public void setPeriodEndDate(String periodEndDate) {
        this.periodEndDate = periodEndDate;
    }

    public void setPeriodStartDate(String periodStartDate) {
        this.periodStartDate = periodStartDate;
    }

    /**
     * A null view returns at once.
     */
    public void setupDisclaimer(TextView view, int textColor) {
        if (view == null) {
            return;
        }
        // The view is made visible on every call, even if a layout hid it earlier.
        view.setVisibility(View.VISIBLE);
        view.setText(hsaDisclaimerOrCRA());

        // All three branches set the same colour and differ only in the listener. Override false
        // gives NavClickListener(12); override true with booklets gives ClickActionListener(26,
        // this); otherwise NavClickListener(13). For example, isOverride=true and hasBooklets=true
        // shows a coverage blurb and uses listener 26.
        if (showCRALink()) {
            view.setTextColor(textColor);
            view.setOnClickListener(new NavClickListener(12));
        } else if (hasBooklets) {
            view.setTextColor(textColor);
            view.setOnClickListener(new ClickActionListener(26, this));
        } else {
            view.setTextColor(textColor);
            view.setOnClickListener(new NavClickListener(13));
        }
    }

    /**
     * Simply the inverse of isOverride. A record with no override therefore always takes the link
     * branch in both methods above.
     */
    public boolean showCRALink() {
        return !isOverride;
    }
}
