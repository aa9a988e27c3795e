package com.dalvoza.androidsdk.domain.util

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.domain.dto.BaseEnvelopeDto
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaults
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaultsUniqueRecipientSelectorType
import com.dalvoza.androidsdk.dsmodels.DSListCustomField
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientDefault
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.dsmodels.DSTemplateRecipient
import com.dalvoza.androidsdk.dsmodels.DSTextCustomField
import com.dalvoza.androidsdk.util.DSEnvelopeDefaultErrorCode
import com.dalvoza.esign.model.EnvelopeTemplate
import java.util.Locale

@Generated
object TemplateUtils {
    private val TAG = TemplateUtils::class.java.simpleName

    const val TEXT_TAB_DEFAULT_MAX_CHARACTERS = 4000

    /**
     * Checks and returns if recipient has anchor tags or not.
     *
     * @param template A template for which we would like to check the anchor tags
     * @return true if anchor tags present else false
     */
    fun containsAnchorTags(template: EnvelopeTemplate): Boolean {
        template.recipients?.run {
            signers?.forEach {
                val dsTabs = BaseEnvelopeDto().buildTabsFromApi(it.tabs, it.status)
                var isTabsValid = false
                if (dsTabs != null) {
                    // total tab count check
                    val totalTabCount = it.totalTabCount
                    if (totalTabCount == null || dsTabs.size != totalTabCount.toInt()) {
                        isTabsValid = dsTabs
                            .filter { tab -> tab.anchorString.isNullOrEmpty().not() }
                            .any()
                    }
                }
                if (isTabsValid) {
                    return true
                }
            }
            inPersonSigners?.forEach {
                val dsTabs = BaseEnvelopeDto().buildTabsFromApi(it.tabs, it.status)
                var isTabsValid = false
                if (dsTabs != null) {
                    // total tab count check
                    val totalTabCount = it.totalTabCount
                    if (totalTabCount == null || dsTabs.size != totalTabCount.toInt()) {
                        isTabsValid = dsTabs
                            .filter { tab -> tab.anchorString.isNullOrEmpty().not() }
                            .any()
                    }
                }
                if (isTabsValid) {
                    return true
                }
            }
        }
        return false
    }

    fun hasValidEnvelopeDefaults(templateDefinition: DSTemplateDefinition, defaults: DSEnvelopeDefaults)
            : DSEnvelopeDefaultErrorCode {
        var validateResult = hasValidRecipientDefaults(templateDefinition, defaults)
        if (validateResult != DSEnvelopeDefaultErrorCode.NO_ERROR) {
            return validateResult
        }

        validateResult = hasValidTabDefaults(templateDefinition, defaults)
        if (validateResult != DSEnvelopeDefaultErrorCode.NO_ERROR) {
            return validateResult
        }

        validateResult = hasValidCustomFieldDefaults(templateDefinition, defaults)
        return validateResult
    }

    fun isDuplicateRecipient(recipient1: DSRecipient, recipient2: DSRecipient): Boolean {
        return recipient1.routingOrder == recipient2.routingOrder // duplicate signer order
                && ((recipient1.type == DSRecipientType.IN_PERSON_SIGNER &&
                recipient2.type == DSRecipientType.IN_PERSON_SIGNER &&
                recipient1.hostEmail.equals(recipient2.hostEmail, ignoreCase = true) && // duplicate host email
                recipient1.signerName.equals(recipient2.signerName, ignoreCase = false)) // duplicate host name
                || (recipient1.type != DSRecipientType.IN_PERSON_SIGNER &&
                recipient2.type != DSRecipientType.IN_PERSON_SIGNER &&
                recipient1.email.equals(recipient2.email, ignoreCase = true) && // duplicate signer email
                recipient1.signerName.equals(recipient2.signerName, ignoreCase = false))) // duplicate signer name
    }

    // region Private methods

