package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model RecipientBase (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class RecipientBase {
    public String recipientId;
    public String recipientIdGuid;
    public String routingOrder;
    public String name;
    public String email;
    public String clientUserId;
    public String userId;
    public String status;
    public String deliveryMethod;
    public String note;
    public String roleName;
    public String recipientType;
    public String signedDateTime;
    public String deliveredDateTime;
    public String declinedReason;
    public String requireIdLookup;
    public String totalTabCount;
    public Tabs tabs;
    public OfflineAttributes offlineAttributes;
    public RecipientEmailNotification emailNotification;
    public java.util.List<String> excludedDocuments;
    public java.util.List<RecipientSignatureProvider> recipientSignatureProviders;
    public String signingGroupId;
    public String signingGroupName;
    public String canSignOffline;
    public String signInEachLocation;
}
