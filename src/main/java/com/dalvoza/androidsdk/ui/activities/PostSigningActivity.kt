/*
 * Shows the screen a signer sees after finishing an envelope. It reads the envelope id, recipient
 * id, offline flag and current state from the launching intent, asks EnvelopeViewModel for the
 * envelope, and on success sets the texts and picks a NextState from the remaining recipients. The
 * toolbar's done item then acts on that NextState: it opens the offline signing activity found by
 * name, returns RESULT_SIGN_NEXT, deletes the cached envelope and closes when that delete reports
 * back, or posts an exit event and closes. Observers must be registered before the envelope is
 * requested, and nextState stays null until the envelope has loaded.
 */
package com.dalvoza.androidsdk.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders

import com.dalvoza.androidsdk.connector.DSMSDKConnector
import com.dalvoza.androidsdk.connector.offline.DSMOfflineEvent
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.RecipientSection
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.ui.viewmodels.EnvelopeViewModel
import com.dalvoza.androidsdk.ui.viewmodels.PostSigningActivityViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory

import java.util.ArrayList

/**
 * Activity which displays signing complete view.
 *
 */
class PostSigningActivity : DSIActivity() {

    /**
     * Holds the loaded envelope and current signer; getNextState reads its envelope, so it must be
     * filled before setUIText runs.
     */
    private lateinit var viewModel: PostSigningActivityViewModel

    /**
     * Loads the envelope and deletes the cached copy; initLiveDataObservers observes the results
     * of both.
     */
    private lateinit var envelopeViewModel: EnvelopeViewModel

    private lateinit var actionTv: TextView

    private lateinit var instructionTv: TextView

    private lateinit var instructionTv2: TextView

    private var envelopeId: String? = null

    private var recipientId: String? = null

    /**
     * Nullable and always compared with == true or == false, so a null value counts as neither
     * offline nor online.
     */
    private var isOfflineSigning: Boolean? = null

    /**
     * When null, setUIText changes no text and determineNext leaves nextState null.
     */
    private var currentState: CurrentState? = null

    /**
     * Stays null until the envelope loads and setUIText runs; while it is null,
     * onOptionsItemSelected ignores every tap.
     */
    private var nextState: NextState? = null

    /**
     * Set only when getNextState picks BACK_TO_SIGNERS, then forwarded in the intent to the
     * offline signing activity.
     */
    private var extraCurrentState: CurrentState? = null

    /**
     * Set only when getNextState picks OPEN_SIGNING; it is the id of the single remaining current
     * recipient.
     */
    private var extraRecipientId: String? = null

    private lateinit var toolbarTitleTv: TextView

    companion object {
        private var TAG = PostSigningActivity::class.java.simpleName

        /**
         * Result code sent back to the caller in online mode for OPEN_SIGNING and BACK_TO_SIGNERS.
         * Its value 1 equals Activity.RESULT_FIRST_USER.
         */
        const val RESULT_SIGN_NEXT: Int = 1

        /**
         * Prepare an [Intent] to launch PostSigningActivity
         *
         * @param context Application/Activity context
         * @param envelopeId Envelope UUID
         * @param recipientId Recipient Id for which this activity was called
         * @param isOfflineSigning Whether the envelope for which this activity was called is offline signing
         * @param currentState Current state of offline signing
         * @return Prepared [Intent]
         */
        fun getIntent(
            context: Context,
            envelopeId: String,
            recipientId: String?,
            isOfflineSigning: Boolean,
            currentState: CurrentState?
        ): Intent {
            // These extra keys must match the strings onCreate reads. The enum is stored as a
            // Serializable and may be null.
            val intent = Intent(context, PostSigningActivity::class.java)
            intent.putExtra("EnvelopeId", envelopeId)
            intent.putExtra("RecipientId", recipientId)
            intent.putExtra("IsOfflineSigning", isOfflineSigning)
            intent.putExtra("CurrentState", currentState)
            return intent
        }
    }

    /**
     * The state the caller passes in: one signer finished, or every signer finished.
     */
    enum class CurrentState {
        IPS_FINISHED, ALL_SIGNERS_FINISHED
    }