    /**
     * Validates recipient defaults
     *
     * @param definition template definition
     * @param defaults User's envelope defaults
     * @return valid if all recipient defaults meet criteria, invalid otherwise
     */
    private fun hasValidRecipientDefaults(definition: DSTemplateDefinition, defaults: DSEnvelopeDefaults)
            : DSEnvelopeDefaultErrorCode {
        if (defaults.recipientDefaults.isNullOrEmpty() || definition.recipients.isNullOrEmpty()) {
            return DSEnvelopeDefaultErrorCode.NO_ERROR
        }
        if (defaults.recipientDefaults!!.size > definition.recipients!!.size) {
            return DSEnvelopeDefaultErrorCode.TOO_MANY_RECIPIENTS
        }

        // Only check if # of defaults == # of recipients if the recipient screen is not displayed (all data
        // necessary to create the envelope will be collected)
        val context = DSMCore.getInstance().context
        val displayTemplateRecipientsScreen = DSISharedPreferences(context).getDisplayTemplateRecipientsScreen()
        if (!displayTemplateRecipientsScreen && defaults.recipientDefaults!!.size != definition.recipients!!.size) {
            return DSEnvelopeDefaultErrorCode.SOME_RECIPIENTS_ARE_MISSING
        }
        val recipientStrings: MutableSet<String> = LinkedHashSet()
        for (recipientDefault: DSRecipientDefault in defaults.recipientDefaults!!) {
            val templateRecipient: DSTemplateRecipient?
            when (recipientDefault.recipientSelectorType) {
                DSEnvelopeDefaultsUniqueRecipientSelectorType.RECIPIENT_ID -> {
                    templateRecipient = recipientDefault.recipientId?.let {
                        getRecipientByRecipientId(definition, it)
                                ?: return DSEnvelopeDefaultErrorCode.NO_MATCH_ON_RECIPIENT_ID
                    }
                            ?: return DSEnvelopeDefaultErrorCode.RECIPIENT_ID_NOT_PROVIDED
                }
                DSEnvelopeDefaultsUniqueRecipientSelectorType.ROLE_NAME -> {
                    templateRecipient = recipientDefault.recipientRoleName?.takeIf { it.isNotEmpty() }?.let {
                        getRecipientByRoleName(definition, it) ?: return DSEnvelopeDefaultErrorCode.NO_MATCH_ON_RECIPIENT_ROLE_NAME
                    } ?: return DSEnvelopeDefaultErrorCode.RECIPIENT_ROLE_NAME_NOT_PROVIDED
                }
            }

            // Check if default required details are provided or not
            // For In Person Signer
            val details: String
            if (templateRecipient.type == DSRecipientType.IN_PERSON_SIGNER) {
                recipientDefault.recipientEmail = recipientDefault.recipientEmail.trim()
                recipientDefault.inPersonSignerEmail = recipientDefault.inPersonSignerEmail?.trim()
                val isInPersonDetailsMissing = recipientDefault.recipientName.isEmpty() ||
                        recipientDefault.recipientEmail.isEmpty() ||
                        !DSMUtils.isEmailValid(recipientDefault.recipientEmail) ||
                        recipientDefault.inPersonSignerName.isNullOrEmpty() ||
                        (!recipientDefault.inPersonSignerEmail.isNullOrEmpty() &&
                                !DSMUtils.isEmailValid(recipientDefault.inPersonSignerEmail))
                if (isInPersonDetailsMissing) {
                    return DSEnvelopeDefaultErrorCode.RECIPIENT_DETAILS_ARE_MISSING
                }
                details = "${recipientDefault.recipientEmail.lowercase(Locale.ENGLISH)}  " +
                        "${recipientDefault.recipientName.lowercase(Locale.ENGLISH)} " +
                        recipientDefault.inPersonSignerName?.lowercase(Locale.ENGLISH)
            } else {
                // For remote signer
                recipientDefault.recipientEmail = recipientDefault.recipientEmail.trim()
                val isRecipientDetailsMissing = recipientDefault.recipientName.isEmpty() ||
                        recipientDefault.recipientEmail.isEmpty() ||
                        !DSMUtils.isEmailValid(recipientDefault.recipientEmail)
                if (isRecipientDetailsMissing) {
                    return DSEnvelopeDefaultErrorCode.RECIPIENT_DETAILS_ARE_MISSING
                } else {
                    details = "${recipientDefault.recipientEmail.lowercase(Locale.ENGLISH)}  " +
                            recipientDefault.recipientName.lowercase(Locale.ENGLISH)
                }
            }
            // Check if we've required details of duplicate recipient
            if (recipientStrings.contains(details)) {
                return DSEnvelopeDefaultErrorCode.DUPLICATE_RECIPIENTS
            } else {
                recipientStrings.add(details)
            }
        }
        return DSEnvelopeDefaultErrorCode.NO_ERROR
    }

