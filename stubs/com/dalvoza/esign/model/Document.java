package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model Document (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class Document {
    public String accountId;
    public String type;
    public String name;
    public String templateId;
    public String envelopeId;
    public String documentId;
    public String uri;
    public String order;
    public String pages;
    public String display;
    public Boolean isCombinedView;
    public java.io.InputStream byteStream;
}