    /**
     * The action the done item takes, as chosen by determineNext.
     */
    enum class NextState {
        OPEN_SIGNING, BACK_TO_SIGNERS, ADD_TO_SYNC_QUEUE, FINISHED_ONLINE_SIGNING
    }

    /**
     * Initializes the texts of the screen as per current state
     */
    private fun setUIText() {
        setTitle()
        // With a null state no text changes, but determineNext still runs and leaves nextState
        // null.
        when (currentState) {
            CurrentState.IPS_FINISHED -> {
                actionTv.text = getString(R.string.ds_signing_finished_signing)
                instructionTv.visibility = View.GONE
                instructionTv2.visibility = View.VISIBLE
                instructionTv2.text = getString(R.string.ds_signing_hand_back_device)
            }
            CurrentState.ALL_SIGNERS_FINISHED -> {
                actionTv.text = getString(R.string.ds_signing_all_signed)
                instructionTv2.visibility = View.GONE
                instructionTv.visibility = View.VISIBLE
                instructionTv.text = getString(R.string.ds_signing_send_doc_remaining_after_offline)
            }
            else -> {}
        }
        // This must run before the check below, because it is what sets nextState.
        determineNext()
        if (nextState == NextState.ADD_TO_SYNC_QUEUE && isOfflineSigning == true) {
            // For offline signing with no signer left to hand to, the envelope is updated as soon
            // as the texts are set, before done is tapped.
            EnvelopeUtils.updateEnvelope(null, envelopeId, TAG)
        }
    }

    /**
     * Function to determine which activity to be opened next according to scenarios.
     */
    private fun determineNext() {
        if (currentState != null) {
            currentState?.let {
                // IPS_FINISHED depends on the recipients still waiting, while ALL_SIGNERS_FINISHED
                // always leads to the sync queue, online or offline.
                nextState = when (it) {
                    CurrentState.IPS_FINISHED -> {
                        getNextState(it)
                    }
                    CurrentState.ALL_SIGNERS_FINISHED -> {
                        NextState.ADD_TO_SYNC_QUEUE
                    }
                }
            }
        }
    }

    /**
     * Provide next activity to be launched depending upon number of remaining recipients etc.
     */
    private fun getNextState(state: CurrentState): NextState {
        // Result is keyed by RecipientSection, and only the CURRENT section is used below.
        val permittedSortedRecipients = RecipientUtils.getSortedRecipientsForUser(
            AuthUtils.getAuthUser().user,
            viewModel.envelope?.recipients, recipientId, false,
            (isOfflineSigning == true)
        )
        // If the CURRENT section is missing, this falls back to an empty list.
        var currentRecipients: ArrayList<DSRecipient> =
            permittedSortedRecipients[RecipientSection.CURRENT] ?: ArrayList()

        viewModel.envelope?.let {
            // Only for envelopes with hasServerAssignedId true, recipients for which
            // areRequiredAndReadOnlyEmptyTextTabsAvailable is true are dropped. The filtered list
            // is wrapped in a new ArrayList so it keeps the declared type.
            if (it.hasServerAssignedId == true) {
                currentRecipients = ArrayList(currentRecipients.filter { recipient ->
                    !RecipientUtils.areRequiredAndReadOnlyEmptyTextTabsAvailable(recipient)
                })
            }
        }

        when {
            (state == CurrentState.IPS_FINISHED) && currentRecipients.isNotEmpty() -> {
                // Example: with one recipient left, that recipient's id is saved and OPEN_SIGNING
                // is returned. With three left, BACK_TO_SIGNERS is returned with extraCurrentState
                // IPS_FINISHED.
                if (currentRecipients.size == 1) {
                    extraRecipientId = currentRecipients[0].recipientId
                    return NextState.OPEN_SIGNING
                } else {
                    extraCurrentState = CurrentState.IPS_FINISHED
                    return NextState.BACK_TO_SIGNERS
                }
            }
            // Reached when no current recipient is left: offline goes to the sync queue, and
            // anything else counts as finished online signing.
            isOfflineSigning == true -> {
                return NextState.ADD_TO_SYNC_QUEUE
            }
            else -> return NextState.FINISHED_ONLINE_SIGNING
        }
    }

