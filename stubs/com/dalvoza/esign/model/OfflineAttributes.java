package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model OfflineAttributes (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class OfflineAttributes {
    public String accountEsignId;
    public String deviceModel;
    public String deviceName;
    public String gpsLatitude;
    public String gpsLongitude;
    public String offlineSigningHash;
}
