/*
 * Holds feature switches, limits and plan statuses read from JSON, and turns them into visibility
 * codes for each screen. Plan statuses are strings compared against CURRENT, FUTURE, PAST and
 * NONE, and they default to NONE. The viewStatusFor methods return VISIBLE, GONE or the extra
 * DISABLED code, usually VISIBLE for a current plan and DISABLED when only a FUTURE status
 * applies. HSARecord reads the URL from the instance kept in AppSession.menu.
 */
package portal.aqua.entities;

import android.view.View;

import com.google.gson.annotations.SerializedName;

import app.strings.Strings;

public class Menu {
    public static final String CURRENT = "CURRENT";
    public static final String FUTURE = "FUTURE";
    public static final String PAST = "PAST";
    public static final String NONE = "NONE";

    /**
     * VISIBLE and GONE reuse Android's View constants, so they can be passed to setVisibility.
     * DISABLED is not one of View's visibility values; it marks a third state beside them.
     */
    public static final int VISIBLE = View.VISIBLE;
    public static final int GONE = View.GONE;
    public static final int DISABLED = 9996;

    @SerializedName("craUrl")
    private String craUrl;
    @SerializedName("telusProviderSearchUrl")
    private String telusProviderSearchUrl;
    @SerializedName("onlineAcceptance")
    private boolean onlineAcceptance;
    @SerializedName("autoTopupHsa")
    private boolean autoTopupHsa;
    @SerializedName("hasHsa")
    private boolean hasHsa;
    @SerializedName("claimAdjudicationWaitTime")
    private int claimAdjudicationWaitTime;
    @SerializedName("serviceAdjudicationWaitTime")
    private int serviceAdjudicationWaitTime;
    /**
     * The NONE default means a missing key still compares as NONE, and equals always has a
     * non-null receiver.
     */
    @SerializedName("medicalPlanStatus")
    private String medicalPlanStatus = NONE;
    @SerializedName("dentalPlanStatus")
    private String dentalPlanStatus = NONE;
    @SerializedName("hsaPlanStatus")
    private String hsaPlanStatus = NONE;
    @SerializedName("wellnessPlanStatus")
    private String wellnessPlanStatus = NONE;
    @SerializedName("employeeClassStatus")
    private String employeeClassStatus = NONE;
    @SerializedName("countryBenefitStatus")
    private String countryBenefitStatus = NONE;
    @SerializedName("hourDollarBankStatus")
    private String hourDollarBankStatus = NONE;
    @SerializedName("activeDocument")
    private Boolean activeDocument = false;
    @SerializedName("activeAccrual")
    private Boolean activeAccrual = false;
    @SerializedName("showBanking")
    private Boolean showBanking = false;
    @SerializedName("hasPensionEstimates")
    private Boolean hasPensionEstimates = false;
    @SerializedName("maxServicesPerClaim")
    private int maxServicesPerClaim;
    @SerializedName("maxPhotoClaimPhotos")
    private int maxPhotoClaimPhotos;
    @SerializedName("onlineClaimsAcceptanceDate")
    private String onlineClaimsAcceptanceDate;
    @SerializedName("showPostscripts")
    private boolean showPostscripts;
    @SerializedName("planAffiliationId")
    private String planAffiliationId;
    @SerializedName("showEap")
    private Boolean showEap = false;
    @SerializedName("allowBanking")
    private Boolean allowBanking = false;
    @SerializedName("allowCOB")
    private Boolean allowCOB = false;
    @SerializedName("allowPenApp")
    private Boolean allowPenApp = false;
    @SerializedName("authorizedContactsMaxExpiry")
    private int authorizedContactsMaxExpiry;

    public Menu() {
    }

    /**
     * Looks only at the medical, dental, hsa and wellness statuses. The employee class, country
     * benefit and hour-dollar bank statuses play no part in this helper or the two below.
     */
    private boolean isAnyPlanCurrent() {
        return medicalPlanStatus.equals(CURRENT) || dentalPlanStatus.equals(CURRENT) || hsaPlanStatus.equals(CURRENT) || wellnessPlanStatus.equals(CURRENT);
    }

