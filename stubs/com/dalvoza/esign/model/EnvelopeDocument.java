package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model EnvelopeDocument (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class EnvelopeDocument {
    public String documentId;
    public String documentIdGuid;
    public String authoritativeCopy;
    public String name;
    public String order;
    public java.util.List<Object> pages;
    public String type;
    public String uri;
    public String signerMustAcknowledge;
    public String includeInDownload;
    public String display;
}
