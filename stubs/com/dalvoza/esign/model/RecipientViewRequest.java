package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model RecipientViewRequest (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class RecipientViewRequest {
    public String recipientId;
    public String authenticationMethod;
    public String userId;
    public String userName;
    public String email;
    public String clientUserId;
    public String returnUrl;
}