    private boolean isAnyPlanFuture() {
        return medicalPlanStatus.equals(FUTURE) || dentalPlanStatus.equals(FUTURE) || hsaPlanStatus.equals(FUTURE) || wellnessPlanStatus.equals(FUTURE);
    }

    private boolean isAnyPlanPast() {
        return medicalPlanStatus.equals(PAST) || dentalPlanStatus.equals(PAST) || hsaPlanStatus.equals(PAST) || wellnessPlanStatus.equals(PAST);
    }

    /**
     * Null-safe unboxing: a null or false flag gives false.
     */
    public boolean allowBanking() {
        return allowBanking != null && allowBanking;
    }

    public boolean allowCOB() {
        return allowCOB != null && allowCOB;
    }

    /**
     * A JSON null for allowPenApp reads as false.
     */
    public Boolean getAllowPensionApplications() {
        return allowPenApp == null ? false : allowPenApp;
    }

    public int getAuthorizedContactsMaxExpiry() {
        return this.authorizedContactsMaxExpiry;
    }

    public String getCRAUrl() {
        return craUrl;
    }

    public int getClaimAdjudicationWaitTime() {
        return claimAdjudicationWaitTime;
    }

    public Boolean getHasPensionEstimates() {
        return hasPensionEstimates == null ? false : hasPensionEstimates;
    }

    public int getMaxPhotoClaimPhotos() {
        return maxPhotoClaimPhotos;
    }

    public int getMaxServicesPerClaim() {
        return maxServicesPerClaim;
    }

    public String getOnlineClaimsAcceptanceDate() {
        return onlineClaimsAcceptanceDate;
    }

    public int getServiceAdjudicationWaitTime() {
        return serviceAdjudicationWaitTime;
    }

    public Boolean getShowEap() {
        return this.showEap == null ? false : this.showEap;
    }

    public String getTelusSearchUrl() {
        return telusProviderSearchUrl == null ? "" : telusProviderSearchUrl;
    }

    public boolean isAutoTopupHsa() {
        return autoTopupHsa;
    }

    public boolean isHasHsa() {
        return hasHsa;
    }

    /**
     * Narrower than viewStatusForWellness: a PAST wellness plan counts here as no wellness.
     */
    public boolean isHasWellness() {
        return wellnessPlanStatus.equals(CURRENT);
    }

    public boolean isOnlineAcceptance() {
        return onlineAcceptance;
    }

    /**
     * BOTH counts as pension and also as welfare below. A null id gives false from both methods.
     */
    public boolean isPlanAffiliationPension() {
        if (planAffiliationId == null) {
            return false;
        }
        return planAffiliationId.equals("PENSION") || planAffiliationId.equals("BOTH");
    }

    public boolean isPlanAffiliationWelfare() {
        if (planAffiliationId == null) {
            return false;
        }
        return planAffiliationId.equals("WELFARE") || planAffiliationId.equals("BOTH");
    }

    public boolean isShowBanking() {
        return showBanking != null && showBanking;
    }

    public boolean isShowPostscripts() {
        return showPostscripts;
    }

    public void setAutoTopupHsa(boolean autoTopupHsa) {
        this.autoTopupHsa = autoTopupHsa;
    }

    public void setClaimAdjudicationWaitTime(int claimAdjudicationWaitTime) {
        this.claimAdjudicationWaitTime = claimAdjudicationWaitTime;
    }

    public void setMaxPhotoClaimPhotos(int maxPhotoClaimPhotos) {
        this.maxPhotoClaimPhotos = maxPhotoClaimPhotos;
    }

    public void setMaxServicesPerClaim(int maxServicesPerClaim) {
        this.maxServicesPerClaim = maxServicesPerClaim;
    }

    public void setOnlineAcceptance(boolean onlineAcceptance) {
        this.onlineAcceptance = onlineAcceptance;
    }

    public void setOnlineClaimsAcceptanceDate(String onlineClaimsAcceptanceDate) {
        this.onlineClaimsAcceptanceDate = onlineClaimsAcceptanceDate;
    }

    public void setServiceAdjudicationWaitTime(int serviceAdjudicationWaitTime) {
        this.serviceAdjudicationWaitTime = serviceAdjudicationWaitTime;
    }

