package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model RadioGroup (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class RadioGroup {
    public String groupName;
    public String recipientId;
    public String documentId;
    public String templateLocked;
    public String tooltip;
    public String conditionalParentLabel;
    public String conditionalParentValue;
    public String tabType;
    public ErrorDetails errorDetails;
    public String shared;
    public String requireInitialOnSharedChange;
    public String requireAll;
    public java.util.List<Radio> radios;
}
