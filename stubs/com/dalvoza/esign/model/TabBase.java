package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model TabBase (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class TabBase {
    public String tabId;
    public String recipientId;
    public String documentId;
    public String pageNumber;
    public String xPosition;
    public String yPosition;
    public String width;
    public String height;
    public String anchorString;
    public String anchorXOffset;
    public String anchorYOffset;
    public String anchorUnits;
    public String anchorIgnoreIfNotPresent;
    public String anchorCaseSensitive;
    public String tabLabel;
    public String tooltip;
    public String conditionalParentLabel;
    public String conditionalParentValue;
    public String tabType;
    public String templateLocked;
    public String locked;
    public String required;
    public String value;
    public String name;
    public String optional;
    public String concealValueOnDocument;
    public String font;
    public String fontColor;
    public String fontSize;
    public String disableAutoSize;
    public String maxLength;
    public String validationPattern;
    public String validationMessage;
    public String selected;
    public String scaleValue;
    public String stampType;
    public String tabScope;
    public String status;
    public java.util.List<String> tabGroupLabels;
    public ErrorDetails errorDetails;
}
