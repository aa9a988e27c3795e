package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model Tabs (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class Tabs {
    public java.util.List<Approve> approveTabs;
    public java.util.List<Checkbox> checkboxTabs;
    public java.util.List<Company> companyTabs;
    public java.util.List<DateSigned> dateSignedTabs;
    public java.util.List<DateTab> dateTabs;
    public java.util.List<Decline> declineTabs;
    public java.util.List<EmailAddress> emailAddressTabs;
    public java.util.List<Email> emailTabs;
    public java.util.List<EnvelopeId> envelopeIdTabs;
    public java.util.List<FirstName> firstNameTabs;
    public java.util.List<FormulaTab> formulaTabs;
    public java.util.List<FullName> fullNameTabs;
    public java.util.List<InitialHere> initialHereTabs;
    public java.util.List<LastName> lastNameTabs;
    public java.util.List<com.dalvoza.esign.model.List> listTabs;
    public java.util.List<NotarizeTab> notarizeTabs;
    public java.util.List<Note> noteTabs;
    public java.util.List<NumberTab> numberTabs;
    public java.util.List<RadioGroup> radioGroupTabs;
    public java.util.List<SignHere> signHereTabs;
    public java.util.List<SignerAttachment> signerAttachmentTabs;
    public java.util.List<Ssn> ssnTabs;
    public java.util.List<TabGroup> tabGroups;
    public java.util.List<Text> textTabs;
    public java.util.List<Title> titleTabs;
    public java.util.List<View> viewTabs;
    public java.util.List<Zip> zipTabs;
}
