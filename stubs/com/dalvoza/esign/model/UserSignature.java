package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model UserSignature (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class UserSignature {
    public String signatureId;
    public String signatureName;
    public String signatureType;
    public String signatureImageUri;
    public String initialsImageUri;
    public String isDefault;
}
