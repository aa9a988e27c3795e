package com.dalvoza.esign.model;

/*
 * Stand-in for the e-sign REST API model TemplateRole (written for this project from what the SDK
 * reads and writes; the maker's published client is not used). Public fields, as JSON carries them.
 */
public class TemplateRole {
    public String roleName;
    public String routingOrder;
    public String name;
    public String email;
    public String clientUserId;
    public String inPersonSignerName;
    public Tabs tabs;
}
