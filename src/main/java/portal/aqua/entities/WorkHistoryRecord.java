/*
 * Gson-mapped data object for one work history entry: employer, work month, hours, remittance and
 * status pairs, and income and category lists. The same class also stands in for a footer row.
 * initWithFooters sets id to "FOOTER" and stores the two footer texts in the employer and
 * workMonth fields, which getFooter1 and getFooter2 read back. isFooterViewModel tells the two
 * kinds apart. The two display flags fall back to false when the JSON omits them.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkHistoryRecord {

    /**
     * Boxed Boolean, so an absent key stays null; isShowAdjustment and isShowGarnishment map that
     * null to FALSE.
     */
    @SerializedName("showAdjustment")
    private Boolean showAdjustment;
    @SerializedName("showGarnishment")
    private Boolean showGarnishment;
    @SerializedName("id")
    private String id;
    @SerializedName("employer")
    private String employer;
    @SerializedName("workMonth")
    private String workMonth;
    @SerializedName("hoursWorked")
    private List<HoursInfo> hoursWorked;
    @SerializedName("remit")
    private KeyValuePair remit;
    @SerializedName("status")
    private KeyValuePair status;
    @SerializedName("incomeInfo")
    private List<IncomeInfo> incomeInfo;
    @SerializedName("categoryInfo")
    private List<CategoryInfo> categoryInfo;

    /**
     * Used by initWithFooters; it leaves every field null.
     */
    public WorkHistoryRecord() {
    }

    public WorkHistoryRecord(String id, String employer, String workMonth, List<HoursInfo> hoursWorked, KeyValuePair remit, KeyValuePair status, List<IncomeInfo> incomeInfo, List<CategoryInfo> categoryInfo) {
        this.id = id;
        this.employer = employer;
        this.workMonth = workMonth;
        this.hoursWorked = hoursWorked;
        this.remit = remit;
        this.status = status;
        this.incomeInfo = incomeInfo;
        this.categoryInfo = categoryInfo;
    }

    /**
     * Only id, employer and workMonth are set, so the hours, income, category, remit and status
     * fields stay null on a footer row. Callers should check isFooterViewModel before reading
     * them.
     */
    public static WorkHistoryRecord initWithFooters(String footer1, String footer2) {
        WorkHistoryRecord record = new WorkHistoryRecord();
        record.id = "FOOTER";
        record.employer = footer1;
        record.workMonth = footer2;
        return record;
    }

    public List<CategoryInfo> getCategoryInfo() {
        return categoryInfo;
    }

    public String getEmployer() {
        return employer;
    }

    /**
     * Same field as getEmployer; on a footer row it holds the first footer text.
     */
    public String getFooter1() {
        return this.employer;
    }

    public String getFooter2() {
        return this.workMonth;
    }

    public List<HoursInfo> getHoursWorked() {
        return hoursWorked;
    }

    public String getId() {
        return id;
    }

    public List<IncomeInfo> getIncomeInfo() {
        return incomeInfo;
    }

    public KeyValuePair getRemit() {
        return remit;
    }

    public KeyValuePair getStatus() {
        return status;
    }

    public String getWorkMonth() {
        return workMonth;
    }

    /**
     * Calls equals on id, so it throws a NullPointerException when id is null, as after the no-arg
     * constructor or a JSON object without "id".
     */
    public boolean isFooterViewModel() {
        return id.equals("FOOTER");
    }

    /**
     * Never returns null, so callers can unbox the result directly.
     */
    public Boolean isShowAdjustment() {
        return this.showAdjustment == null ? Boolean.FALSE : this.showAdjustment;
    }

    public Boolean isShowGarnishment() {
        return this.showGarnishment == null ? Boolean.FALSE : this.showGarnishment;
    }

    public void setCategoryInfo(List<CategoryInfo> categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public void setHoursWorked(List<HoursInfo> hoursWorked) {
        this.hoursWorked = hoursWorked;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIncomeInfo(List<IncomeInfo> incomeInfo) {
        this.incomeInfo = incomeInfo;
    }

    public void setRemit(KeyValuePair remit) {
        this.remit = remit;
    }

    public void setStatus(KeyValuePair status) {
        this.status = status;
    }

    public void setWorkMonth(String workMonth) {
        this.workMonth = workMonth;
    }
}