    public void setShowPostscripts(boolean showPostscripts) {
        this.showPostscripts = showPostscripts;
    }

    /**
     * A missing or false activeDocument hides annual statements.
     */
    public int viewStatusForAnnualStatements() {
        return activeDocument != null && activeDocument ? VISIBLE : GONE;
    }

    /**
     * Beneficiaries show only when the manion feature is enabled and planAffiliationId is
     * non-null. Any non-null value counts.
     */
    public int viewStatusForBeneficiaries() {
        if (!Strings.isFeatureEnabled("manion") || planAffiliationId == null) {
            return GONE;
        }
        return VISIBLE;
    }

    /**
     * Only a CURRENT medical or dental plan shows the card. A FUTURE plan gives GONE here, not
     * DISABLED.
     */
    public int viewStatusForBenefitCard() {
        return (medicalPlanStatus.equals(CURRENT) || dentalPlanStatus.equals(CURRENT)) ? VISIBLE : GONE;
    }

    public int viewStatusForBenefits() {
        return (employeeClassStatus.equals(CURRENT)
                || employeeClassStatus.equals(FUTURE))
                ? VISIBLE
                : GONE;
    }

    /**
     * Example: medical FUTURE, dental PAST, the others NONE. No plan is CURRENT but one is FUTURE,
     * so the result is DISABLED.
     */
    public int viewStatusForCheckCoverage() {
        return isAnyPlanCurrent() ? VISIBLE : isAnyPlanFuture() ? DISABLED : GONE;
    }

    /**
     * PAST counts as VISIBLE as well, so the same example gives VISIBLE here. FUTURE yields
     * DISABLED only when no tracked plan is PAST or CURRENT.
     */
    public int viewStatusForClaimsHistory() {
        return (isAnyPlanPast() || isAnyPlanCurrent()) ? VISIBLE : isAnyPlanFuture() ? DISABLED : GONE;
    }

    /**
     * Needs both an employee class that is CURRENT or FUTURE and a welfare affiliation (WELFARE or
     * BOTH).
     */
    public int viewStatusForDependents() {
        return ((employeeClassStatus.equals(CURRENT)
                || employeeClassStatus.equals(FUTURE)) && isPlanAffiliationWelfare())
                ? VISIBLE
                : GONE;
    }

    /**
     * A PAST hsa plan stays visible, so past balances remain reachable.
     */
    public int viewStatusForHSA() {
        return (hsaPlanStatus.equals(CURRENT) || hsaPlanStatus.equals(PAST)) ? VISIBLE : hsaPlanStatus.equals(FUTURE) ? DISABLED : GONE;
    }

    /**
     * Like the check-coverage rule, but it looks at the medical and dental plans only.
     */
    public int viewStatusForReports() {
        return (medicalPlanStatus.equals(CURRENT) || dentalPlanStatus.equals(CURRENT)) ? VISIBLE : (medicalPlanStatus.equals(FUTURE) || dentalPlanStatus.equals(FUTURE)) ? DISABLED : GONE;
    }

    /**
     * Delegates to the claims-history rule, so any change there moves this screen too.
     */
    public int viewStatusForSubmitClaim() {
        return viewStatusForClaimsHistory();
    }

    public int viewStatusForTravelCard() {
        return (countryBenefitStatus.equals(CURRENT)) ? VISIBLE : GONE;
    }

    /**
     * Unlike the hsa and wellness rules, a PAST bank status hides trust balances.
     */
    public int viewStatusForTrustBalances() {
        return hourDollarBankStatus.equals(CURRENT) ? VISIBLE : hourDollarBankStatus.equals(FUTURE) ? DISABLED : GONE;
    }

    public int viewStatusForWellness() {
        if (wellnessPlanStatus.equals(CURRENT) || wellnessPlanStatus.equals(PAST)) {
            return VISIBLE;
        } else if (wellnessPlanStatus.equals(FUTURE)) {
            return DISABLED;
        } else {
            return GONE;
        }
    }

    /**
     * Shown whatever the statuses are.
     */
    public int viewStatusForWorkHistory() {
        return VISIBLE;
    }
}
