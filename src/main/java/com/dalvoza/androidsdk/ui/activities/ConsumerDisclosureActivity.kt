/*
 * Screen that shows consumer disclosure text passed as HTML in an intent extra. onCreate sets the
 * layout, installs the toolbar and applies the core appearance branding to the window and toolbar
 * views. It then renders the extra and notifies the offline signing connector. With no extra or
 * empty text, it logs an error and finishes. The home menu item closes the screen.
 */
package com.dalvoza.androidsdk.ui.activities

import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dalvoza.androidsdk.connector.DSMSDKConnector
import com.dalvoza.androidsdk.connector.offline.DSMOfflineEvent
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.util.BrandingUtils

class ConsumerDisclosureActivity : DSIActivity() {

    companion object {

        private val TAG = ConsumerDisclosureActivity::class.java.simpleName
        /**
         * The key is the class simple name plus ".agreementText", giving
         * "ConsumerDisclosureActivity.agreementText". Callers must put the text under this
         * constant.
         */
        val EXTRA_AGREEMENT_TEXT = ConsumerDisclosureActivity::class.java.simpleName +
                ".agreementText"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ds_consumer_disclosure_activity)

        // set toolbar
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Header and logo
        val toolbarTitle: TextView = findViewById(R.id.toolbar_title)
        toolbarTitle.text = resources.getString(R.string.ds_consumer_disclosure)

        val dsmAppearance = DSMCore.getInstance().appearance
        BrandingUtils.applyCustomAppearance(
            dsmAppearance, window, toolbar,
            findViewById<ImageView>(R.id.toolbar_logo), toolbarTitle,
            findViewById(R.id.toolbar_sub_title)
        )

        // Populating disclosure information
        if (intent != null && intent.hasExtra(EXTRA_AGREEMENT_TEXT)) {
            val disclosureText = intent.getStringExtra(EXTRA_AGREEMENT_TEXT)
            // Both null and empty text fall through to the error path below.
            if (!disclosureText.isNullOrEmpty()) {
                val disclosureTextView: TextView =
                    findViewById(R.id.ds_consumer_disclosure_agreement_text_view)
                // The text is parsed as HTML, so its tags are rendered as formatting rather than
                // shown literally.
                disclosureTextView.text = Html.fromHtml(intent.getStringExtra(EXTRA_AGREEMENT_TEXT))

                // Notify the offline signing connector that the disclosure is shown
                val dsmSdkConnector = DSMSDKConnector.getOfflineSigningConnector()
                // With no offline signing connector registered, the safe call sends no event.
                dsmSdkConnector?.onEvent(DSMOfflineEvent.OnShowDisclosure)
                // The return skips the log and finish below, which run only when no text was
                // shown.
                return
            }
        }
        DSMLog.e(TAG, "Intent does not contain agreement text")
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so the event counts as handled even when it was not the
        // home item.
        return true
    }
}