    /**
     * Check if tab value with [DSTabType.TEXT], [DSTabType.CHECKBOX], [DSTabType.LIST] types
     * are provided
     *
     * @param definition template definition
     * @param defaults User's envelope defaults
     */
    private fun hasValidTabDefaults(definition: DSTemplateDefinition, defaults: DSEnvelopeDefaults)
            : DSEnvelopeDefaultErrorCode {
        if (!definition.recipients.isNullOrEmpty()) {
            for (recipient: DSTemplateRecipient in definition.recipients!!) {
                if (!recipient.tabs.isNullOrEmpty()) {
                    for (tab: DSTab in recipient.tabs!!) {
                        when (tab.type) {
                            DSTabType.FIRST_NAME, DSTabType.LAST_NAME, DSTabType.TEXT, DSTabType.FULL_NAME,
                            DSTabType.COMPANY, DSTabType.TITLE, DSTabType.EMAIL_ADDRESS -> {
                                if (tab.optional == false && tab.locked == true) {
                                    val tabDefaults = defaults.tabValueDefaults
                                            ?: return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_READ_ONLY_TAB_DEFAULT
                                    if (tabDefaults.containsKey(tab.tabLabel).not()) {
                                        return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_READ_ONLY_TAB_DEFAULT
                                    } else if (tabDefaults[tab.tabLabel].toString().isEmpty()) {
                                        return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_READ_ONLY_TAB_DEFAULT
                                    }
                                }
                                if (defaults.tabValueDefaults != null &&
                                    defaults.tabValueDefaults!!.containsKey(tab.tabLabel)) {
                                    if (defaults.tabValueDefaults!![tab.tabLabel].toString().isNotEmpty() &&
                                        defaults.tabValueDefaults!![tab.tabLabel].toString().length > TEXT_TAB_DEFAULT_MAX_CHARACTERS) {
                                        return DSEnvelopeDefaultErrorCode.TEXT_FIELD_TOO_LONG;
                                    }
                                }
                                if (tab.type == DSTabType.EMAIL_ADDRESS && defaults.tabValueDefaults != null &&
                                    defaults.tabValueDefaults!!.containsKey(tab.tabLabel)) {
                                    if (defaults.tabValueDefaults!![tab.tabLabel].toString().isNotEmpty() &&
                                        !DSMUtils.isEmailValid(defaults.tabValueDefaults!![tab.tabLabel].toString())) {
                                        return DSEnvelopeDefaultErrorCode.INVALID_EMAIL_ADDRESS_FORMAT
                                    }
                                }
                            }
                            DSTabType.CHECKBOX -> {
                                if (defaults.tabValueDefaults != null &&
                                    defaults.tabValueDefaults!!.containsKey(tab.tabLabel)) {
                                    if (defaults.tabValueDefaults!![tab.tabLabel] !is Boolean) {
                                        return DSEnvelopeDefaultErrorCode.INVALID_CHECKBOX_VALUE_TYPE
                                    }
                                }
                            }
                            DSTabType.RADIO -> {
                                // We don't care about this value because, if a radio group is missing a selected value,
                                // we'll take care of it further below
                            }
                            DSTabType.DATE_SIGNED -> {
                                if (defaults.tabValueDefaults != null &&
                                    defaults.tabValueDefaults!!.containsKey(tab.tabLabel)) {
                                    return DSEnvelopeDefaultErrorCode.DATE_SIGNED_CANNOT_HAVE_A_DEFAULT
                                }
                            }
                            DSTabType.SIGNATURE, DSTabType.INITIALS -> {
                                if (defaults.tabValueDefaults != null &&
                                    defaults.tabValueDefaults!!.containsKey(tab.tabLabel)) {
                                    return DSEnvelopeDefaultErrorCode.SIGNATURE_INITIALS_CANNOT_HAVE_A_DEFAULT
                                }
                            }
                            DSTabType.LIST -> {
                                if (tab.optional == false && tab.locked == true) {
                                    val tabDefaults = defaults.tabValueDefaults
                                            ?: return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_READ_ONLY_TAB_DEFAULT
                                    if (tabDefaults.containsKey(tab.tabLabel).not()) {
                                        return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_READ_ONLY_TAB_DEFAULT
                                    } else if (tabDefaults[tab.tabLabel].toString().isEmpty()) {
                                        return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_READ_ONLY_TAB_DEFAULT
                                    }
                                }
                                if (defaults.tabValueDefaults != null &&
                                    defaults.tabValueDefaults!!.containsKey(tab.tabLabel)) {
                                    if (!tab.listItems.isNullOrEmpty()) {
                                        // We'll only validate if there a tab where we have a list of items to check against
                                        val anyMatching = tab.listItems!!.map { item ->
                                            item.text
                                        }.any { item ->
                                            item == defaults.tabValueDefaults!![tab.tabLabel]
                                        }
                                        if (!anyMatching) {
                                            return DSEnvelopeDefaultErrorCode.UNMATCHED_DROPDOWN_VALUE
                                        }
                                    } else {
                                        return DSEnvelopeDefaultErrorCode.TEMPLATE_DROPDOWN_LIST_IS_EMPTY
                                    }
                                }
                            }
                            else -> {
                                DSMLog.e(TAG, "Unable to validate unsupported tab type")
                                return DSEnvelopeDefaultErrorCode.UNSUPPORTED_TAB_TYPE
                            }
                        }
                    }
                }
            }
        }

        val hasMissingRadioGroupTabDefaults = !hasValidRadioGroupDefaults(definition.recipients, defaults.tabValueDefaults)
        if (hasMissingRadioGroupTabDefaults) {
            return DSEnvelopeDefaultErrorCode.UNMATCHED_RADIO_GROUP_VALUE
        }
        return DSEnvelopeDefaultErrorCode.NO_ERROR
    }

