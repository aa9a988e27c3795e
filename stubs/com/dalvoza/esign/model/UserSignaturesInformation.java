package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model UserSignaturesInformation (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class UserSignaturesInformation {
    public java.util.List<UserSignature> userSignatures;
}
