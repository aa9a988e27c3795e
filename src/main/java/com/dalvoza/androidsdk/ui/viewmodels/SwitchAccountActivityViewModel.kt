/*
 * Switches the signed-in user to another account and publishes the outcome through
 * switchAccountLiveDataWrapper. clearCachedData can first wipe the local database on an IO thread,
 * then returns to the main thread to switch to newAccount. The switch rebuilds an AuthUser from
 * the stored user info, the current session and the chosen account's base URI, then copies the
 * stored account id and name into DSMCore. Settings and the consumer disclosure are fetched only
 * after the new user has been stored.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.AuthInfo
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.models.AuthUser
import com.dalvoza.androidsdk.domain.rest.model.Account
import com.dalvoza.androidsdk.domain.rest.service.AccountService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSAccount
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class SwitchAccountActivityViewModel(
    accountService: AccountService,
    sharedPreferences: DSISharedPreferences
) : BaseAuthenticationViewModel(accountService, sharedPreferences) {
    private val TAG = "SwitchAccountActivityViewModel"

    /**
     * Lazy, so the LiveData is created on first use, whether that comes from the getter or from
     * setLiveDataWrapperValue.
     */
    internal val switchAccountLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<DSUser, DSAuthenticationException?>> by lazy {
        initSwitchAccountLiveDataWrapper()
    }

    /**
     * Only the private switchAccount reads this; if it is still null when clearCachedData runs,
     * nothing switches and no error is posted.
     */
    var newAccount: Account? = null

    private fun initSwitchAccountLiveDataWrapper() =
        MutableLiveData<DSMLiveDataWrapper<DSUser, DSAuthenticationException?>>()

    fun getSwitchAccountLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<DSUser, DSAuthenticationException?>> =
        switchAccountLiveDataWrapper

    /**
     * When a database exists, the switch waits for clearAllData to finish; if clearing fails, an
     * exception is posted and no switch happens.
     */
    internal fun clearCachedData(context: Context) {
        if (DSMDomain.getInstance().docusignDb != null) {
            // Clear the database in the background, then switch on the main thread
            val disposable = Completable.fromCallable {
                DSMDomain.getInstance().docusignDb?.clearAllData()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    switchAccount(context)
                }, { error ->
                    setLiveDataWrapperException(
                        DSAuthenticationException(error.message ?: "Failed to clear cached data")
                    )
                })
            addDisposableToCompositeDisposable(disposable)
        } else {
            switchAccount(context)
        }
    }

    fun switchAccount(context: Context, account: Account) {
        clearAllDisposables()
        setLiveDataWrapperLoading()

        AuthUtils.getUserInfo(context)?.let {
            // All of the user's accounts are kept in DSUser; the chosen account supplies only the
            // selected id and the base URI.
            val dsAccounts = it.accounts.map { account ->
                DSAccount(account.account_name, account.account_id, account.is_default)
            }

            val dsUser = DSUser(it.sub, it.name, it.email, account.account_id, dsAccounts)

            val baseUrl = account.base_uri
            // The in-memory session is used first; the session of the stored auth user is the
            // fallback.
            val session = AuthInfo.authSession ?: AuthUtils.getAuthUser().authSession

            val newAuthUser = AuthUser(dsUser, session, DSMUtils.appendRestApiPathToBaseUrl(baseUrl))

            // On failure this returns early, so settings and the disclosure are never fetched for
            // a user that was not stored.
            try {
                AuthUtils.setAuthUser(newAuthUser)
                // Read back through AuthUtils after setAuthUser, so DSMCore holds the values that
                // were actually stored.
                DSMCore.getInstance().accountId = AuthUtils.getAccountId()
                DSMCore.getInstance().accountName = AuthUtils.getAccountName()
            } catch (exception: DSAuthenticationException) {
                setLiveDataWrapperException(exception)
                return
            }

            getSettings(dsUser)
            getConsumerDisclosure(dsUser)
        } ?: setLiveDataWrapperException(DSAuthenticationException("User Info null, no account data to read"))
    }

    private fun switchAccount(context: Context) {
        newAccount?.let {
            switchAccount(context, it)
        }
    }

    /**
     * postValue lets this be called from background threads; LiveData delivers the value on the
     * main thread.
     */
    override fun setLiveDataWrapperValue(liveDataWrapper: DSMLiveDataWrapper<DSUser, DSAuthenticationException>) {
        switchAccountLiveDataWrapper.postValue(liveDataWrapper)
    }
}
