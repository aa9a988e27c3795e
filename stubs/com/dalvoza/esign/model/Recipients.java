package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model Recipients (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class Recipients {
    public java.util.List<Signer> signers;
    public java.util.List<InPersonSigner> inPersonSigners;
    public java.util.List<CarbonCopy> carbonCopies;
    public java.util.List<RecipientBase> agents;
    public java.util.List<RecipientBase> certifiedDeliveries;
    public java.util.List<RecipientBase> editors;
    public java.util.List<RecipientBase> intermediaries;
    public java.util.List<RecipientBase> seals;
    public String recipientCount;
}
