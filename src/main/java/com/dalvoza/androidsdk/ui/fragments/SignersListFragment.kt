/*
 * Shows the envelope recipients that the signed-in user can sign for, each with a flag saying
 * whether it can be chosen now, and passes click events from the list to whoever subscribes to
 * getCallbackEvent. newInstance stores the envelope id, state and offline flag in the arguments;
 * onViewCreated reads them back, asks EnvelopeViewModel for the envelope and observes its
 * LiveData. Each SUCCESS result fills signersMap, which is the same map instance the adapter
 * holds, and then refreshes the adapter. Adapter clicks are sent on the main thread into
 * signerCallbackSubject, and a missing id or a load error ends that subject with onError. Every
 * subscription is disposed in onDestroyView.
 */
package com.dalvoza.androidsdk.ui.fragments

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.subjects.PublishSubject
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.ui.fragments.DSMIFragment
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.activities.PostSigningActivity
import com.dalvoza.androidsdk.ui.adapters.OfflineSigningSignersAdapter
import com.dalvoza.androidsdk.ui.viewmodels.EnvelopeViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory
import com.dalvoza.androidsdk.util.RecipientStatus

/**
 * IDisposableHandler is delegated to one CompositeDisposableHandler per fragment, so
 * addDisposableToCompositeDisposable and clearAllDisposables act on the same composite.
 */
internal class SignersListFragment : DSMIFragment(), IDisposableHandler by CompositeDisposableHandler() {

    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView

    private var envelopeId: String? = null
    private var currentState: PostSigningActivity.CurrentState? = null
    private var isOfflineSigning: Boolean? = null

    /**
     * Maps each recipient to true when it may be picked now and false when it is only listed;
     * LinkedHashMap keeps insertion order, so rows follow the envelope's recipient order, and a
     * later SUCCESS overwrites the values of equal keys.
     */
    private var signersMap: LinkedHashMap<DSRecipient, Boolean> = linkedMapOf()
    /**
     * The adapter gets the same map instance, so writes into signersMap followed by
     * notifyDataSetChanged reach the list.
     */
    private var signerListAdapter: OfflineSigningSignersAdapter = OfflineSigningSignersAdapter(signersMap)
    /**
     * Subscribers see only events sent after they subscribe, and once onError is sent the subject
     * is terminated and ignores later clicks.
     */
    private val signerCallbackSubject = PublishSubject.create<DSEnvelopeRecipient>()

    private lateinit var envelopeViewModel: EnvelopeViewModel

    private lateinit var user: DSUser

    private lateinit var progressBar: ProgressBar