    /**
     * Check if radio group tab value is provided
     * @param recipients the list of recipients in the template
     * @param tabDefaults the set of tab value defaults
     * @return true if all radio group tabs have a tab value default
     */
    private fun hasValidRadioGroupDefaults(recipients: List<DSTemplateRecipient>?, tabDefaults: Map<String, Any?>?)
            : Boolean {
        val radioGroups: MutableMap<String, MutableList<DSTab>> = mutableMapOf()

        // Get a unique set of radio group names
        if (!recipients.isNullOrEmpty()) {
            for (recipient: DSTemplateRecipient in recipients) {
                if (!recipient.tabs.isNullOrEmpty()) {
                    for (tab: DSTab in recipient.tabs!!) {
                        if (tab.type == DSTabType.RADIO && !tab.groupName.isNullOrEmpty()) {
                            if (radioGroups.containsKey(tab.groupName).not()) {
                                radioGroups[tab.groupName!!] = mutableListOf()
                            }
                            radioGroups[tab.groupName]?.add(tab)
                        }
                    }
                }
            }
        }

        // For each radio group, check if we've value for a required read-only radio group
        radioGroups.forEach { entry ->
            if (tabDefaults != null && tabDefaults.containsKey(entry.key)) {
                if (tabDefaults[entry.key] is String) {
                    val matchingRadio = entry.value.filter { tab ->
                        tab.name == tabDefaults[entry.key] as String
                    }
                    if (matchingRadio.isEmpty()) {
                        return false
                    }
                } else {
                    return false
                }
            }

            // Every radio group is defined and we just need to pick one
            val radio = entry.value[0]
            if (radio.optional == false && radio.locked == true
                    && (tabDefaults == null || !tabDefaults.containsKey(entry.key)
                            || tabDefaults[entry.key].toString().isEmpty())) {
                return false
            }
        }

        return true
    }

