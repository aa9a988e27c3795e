/*
 * Holds one wellness benefit period, deserialized by Gson, and drives a disclaimer TextView from
 * it. setupDisclaimer gets its text from hsaDisclaimerOrCRA and picks the click action from
 * hasWellnessBrochure and hasBooklets. If either flag is set, the click passes the record's pdfId
 * and pdfName to AppUtils.openWithCallback; if neither is set, a BookletsFragment replaces the
 * activity's content. The text also depends on the shared AppSession.userInfo, whose trusteed
 * client type selects a different blurb.
 */
package portal.aqua.entities;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.ui.booklets.BookletsFragment;
import portal.aqua.R;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WellnessRecord {
    @SerializedName("amounts")
    private List<IncomeInfo> amounts;
    @SerializedName("carryForward")
    private KeyValuePair carryForward;
    @SerializedName("carryForwardYears")
    private int carryForwardYears;
    @SerializedName("noCoverage")
    private Boolean noCoverage = Boolean.FALSE; // default
    @SerializedName("coverageErrorTx")
    private String coverageErrorTx;
    @SerializedName("forfeitDate")
    private String forfeitDate;
    @SerializedName("gracePeriodEndDate")
    private String gracePeriodEndDate;
    /**
     * Field initializers run in textual order, so noCoverage is already FALSE when
     * hasWellnessBrochure copies it, and hasBooklets then copies that. Both flags start FALSE and
     * change only when the JSON carries them.
     */
    @SerializedName("hasWellnessBrochure")
    private Boolean hasWellnessBrochure = noCoverage; // default
    @SerializedName("hasBooklets")
    private Boolean hasBooklets = hasWellnessBrochure; // default
    @SerializedName("periodEndDate")
    private String periodEndDate;
    @SerializedName("periodStartDate")
    private String periodStartDate;
    @SerializedName("pdfId")
    private String pdfId;
    @SerializedName("pdfName")
    private String pdfName;
    @SerializedName("prevPlanYearEndDate")
    private String prevPlanYearEndDate;
    @SerializedName("prevPlanYearStartDate")
    private String prevPlanYearStartDate;

    /**
     * Gson uses this empty constructor, so the field initializers run and the flags start FALSE
     * instead of null.
     */
    public WellnessRecord() {

    }

    /**
     * Create a new instance of {@link WellnessRecord}
     * */
    public WellnessRecord(KeyValuePair carryForward, String gracePeriodEndDate, List<IncomeInfo> amounts, String periodStartDate, String periodEndDate, String forfeitDate) {
        // The flags, the pdf fields and the previous-year dates are not set here. The flags keep
        // their FALSE initial values, and the rest stay null.
        this.carryForward = carryForward;
        this.gracePeriodEndDate = gracePeriodEndDate;
        this.amounts = amounts;
        this.periodStartDate = periodStartDate;
        this.periodEndDate = periodEndDate;
        this.forfeitDate = forfeitDate;
    }

    public void bookletClick(View view) {
        // bookletClick and brochureClick pass the same pdfId and pdfName, so the branch chosen in
        // setupDisclaimer only changes which helper is called.
        AppUtils.openWithCallback(pdfId, pdfName);
    }

    public void brochureClick(View view) {
        AppUtils.openWithCallback(pdfId, pdfName);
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

    public String getPeriodEndDate() {
        return periodEndDate;
    }

    public String getPeriodStartDate() {
        return periodStartDate;
    }

    public String getPrevPlanYearEndDate() {
        return prevPlanYearEndDate == null ? "" : prevPlanYearEndDate;
    }

    public String getPrevPlanYearStartDate() {
        return prevPlanYearStartDate == null ? "" : prevPlanYearStartDate;
    }

    public String hsaDisclaimerOrCRA() {
        // The brochure check comes first: when hasWellnessBrochure is true, the user's client type
        // is never consulted.
        if (hasWellnessBrochure) {
            return Strings.getText("hasWellnessBrochure");
        }
        // A null session userInfo counts as not trusteed, so the general wellness blurb is shown.
        return AppSession.userInfo != null && AppSession.userInfo.isTrusteed() ?
                Strings.getText("coverageBlurbForWellnessTrusteed") : Strings.getText("coverageBlurbForWellness");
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
     * Shows the disclaimer text and sets what a click on it opens: the wellness brochure,
     * the booklet, or the booklets screen.
     * */
    public void setupDisclaimer(TextView textView, int accentColor) {
        // A null view is ignored without error, and nothing else happens.
        if (textView == null) {
            return;
        }

        // The view is made visible here, so a layout may start with it hidden.
        textView.setVisibility(View.VISIBLE);
        textView.setText(hsaDisclaimerOrCRA());

        // Brochure is checked before booklets, so when both are true the brochure handler wins.
        // Every branch applies the same accent color and differs only in the click action.
        if (hasWellnessBrochure) {
            textView.setTextColor(accentColor);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WellnessRecord.onBrochureClick(WellnessRecord.this, view);
                }
            });
        } else if (hasBooklets) {
            textView.setTextColor(accentColor);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WellnessRecord.onBookletClick(WellnessRecord.this, view);
                }
            });
        } else {
            textView.setTextColor(accentColor);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This branch ignores the record's pdf fields and opens the booklets screen
                    // instead.
                    openBooklets(view);
                }
            });
        }
    }

    /**
     * These static entry points forward to the instance methods, taking the record as an explicit
     * argument.
     */
    public static void onBookletClick(WellnessRecord record, View view) {
        record.bookletClick(view);
    }

    public static void onBrochureClick(WellnessRecord record, View view) {
        record.brochureClick(view);
    }

    /**
     * The view's context must be a FragmentActivity, or the cast throws ClassCastException, and
     * its layout must contain R.id.content_frame. Adding the transaction to the back stack lets Back
     * return to the previous screen.
     */
    public static void openBooklets(View view) {
        Fragment fragment = new BookletsFragment();
        FragmentManager fragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }
}