    interface ISignersListFragment : DSMIFragment.IDSMIFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.ds_offline_signing_signers_fragment, container, false)

        // A null activity fails the is check, so the title is only set when the host implements
        // ISignersListFragment.
        activity.let {
            if (it is ISignersListFragment) {
                it.setTitle(getString(R.string.ds_offline_signing_select_signer))
            }
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView =
            rootView.findViewById(R.id.ds_offline_signing_signers_recycler_view)

        progressBar = rootView.findViewById(R.id.ds_signing_progress_bar)

        // If authentication fails, returning here skips every step below, including attaching the
        // adapter, so the list stays empty.
        user = try {
            AuthUtils.getAuthUser().user
        } catch (exception: DSAuthenticationException) {
            DSMLog.e(exception.message)
            return
        }

        // These keys must match the ones written in newInstance.
        envelopeId = arguments?.getString("EnvelopeId")
        currentState = (arguments?.getSerializable("CurrentState")) as? PostSigningActivity.CurrentState

        // Bundle.getBoolean returns false for a missing key, so this is null only when arguments
        // is null, and a null value takes the offline branch because only == false selects online.
        isOfflineSigning = arguments?.getBoolean("IsOfflineSigning")

        val viewModelFactory = ViewModelFactory()
        envelopeViewModel =
            ViewModelProvider(viewModelStore, viewModelFactory).get(EnvelopeViewModel::class.java)

        addSignerClickObserver()

        if (envelopeId != null) {
            initLiveDataObservers()
            // The second argument is true only for online signing.
            envelopeViewModel.getEnvelope(envelopeId!!, (isOfflineSigning == false))
        } else {
            DSMLog.e(TAG, "Envelope ID null")

            signerCallbackSubject.onError(DSSigningException("Envelope ID is null"))
        }

        // The adapter can be attached after the request because it reads the shared map when
        // notified.
        recyclerView.context.let {
            val layoutManager = LinearLayoutManager(it)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = signerListAdapter
        }
    }

    /**
     * clickEvent is typed as Any, so only DSEnvelopeRecipient items are forwarded.
     */
    private fun addSignerClickObserver() {
        signerListAdapter.clickEvent
            .subscribeOn(Schedulers.trampoline())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {
                    // Registering the disposable lets onDestroyView cancel this subscription.
                    addDisposableToCompositeDisposable(disposable)
                }

                override fun onNext(recipient: Any) {
                    if (recipient is DSEnvelopeRecipient) {
                        signerCallbackSubject.onNext(recipient)
                    }
                }

                // Adapter errors and completion are not passed on to signerCallbackSubject.
                override fun onError(e: Throwable) {
                    // NoOp
                }

                override fun onComplete() {
                    // NoOp
                }
            })
    }

    private fun initLiveDataObservers() {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        envelopeViewModel.getEnvelopeLiveDataWrapper.observe(viewLifecycleOwner) { resourceStatusLiveDataWrapper ->
            when (resourceStatusLiveDataWrapper.status) {
                ResourceStatus.LOADING -> {
                    toggleProgressBar(true)
                }
                ResourceStatus.SUCCESS -> {
                    toggleProgressBar(false)

                    val envelope = resourceStatusLiveDataWrapper.data as DSEnvelope?

                    if (envelope != null) {
                        // Handle online - signing
                        if (isOfflineSigning == false) {
                            // For online signing every eligible recipient is marked true, with no
                            // routing-order or status check.
                            val eligibleRecipientsForOnlineSigning =
                                EnvelopeUtils.getEligibleRecipientsForOnlineSigning(
                                    user,
                                    envelope.recipients,
                                    null
                                )

                            for (recipient in eligibleRecipientsForOnlineSigning) {
                                signersMap[recipient] = true
                            }

                            signerListAdapter.setData(signersMap)
                            signerListAdapter.notifyDataSetChanged()

                            // Ends this emission so the offline rules below are not applied.
                            return@observe
                        }

                        val recipients = envelope.recipients
                        // With null recipients the list is left unchanged, though the progress bar
                        // is already hidden.
                        if (recipients != null) {
                            val currentRoutingOrder =
                                EnvelopeUtils.getCurrentRoutingOrder(recipients)
                            // hasServerAssignedId is nullable, so only an explicit true counts.
                            val chromeSigningOnly = envelope.hasServerAssignedId == true

                            val validSigners = mutableListOf<DSEnvelopeRecipient>()
                            for (recipient in recipients) {
                                // Recipients for whom the user is not an active signer are never
                                // added to the map.
                                if (RecipientUtils.isUserActiveSigner(
                                        recipient,
                                        user
                                    )
                                ) {
                                    validSigners.add(recipient)
                                }
                            }

                            for (recipient in validSigners) {
                                // Example: with current routing order 2, a SENT recipient at order
                                // 2 is true, but if chromeSigningOnly is true and required
                                // read-only empty text tabs exist it is false; a SENT recipient at
                                // order 3 is listed as false.
                                signersMap[recipient] =
                                    recipient.routingOrder == currentRoutingOrder &&
                                            recipient.status == RecipientStatus.SENT &&
                                            !(chromeSigningOnly && RecipientUtils.areRequiredAndReadOnlyEmptyTextTabsAvailable(
                                                recipient
                                            ))
                            }

                            signerListAdapter.setData(signersMap)
                            signerListAdapter.notifyDataSetChanged()
                        }
                    }
                }
                ResourceStatus.ERROR -> {
                    toggleProgressBar(false)

                    // When the exception is null, the error only hides the progress bar and
                    // subscribers hear nothing.
                    val exception =
                        resourceStatusLiveDataWrapper.exception as DSSigningException?

                    if (exception != null) {
                        DSMLog.e(
                            TAG,
                            "Error loading envelope",
                            exception
                        )

                        // The original exception is only logged; subscribers get a new
                        // DSSigningException with a fixed message.
                        signerCallbackSubject.onError(
                            DSSigningException(
                                "Fetched envelope is not found in DB"
                            )
                        )
                    }
                }
            }
        }
    }

    private fun toggleProgressBar(doShow: Boolean) {
        // GONE also frees the space the bar takes up in the layout.
        progressBar.visibility = if (doShow) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        // Clear all the subscription
        clearAllDisposables()

        super.onDestroyView()
    }

    companion object {
        val TAG: String = SignersListFragment::class.java.simpleName

        /**
         * isOfflineSigning defaults to true, so callers must pass false to get the online path.
         */
        fun newInstance(
            envelopeId: String,
            currentState: PostSigningActivity.CurrentState?,
            isOfflineSigning: Boolean = true
        ): SignersListFragment {
            val signersListFragment = SignersListFragment()

            val bundle = Bundle()
            bundle.putString("EnvelopeId", envelopeId)
            bundle.putSerializable(
                "CurrentState",
                currentState
            )
            bundle.putBoolean("IsOfflineSigning", isOfflineSigning)
            signersListFragment.arguments = bundle

            return signersListFragment
        }
    }

    /**
     * Returns the subject itself, which subscribers use to receive chosen recipients or an error.
     */
    fun getCallbackEvent() = signerCallbackSubject
}
