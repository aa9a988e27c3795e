package com.dalvoza.androidsdk.domain.rest.model

import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.domain.dto.BaseEnvelopeDto
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.esign.model.ErrorDetails
import com.dalvoza.esign.model.Tabs

@Generated
internal class RecipientUpdateResults {

    private var errorDetails: ErrorDetails? = null
    private var recipientId: String? = null
    private var tabs: Tabs? = null

    fun getErrorDetails(): ErrorDetails? {
        return errorDetails
    }

    fun getRecipientId(): String? {
        return recipientId
    }

    fun getTabs(): Tabs? {
        return tabs
    }

    fun getErrorFromTabs(): String {
        val dsTabList = BaseEnvelopeDto().buildTabsFromApi(tabs, null)
        val stringBuilder = StringBuilder()

        dsTabList?.forEach { it: DSTab ->
            if (it.errorDetails != null) {
                stringBuilder.append(it.errorDetails + " ")
            }
        }

        return stringBuilder.toString()
    }
}
