package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model EnvelopeTemplate (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class EnvelopeTemplate {
    public String templateId;
    public String name;
    public String description;
    public String lastModified;
    public String pageCount;
    public String uri;
    public String envelopeId;
    public String emailSubject;
    public String emailBlurb;
    public String envelopeIdStamping;
    public String brandId;
    public Recipients recipients;
    public java.util.List<Document> documents;
    public CustomFields customFields;
}
