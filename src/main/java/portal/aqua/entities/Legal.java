/*
 * Holds the legal texts (terms, authorization, acceptance, disclaimer, welcome and rxInformation)
 * that Gson reads from JSON or that the constructor or setters set. Every getter returns "" for a
 * null field, so a screen can show any of the texts directly even when the server omitted it.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class Legal {
    @SerializedName("acceptance")
    private String acceptance;
    @SerializedName("authorization")
    private String authorization;
    @SerializedName("disclaimer")
    private String disclaimer;
    @SerializedName("rxInformation")
    private String rxInformation;
    @SerializedName("terms")
    private String terms;
    @SerializedName("welcome")
    private String welcome;

    public Legal() {
    }

    /**
     * The parameter order differs from the field order. terms comes first and rxInformation last,
     * and since all six are Strings, a call with the arguments swapped still compiles silently.
     */
    public Legal(String terms, String authorization, String acceptance, String disclaimer, String welcome, String rxInformation) {
        this.terms = terms;
        this.authorization = authorization;
        this.acceptance = acceptance;
        this.disclaimer = disclaimer;
        this.welcome = welcome;
        this.rxInformation = rxInformation;
    }

    public String getAcceptance() {
        return acceptance == null ? "" : acceptance;
    }

    public String getAuthorization() {
        return authorization == null ? "" : authorization;
    }

    public String getDisclaimer() {
        return disclaimer == null ? "" : disclaimer;
    }

    public String getRxInformation() {
        return rxInformation == null ? "" : rxInformation;
    }

    public String getTerms() {
        return terms == null ? "" : terms;
    }

    public String getWelcome() {
        return welcome == null ? "" : welcome;
    }

    public void setAcceptance(String acceptance) {
        this.acceptance = acceptance;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setRxInformation(String rxInformation) {
        this.rxInformation = rxInformation;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }
}
