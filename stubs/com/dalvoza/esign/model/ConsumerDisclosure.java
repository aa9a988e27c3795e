package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model ConsumerDisclosure (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class ConsumerDisclosure {
    public String accountEsignId;
    public String allowCDWithdraw;
    public String changeEmail;
    public String changeEmailOther;
    public String companyName;
    public String companyPhone;
    public String copyCostPerPage;
    public String copyFeeCollectionMethod;
    public String copyRequestEmail;
    public String custom;
    public String enableEsign;
    public String esignAgreement;
    public String esignText;
    public String languageCode;
    public String mustAgreeToEsign;
    public String pdfId;
    public String useConsumerDisclosureWithinAccount;
    public String withdrawAddressLine1;
    public String withdrawAddressLine2;
    public String withdrawByEmail;
    public String withdrawByMail;
    public String withdrawByPhone;
    public String withdrawCity;
    public String withdrawConsequences;
    public String withdrawEmail;
    public String withdrawOther;
    public String withdrawPhone;
    public String withdrawPostalCode;
    public String withdrawState;
}
