/*
 * Carries a bank account for Gson: the transit, institution and account numbers and the bank name,
 * all as strings. The no-argument constructor leaves every field null, while the four-argument one
 * builds a filled record.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The member's bank account for claim payments.
 */
public class BankingInformation {
    /**
     * Kept as a string, so any leading zeros are kept exactly as given.
     */
    @SerializedName("transitNumber")
    private String transitNumber;

    @SerializedName("institutionNumber")
    private String institutionNumber;

    @SerializedName("accountNumber")
    private String accountNumber;

    @SerializedName("bankName")
    private String bankName;

    public BankingInformation() {
    }

    /**
     * The argument order differs from the field order. The bank name comes first, then the
     * transit, institution and account numbers.
     */
    public BankingInformation(String bankName, String transitNumber, String institutionNumber, String accountNumber) {
        this.bankName = bankName;
        this.transitNumber = transitNumber;
        this.institutionNumber = institutionNumber;
        this.accountNumber = accountNumber;
    }

    public String getTransitNumber() {
        return transitNumber;
    }

    public void setTransitNumber(String transitNumber) {
        this.transitNumber = transitNumber;
    }

    public String getInstitutionNumber() {
        return institutionNumber;
    }

    public void setInstitutionNumber(String institutionNumber) {
        this.institutionNumber = institutionNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
