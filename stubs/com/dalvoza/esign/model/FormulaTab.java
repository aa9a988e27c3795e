package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model FormulaTab (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class FormulaTab extends TabBase {
    public Object paymentDetails;
}