    /**
     * Ignore pressing device's back button
     */
    override fun onBackPressed() {
        // super is not called, so the back button does nothing and the done item is the only way
        // out.
        DSMLog.d(TAG, "Click on device's back button is disabled for this activity")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ds_post_signing_activity)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        toolbarTitleTv = findViewById(R.id.toolbar_title)
        // setTitle later writes the same string for IPS_FINISHED and leaves this text as is for
        // other states.
        toolbarTitleTv.text = resources.getString(R.string.ds_signing_complete_title)

        //Apply custom appearance
        val appearance = DSMCore.getInstance().appearance
        val logoIv = findViewById<ImageView>(R.id.toolbar_logo)
        BrandingUtils.applyCustomAppearance(
            appearance,
            window,
            toolbar,
            logoIv,
            toolbarTitleTv,
            findViewById(R.id.toolbar_sub_title)
        )

        // With no extras, the method finishes and returns before views and view models are set up,
        // so those lateinit fields stay unset.
        intent.extras?.let {
            envelopeId = it.getString("EnvelopeId")
            recipientId = it.getString("RecipientId")
            // getBoolean returns false when the key is absent, so the flag is non-null from here
            // on.
            isOfflineSigning = it.getBoolean("IsOfflineSigning")
            // The safe cast yields null when the extra is absent or of another type.
            currentState = it.getSerializable("CurrentState") as? CurrentState
        } ?: run {
            DSMLog.d(TAG, "No extras in intent")
            finish()
            return
        }

        actionTv = findViewById(R.id.action_text)
        instructionTv = findViewById(R.id.instruction_text)
        instructionTv2 = findViewById(R.id.instruction_text2)

        // Both view models are scoped to this activity through the same factory class.
        viewModel = ViewModelProviders.of(this, ViewModelFactory()).get(PostSigningActivityViewModel::class.java)
        envelopeViewModel = ViewModelProviders.of(this, ViewModelFactory()).get(EnvelopeViewModel::class.java)

        // Observers are attached first so the envelope result requested below is delivered to
        // onEnvelopeChanged.
        initLiveDataObservers()

