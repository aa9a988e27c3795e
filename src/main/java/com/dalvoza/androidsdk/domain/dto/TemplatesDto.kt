/*
 * Turns one page of envelope template results into DSTemplates, holding each template's id and
 * name plus the page and total counts.
 */
package com.dalvoza.androidsdk.domain.dto

import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.dsmodels.DSTemplates
import com.dalvoza.esign.model.EnvelopeTemplateResults

/**
 * Converts envelope template results into DSTemplates for the SDK user.
 */
class TemplatesDto {

    fun getDSTemplates(envelopeTemplateResults: EnvelopeTemplateResults): DSTemplates? {
        // Both sizes are read with !! before the list is checked, so a missing size throws even
        // when there are no templates.
        val pageCount = (envelopeTemplateResults.resultSetSize)!!.toInt()
        val totalResults = (envelopeTemplateResults.totalSetSize)!!.toInt()
        val envelopeTemplates = envelopeTemplateResults.envelopeTemplates
        // A null or empty list gives null rather than an empty DSTemplates.
        if (envelopeTemplates == null || envelopeTemplates.isEmpty()){
            return null
        }
        val itRes: MutableList<DSTemplate> = ArrayList()

        for (envelopeTemplate in envelopeTemplates){
            val name = envelopeTemplate.name
            // A template without an id throws here. The third argument is always null.
            itRes.add( DSTemplate(envelopeTemplate.templateId!!, name, null))
        }
        return DSTemplates(itRes, pageCount, totalResults)
    }
}
