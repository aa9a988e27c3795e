/*
 * A mutable bean with one private field per envelope attribute and a getter and setter for each.
 * Nothing is validated or derived, and every field is null until its setter runs.
 * TemplateEnvelopeRequest builds on this class, so changes here reach both request bodies.
 */
package com.dalvoza.androidsdk.domain.rest.model;

import com.dalvoza.esign.model.CustomFields;
import com.dalvoza.esign.model.EnvelopeDocument;
import com.dalvoza.esign.model.Recipients;

import java.util.List;

/**
 * Body of an envelope creation or sync request: the envelope's fields, documents, recipients and
 * custom fields, written as JSON.
 */
public class EnvelopeRequest {
    private String envelopeId;
    private String status;
    /**
     * Dates are kept as strings exactly as set; nothing here parses or formats them.
     */
    private String createdDateTime;
    private String sentDateTime;
    private String emailBlurb;
    private String emailSubject;
    private String transactionId;
    private String brandId;
    /**
     * A boxed Boolean, so an unset value stays null and can be told apart from an explicit false.
     */
    private Boolean envelopeIdStamping;
    private List<EnvelopeDocument> documents;
    private CustomFields customFields;
    private Recipients recipients;

    public String getEnvelopeId() { return envelopeId; }
    public void setEnvelopeId(String envelopeId) { this.envelopeId = envelopeId; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getCreatedDateTime() { return createdDateTime; }
    public void setCreatedDateTime(String createdDateTime) { this.createdDateTime = createdDateTime; }
    public String getSentDateTime() { return sentDateTime; }
    public void setSentDateTime(String sentDateTime) { this.sentDateTime = sentDateTime; }
    public String getEmailBlurb() { return emailBlurb; }
    public void setEmailBlurb(String emailBlurb) { this.emailBlurb = emailBlurb; }
    public String getEmailSubject() { return emailSubject; }
    public void setEmailSubject(String emailSubject) { this.emailSubject = emailSubject; }
    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public String getBrandId() { return brandId; }
    public void setBrandId(String brandId) { this.brandId = brandId; }
    public Boolean getEnvelopeIdStamping() { return envelopeIdStamping; }
    public void setEnvelopeIdStamping(Boolean envelopeIdStamping) { this.envelopeIdStamping = envelopeIdStamping; }
    public List<EnvelopeDocument> getDocuments() { return documents; }
    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getDocuments().
     */
    public void setDocuments(List<EnvelopeDocument> documents) { this.documents = documents; }
    public CustomFields getCustomFields() { return customFields; }
    public void setCustomFields(CustomFields customFields) { this.customFields = customFields; }
    public Recipients getRecipients() { return recipients; }
    /**
     * Like customFields and documents, recipients is held by reference, and the setter replaces
     * the whole object.
     */
    public void setRecipients(Recipients recipients) { this.recipients = recipients; }
}
