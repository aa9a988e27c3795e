package com.dalvoza.androidsdk.domain.rest.model;

import com.dalvoza.esign.model.TemplateRole;

import java.util.List;

/**
 * Body of creating an envelope from a server template: the envelope's fields plus the template
 * id and the roles its recipients fill.
 */
public class TemplateEnvelopeRequest extends EnvelopeRequest {
    private String templateId;
    private List<TemplateRole> templateRoles;

    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }
    public List<TemplateRole> getTemplateRoles() { return templateRoles; }
    public void setTemplateRoles(List<TemplateRole> templateRoles) { this.templateRoles = templateRoles; }
}
