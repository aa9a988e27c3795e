package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model LoginInformation (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class LoginInformation {
    public String apiPassword;
    public java.util.List<LoginAccount> loginAccounts;
}