    /**
     * Check if required custom fields are provided
     *
     * @param definition template definition
     * @param defaults User's envelope defaults
     */
    private fun hasValidCustomFieldDefaults(definition: DSTemplateDefinition, defaults: DSEnvelopeDefaults)
            : DSEnvelopeDefaultErrorCode {
        val textCustomFields = definition.customFields?.textCustomFields
        val defaultTextCustomFields = defaults.customFields?.textCustomFields
        if (!textCustomFields.isNullOrEmpty()) {
            for (textCustomField: DSTextCustomField in textCustomFields) {
                if (textCustomField.required == true) {
                    if (!isTextCustomFieldDefaultProvided(textCustomField, defaultTextCustomFields)) {
                        return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_CUSTOM_FIELD
                    }
                }
            }
        }
        val listCustomFields = definition.customFields?.listCustomFields
        val defaultListCustomFields = defaults.customFields?.listCustomFields
        if (!listCustomFields.isNullOrEmpty()) {
            for (listCustomField: DSListCustomField in listCustomFields) {
                if (listCustomField.required == true) {
                    if (!isListCustomFieldDefaultProvided(listCustomField, defaultListCustomFields)) {
                        return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_CUSTOM_FIELD
                    }
                }
            }
        }
        if (!defaultListCustomFields.isNullOrEmpty()) {
            for (defaultListedCustomField: DSListCustomField in defaultListCustomFields) {
                if (!isListCustomFieldDefaultFoundInList(defaultListedCustomField)) {
                    return DSEnvelopeDefaultErrorCode.UNMATCHED_LIST_CUSTOM_FIELD_VALUE
                }
            }
        }
        return DSEnvelopeDefaultErrorCode.NO_ERROR
    }

    /**
     * Check if required text type custom field is provided
     *
     * @param requiredCustomField required text type custom field
     * @param defaultTextCustomFields custom fields default values
     *
     * @return True if required text type custom field is provided
     */
    private fun isTextCustomFieldDefaultProvided(requiredCustomField: DSTextCustomField,
                                                 defaultTextCustomFields: List<DSTextCustomField>?): Boolean {
        if (!defaultTextCustomFields.isNullOrEmpty()) {
            for (textCustomField: DSTextCustomField in defaultTextCustomFields) {
                if (textCustomField.fieldId == requiredCustomField.fieldId) {
                    if (textCustomField.value.isNotEmpty()) {
                        return true
                    }
                    break
                }
            }
        }
        return false
    }

    /**
     * Check if required list type custom field is provided
     *
     * @param requiredCustomField required list type custom field
     * @param defaultListCustomFields custom fields default values
     *
     * @return True if required list type custom field is provided
     */
    private fun isListCustomFieldDefaultProvided(requiredCustomField: DSListCustomField,
                                                 defaultListCustomFields: List<DSListCustomField>?): Boolean {
        if (!defaultListCustomFields.isNullOrEmpty()) {
            for (listCustomField: DSListCustomField in defaultListCustomFields) {
                if (listCustomField.fieldId == requiredCustomField.fieldId) {
                    if (listCustomField.value.isNotEmpty()) {
                        return true
                    }
                    break
                }
            }
        }
        return false
    }

    /**
     * Check if provided list custom fields default is present in the
     * list of it's given list items
     *
     * @param listCustomField custom field object
     *
     * @return True if provided list custom fields default is present in the list of it's given list items
     */
    private fun isListCustomFieldDefaultFoundInList(listCustomField: DSListCustomField): Boolean {
        if (!listCustomField.listItems.isNullOrEmpty()) {
            return listCustomField.listItems?.contains(listCustomField.value) ?: false
        }
        return false
    }

    /**
     * Get recipient by name
     *
     * @param definition template definition
     * @param value role name
     *
     * @return The first instance of the recipient whose role name matches the recipientDefault value
     *
     */
    private fun getRecipientByRoleName(definition: DSTemplateDefinition, value: String): DSTemplateRecipient? {
        if (!definition.recipients.isNullOrEmpty()) {
            for (recipient: DSTemplateRecipient in definition.recipients!!) {
                if (recipient.roleName.equals(value, true)) {
                    return recipient
                }
            }
        }
        return null
    }

    /**
     * Get recipient by id
     *
     * @param definition template definition
     * @param value recipient id
     *
     * @return The first instance of the recipient whose id matches the recipientDefault value
     */
    private fun getRecipientByRecipientId(definition: DSTemplateDefinition, value: String): DSTemplateRecipient? {
        if (!definition.recipients.isNullOrEmpty()) {
            for (recipient: DSTemplateRecipient in definition.recipients!!) {
                if (recipient.recipientId == value) {
                    return recipient
                }
            }
        }
        return null
    }
    // endregion
}
