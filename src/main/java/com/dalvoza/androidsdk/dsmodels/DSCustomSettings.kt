package com.dalvoza.androidsdk.dsmodels

import android.content.Context
import com.dalvoza.androidsdk.core.util.DSISharedPreferences

/**
 * DSCustomSettings holds custom settings of the DocuSign eSignature mobile library.
@property displayTemplateRecipientsScreen Defines whether the template recipients screen is displayed.
 */
class DSCustomSettings private constructor(
    var displayTemplateRecipientsScreen: Boolean?
) {

    /**
     * Used to create instance of [DSCustomSettings].
     */
    class Builder {
        /**
         * Defaults to true when the setter is never called.
         */
        private var displayTemplateRecipientsScreen: Boolean = true

        /** @param displayTemplateRecipientsScreen Defines whether the template recipients screen is displayed. */
        fun setDisplayTemplateRecipientsScreen(
            context: Context,
            displayTemplateRecipientsScreen: Boolean
        ): Builder {
            this.displayTemplateRecipientsScreen = displayTemplateRecipientsScreen
            // Written to shared preferences at once, not at build(), so it persists even if
            // build() is never called.
            DSISharedPreferences(context).setDisplayTemplateRecipientsScreen(
                displayTemplateRecipientsScreen
            )
            return this
        }

        /**
         * Enables or disables including account settings while login
         * @param context Application context
         * @param enabled The state of the setting
         */
        fun setIncludeAccountSettingsWhileLogin(
            context: Context,
            enabled: Boolean
        ): Builder {
            // This setting lives only in shared preferences; build() does not carry it into
            // DSCustomSettings.
            DSISharedPreferences(context).setIncludeAccountSettingsWhileLogin(
                enabled
            )
            return this
        }

        /**
         * Enables or disables including consumer disclosure while login
         * @param context Application context
         * @param enabled The state of the setting
         */
        fun setIncludeConsumerDisclosureWhileLogin(
            context: Context,
            enabled: Boolean
        ): Builder {
            // Like the account-settings flag, this is stored only in preferences and written
            // immediately.
            DSISharedPreferences(context)
                .setIncludeConsumerDisclosureWhileLogin(enabled)
            return this
        }

        /**
         * Create the [DSCustomSettings] with the configured properties.
         */
        fun build() = DSCustomSettings(displayTemplateRecipientsScreen)
    }
}
