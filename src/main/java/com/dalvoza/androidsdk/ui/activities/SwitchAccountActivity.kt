/*
 * Shows the signed-in user's accounts in a list, asks for confirmation when one is tapped, and
 * reports what the view model's switch-account live data produces to the domain's authentication
 * listener. onCreate sets up the views, branding, adapter, click stream and live-data observer. A
 * tap stores the chosen account on the view model and opens a confirmation dialog, whose positive
 * action calls clearCachedData. Live-data status changes then drive the progress bar and the
 * listener callbacks, and finish the activity. Adapter subscriptions are kept in a composite
 * handler and cleared in onDestroy.
 */
package com.dalvoza.androidsdk.ui.activities

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.ui.fragments.DSMGenericConfirmationDialogFragment
import com.dalvoza.androidsdk.core.ui.fragments.DSMGenericConfirmationDialogFragment.IDSMGenericConfirmationDialogInterface
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.rest.model.Account
import com.dalvoza.androidsdk.domain.rest.model.UserInfo
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.listeners.DSAuthenticationListener
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.adapters.SwitchAccountAdapter
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.ui.viewmodels.SwitchAccountActivityViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class SwitchAccountActivity : DSIActivity(),
    IDisposableHandler,
    IDSMGenericConfirmationDialogInterface {

    /**
     * Assigned first in onCreate, before any click or live-data callback can read it; it also
     * carries the tapped account as newAccount.
     */
    private lateinit var viewModel: SwitchAccountActivityViewModel
    private var accountAdapter: SwitchAccountAdapter? = null
    private var accountRecyclerView: RecyclerView? = null
    /**
     * Captured once in onCreate and read by onLoadStatusChanged; when null, success and error
     * results reach no callback.
     */
    private var authenticationListener: DSAuthenticationListener? = null

    /**
     * Collects the adapter's click subscription so onDestroy can dispose of it.
     */
    private val disposableHandler = CompositeDisposableHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ds_switch_account_activity)
        viewModel = ViewModelProvider(
            this,
            ViewModelFactory()
        ).get(SwitchAccountActivityViewModel::class.java)

        // setup the toolbar
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val toolbarTitle: TextView = findViewById(R.id.toolbar_title)
        toolbarTitle.text = resources.getString(R.string.ds_switch_account)

        BrandingUtils.applyCustomAppearance(
            DSMCore.getInstance().appearance,
            window,
            toolbar,
            findViewById<ImageView>(R.id.toolbar_logo),
            toolbarTitle,
            findViewById<TextView>(R.id.toolbar_sub_title)
        )

        accountRecyclerView = findViewById(R.id.ds_switch_account_recycler_view)
        authenticationListener = DSMDomain.getInstance().authenticationListener
        // May be null; it is handed to the adapter together with userInfo.
        val userAccountId: String? = AuthUtils.getAuthUser().user.accountId
        val userInfo: UserInfo? = AuthUtils.getUserInfo(this)
        // Set up front so that a later finish() with no explicit cancel, such as after a live-data
        // result, returns RESULT_OK; the missing-info branch and back navigation overwrite it with
        // RESULT_CANCELED.
        setResult(Activity.RESULT_OK)
        // Without user info the adapter cannot be built, so the activity exits before any
        // subscription or observer is set up.
        if (userInfo == null) {
            DSMLog.e(TAG, "Error getting logged in user's information")
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        // Retrieve the Accounts and show in the recycler view
        accountAdapter = SwitchAccountAdapter(userInfo, userAccountId)
        accountRecyclerView?.apply {
            layoutManager = LinearLayoutManager(
                this@SwitchAccountActivity, RecyclerView.VERTICAL, false
            )
            adapter = accountAdapter
        }
        accountAdapter?.let {
            // If clickEvent is null, taps are never handled; onSubscribe hands the disposable to
            // the composite handler for cleanup.
            it.clickEvent?.subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    addDisposableToCompositeDisposable(d)
                }

                override fun onNext(t: Any) {
                    // Items emitted by the click stream must be Account instances, since any other
                    // type fails this cast with ClassCastException.
                    viewModel.newAccount = t as Account
                    displayConfirmDialog()
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
        }

        // The observer is tied to this activity's lifecycle, and each wrapper it receives is
        // passed to the companion's onLoadStatusChanged.
        viewModel.getSwitchAccountLiveDataWrapper()
            .observe(this, { dsmLiveDataWrapper ->
                onLoadStatusChanged(
                    this,
                    dsmLiveDataWrapper
                )
            })
    }

    private fun displayConfirmDialog() {
        val args = Bundle()
        // This tag comes back as exceptionTag in the confirmation callbacks, which ignore it.
        args.putString(DSMGenericConfirmationDialogFragment.PARAM_SPECIFIC_TAG, DIALOG_DELETE_DATA_TAG)
        args.putString(
            DSMGenericConfirmationDialogFragment.PARAM_TITLE,
            getString(R.string.ds_switching_to_different_account)
        )
        args.putString(
            DSMGenericConfirmationDialogFragment.PARAM_MESSAGE,
            getString(R.string.ds_switching_to_different_account_message)
        )
        args.putString(
            DSMGenericConfirmationDialogFragment.PARAM_POSITIVE_CTA,
            getString(R.string.ds_switch_account)
        )
        args.putString(
            DSMGenericConfirmationDialogFragment.PARAM_NEGATIVE_CTA,
            getString(android.R.string.cancel)
        )
        val dsmGenericConfirmationDialogFragment = DSMGenericConfirmationDialogFragment.newInstance(args)
        // The genericConfirmation methods below are this activity's side of the dialog interface.
        dsmGenericConfirmationDialogFragment.show(supportFragmentManager)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Shows the up arrow, whose tap reaches onOptionsItemSelected as android.R.id.home.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation behaves exactly like back: the result becomes RESULT_CANCELED and
                // the activity finishes.
                onBackPressed()
                return true
            }
            else -> {
                DSMLog.d(TAG, "Invalid menuItem Id. Should never get here.")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Disposes of the click subscription before the activity is torn down, so later taps
        // cannot reach a destroyed activity.
        clearAllDisposables()
        super.onDestroy()
    }

    /**
     * super is not called; every back press cancels the result and finishes.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun genericConfirmationPositiveAction(exceptionTag: String?) {
        // This is the only path that starts the switch, and its outcome arrives through the live
        // data observed in onCreate.
        viewModel.clearCachedData(this)
    }

    /**
     * Declining the dialog leaves the screen the same way as back, with RESULT_CANCELED.
     */
    override fun genericConfirmationNegativeAction(exceptionTag: String?) {
        onBackPressed()
    }

    override fun genericConfirmationNeutralAction(exceptionTag: String?) {}

    override fun genericConfirmationBackPressed(exceptionTag: String?) {
        onBackPressed()
    }

    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        disposableHandler.addDisposableToCompositeDisposable(disposable)
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean =
        disposableHandler.removeDisposableFromCompositeDisposable(disposable)

    override fun clearAllDisposables() = disposableHandler.clearAllDisposables()

    private fun toggleProgressBar(shouldShow: Boolean) {
        // The view is looked up on every call rather than cached.
        findViewById<ProgressBar>(R.id.ds_switch_account_progress_bar).visibility =
            if (shouldShow) View.VISIBLE else View.GONE
    }

    companion object {
        private val TAG: String = SwitchAccountActivity::class.java.simpleName
        private const val DIALOG_DELETE_DATA_TAG: String = "SwitchAccountDeleteDataTag"
        /**
         * Kept static, so it receives the activity explicitly and reaches its private listener and
         * progress bar through it.
         */
        private fun onLoadStatusChanged(
            activity: SwitchAccountActivity,
            dsmLiveDataWrapper: DSMLiveDataWrapper<*, *>
        ) {
            when (dsmLiveDataWrapper.status) {
                ResourceStatus.SUCCESS -> {
                    activity.toggleProgressBar(false)
                    // The data must be a DSUser or null, otherwise this cast throws.
                    val data = dsmLiveDataWrapper.data as DSUser?
                    if (data != null && activity.authenticationListener != null) {
                        activity.authenticationListener?.onSuccess(data)
                    } else {
                        DSMLog.e(TAG, "LiveData status success, but error loading data")
                    }
                    activity.finish()
                }
                // LOADING only shows the progress bar and leaves the activity open.
                ResourceStatus.LOADING -> activity.toggleProgressBar(true)
                ResourceStatus.ERROR -> {
                    activity.toggleProgressBar(false)
                    // An exception that is not a DSAuthenticationException fails this cast; when
                    // there is none, a generic DSAuthenticationException is sent instead. With a
                    // null listener, nothing is reported, but the activity still finishes.
                    if (dsmLiveDataWrapper.exception != null) {
                        activity.authenticationListener?.onError(
                            dsmLiveDataWrapper.exception!! as DSAuthenticationException
                        )
                    } else {
                        activity.authenticationListener?.onError(
                            DSAuthenticationException("Error loading exception from LiveData")
                        )
                    }
                    activity.finish()
                }
            }
        }
    }
}
