package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model AccountSettingsInformation (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class AccountSettingsInformation {
    public String allowOfflineSigning;
    public String inSessionEnabled;
    public String recipientsCanSignOffline;
    public String senderCanSignInEachLocation;
    public String signDateFormat;
    public String signTimeFormat;
    public String signTimeShowAmPm;
    public String signerCanSignOnMobile;
    public String supplementalDocumentsMustAccept;
    public String supplementalDocumentsMustRead;
    public String supplementalDocumentsMustView;
}
