package com.dalvoza.androidsdk.ui.adapters

import com.dalvoza.androidsdk.dsmodels.DSRecipient

/**
 * The class meant for displaying List of DSRecipient
 *
 * @param recipientList recipients
 */
class EnvelopeRecipientListAdapter(recipientList: List<DSRecipient>) : TemplateRecipientListAdapter(recipientList)
