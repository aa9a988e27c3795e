package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model InPersonSigner (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class InPersonSigner extends RecipientBase {
    public String signerName;
    public String signerEmail;
    public String hostName;
    public String hostEmail;
    public String inPersonSigningType;
}
