package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model LoginAccount (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class LoginAccount {
    public String accountId;
    public String accountIdGuid;
    public String name;
    public String baseUrl;
    public String email;
    public String userId;
    public String userName;
    public String isDefault;
}
