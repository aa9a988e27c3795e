/*
 * Gson-mapped data for the workplace savings section: an investments value, a web view address,
 * and a button label and blurb. showMyInvestmentBtn decides from the investments value whether
 * that button appears.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class WorkplaceSavingsInfo {

    @SerializedName("myInvestments")
    private String myInvestments;
    @SerializedName("webViewUrl")
    private String webViewUrl;
    @SerializedName("buttonLabel")
    private String buttonLabel;
    @SerializedName("buttonBlurb")
    private String buttonBlurb;

    public WorkplaceSavingsInfo() {
    }

    public WorkplaceSavingsInfo(String myInvestments, String webViewUrl, String buttonLabel, String buttonBlurb) {
        this.myInvestments = myInvestments;
        this.webViewUrl = webViewUrl;
        this.buttonLabel = buttonLabel;
        this.buttonBlurb = buttonBlurb;
    }

    public String getButtonBlurb() {
        return buttonBlurb;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public String getMyInvestments() {
        return myInvestments;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setButtonBlurb(String buttonBlurb) {
        this.buttonBlurb = buttonBlurb;
    }

    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    public void setMyInvestments(String myInvestments) {
        this.myInvestments = myInvestments;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    /**
     * The literal "None" counts as missing. For example, null gives false and "None" gives false,
     * while any other text, even an empty string, gives true.
     */
    public boolean showMyInvestmentBtn() {
        return this.myInvestments != null && !this.myInvestments.equals("None");
    }
}