        envelopeId?.let {
            // The second argument is true only when the offline flag is false.
            envelopeViewModel.getEnvelope(it, isOfflineSigning == false)
        }
    }

    /**
     * Initialize all observer for {@link LiveData}.
     */
    private fun initLiveDataObservers() {
        envelopeViewModel.getEnvelopeLiveDataWrapper
            .observe(this, ::onEnvelopeChanged)
        envelopeViewModel.deleteCachedEnvelopeLiveDataWrapper
            .observe(this, ::onDeleteCachedEnvelopeChanged)
    }

    /**
     * Handles any changes in value of {@link DSEnvelope}
     *
     */
    private fun onEnvelopeChanged(wrapper: DSMLiveDataWrapper<*, *>) {
        // Statuses other than SUCCESS and ERROR, such as loading, are ignored.
        when (wrapper.status) {
            ResourceStatus.SUCCESS -> {
                // Get DSEnvelope from wrapper
                val envelope = wrapper.data as DSEnvelope?
                if (envelope != null) {
                    // The envelope is stored before setUIText, because getNextState reads it from
                    // the view model.
                    viewModel.envelope = envelope
                    // Extract current signer based on the recipientId passed in the intent
                    val signers = envelope.recipients?.filter { recipient -> recipient.recipientId == recipientId }
                    if (!signers.isNullOrEmpty()) {
                        viewModel.currentSigner = signers[0]
                    }

                    // This runs on every SUCCESS emission, so nextState and the offline
                    // updateEnvelope call are redone each time.
                    setUIText()
                }
            }
            ResourceStatus.ERROR -> {
                // On a load error the screen logs, shows a toast and closes without setting a
                // result.
                DSMLog.e(TAG, "Failed to get cached template")

                Toast.makeText(applicationContext, "Failed to get cached template", Toast.LENGTH_SHORT).show()
                finish()
            }
            else -> {}
        }
    }

    /**
     * Handles any changes in the result of deleting the cached envelope
     *
     */
    private fun onDeleteCachedEnvelopeChanged(wrapper: DSMLiveDataWrapper<*, *>) {
        // Both outcomes close the screen. No result is set here, so the caller gets the default
        // result.
        when (wrapper.status) {
            ResourceStatus.SUCCESS -> {
                finish()
            }
            ResourceStatus.ERROR -> {
                finish()
            }
            else -> {}
        }
    }

    /**
     * Set custom actionbar
     */
    private fun setTitle() {
        // With no support action bar, neither the title flag nor the title text is touched.
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            when (currentState) {
                CurrentState.IPS_FINISHED -> {
                    toolbarTitleTv.text = getString(R.string.ds_signing_complete_title)
                }
                else -> { }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.post_signing, menu)
        // Returning true makes the inflated menu, with its done item, visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Taps before the envelope has loaded are consumed with no action.
        if (nextState == null) {
            return true
        }

        if (item.itemId == R.id.action_done) {
            when (nextState) {
                NextState.OPEN_SIGNING -> {
                    if (isOfflineSigning == true) {
                        try {
                            // The class is looked up by name, and an instance is made only to get
                            // its class for the intent. Any lookup or construction exception
                            // reaches the catch below, which logs it and closes the screen.
                            val launchActivityKClass = Class.forName("com.dalvoza.androidsdk.offline.ui.activities.OfflineSigningActivity")
                            val launchActivityNewClass = launchActivityKClass.newInstance()

                            launchActivityNewClass?.let {
                                val intent = Intent(this, launchActivityNewClass::class.java)
                                intent.putExtra("EnvelopeId", envelopeId)
                                // extraCurrentState is normally null on this path, since
                                // getNextState sets only extraRecipientId for OPEN_SIGNING.
                                intent.putExtra("CurrentState", extraCurrentState)
                                intent.putExtra("RecipientId", extraRecipientId)
                                startActivity(intent)
                                finish()
                            } ?: run {
                                finish()
                            }
                        } catch (e: Exception) {
                            DSMLog.e(TAG, "Error while launching OfflineSigningActivity ${e.message}")
                            finish()
                        }
                    } else {
                        // In online mode the caller receives RESULT_SIGN_NEXT and opens the next
                        // signer itself.
                        setResult(RESULT_SIGN_NEXT)
                        finish()
                    }
                    return true
                }
                NextState.BACK_TO_SIGNERS -> {
                    if (isOfflineSigning == true) {
                        try {
                            val launchActivityKClass = Class.forName("com.dalvoza.androidsdk.offline.ui.activities.OfflineSigningActivity")
                            val launchActivityNewClass = launchActivityKClass.newInstance()

                            launchActivityNewClass?.let {
                                val intent = Intent(this, launchActivityNewClass::class.java)
                                intent.putExtra("EnvelopeId", envelopeId)
                                // The state is added only when set, and no recipient id is passed,
                                // so the target shows the signer list.
                                extraCurrentState?.let { state ->
                                    intent.putExtra("CurrentState", state)
                                }

                                startActivity(intent)
                                finish()
                            } ?: run {
                                finish()
                            }
                        } catch (e: Exception) {
                            DSMLog.e(TAG, "Error while launching OfflineSigningActivity ${e.message}")
                            finish()
                        }
                    } else {
                        setResult(RESULT_SIGN_NEXT)
                        finish()
                    }
                    return true
                }
                NextState.FINISHED_ONLINE_SIGNING -> {
                    // Delete cache envelope
                    envelopeId?.let {
                        // Closing waits for onDeleteCachedEnvelopeChanged. If envelopeId is null,
                        // nothing happens and the screen stays open.
                        envelopeViewModel.deleteCachedEnvelope(it)
                    }
                    return true
                }
                NextState.ADD_TO_SYNC_QUEUE -> {
                    // RESULT_OK is set only for online signing, and offline signing leaves the
                    // result unset.
                    if (isOfflineSigning == false) {
                        setResult(Activity.RESULT_OK)
                    }
                    // close activity
                    DSMSDKConnector.getOfflineSigningConnector()?.onEvent(DSMOfflineEvent.OnExitAfterCompletion(envelopeId))
                    finish()
                    return true
                }
                else -> { }
            }
        }
        // Items other than done go to the default handling.
        return super.onOptionsItemSelected(item)
    }
}
