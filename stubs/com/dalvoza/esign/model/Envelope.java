package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model Envelope (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class Envelope {
    public String envelopeId;
    public String status;
    public String emailSubject;
    public String emailBlurb;
    public String createdDateTime;
    public String sentDateTime;
    public String completedDateTime;
    public String statusChangedDateTime;
    public String lastModifiedDateTime;
    public String voidedDateTime;
    public String voidedReason;
    public String senderEmail;
    public String senderUserId;
    public String senderName;
    public String envelopeIdStamping;
    public String brandId;
    public String transactionId;
    public String is21CFRPart11;
    public String signerCanSignOnMobile;
    public String documentsUri;
    public String recipientsUri;
    public String templateId;
    public Recipients recipients;
    public java.util.List<EnvelopeDocument> documents;
    public CustomFields customFields;
}
