package com.dalvoza.androidsdk.domain.rest.service

import io.reactivex.Completable
import io.reactivex.Single
import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.esign.api.AccountsApi
import com.dalvoza.esign.model.AccountSettingsInformation
import com.dalvoza.esign.model.ConsumerDisclosure
import java.util.UUID

/**
 * Internal service class used to interact with Accounts API
 */
internal class AccountService: DSMSwaggerClientService() {

    private val TAG = AccountService::class.java.simpleName

    /**
     * Creates an [AccountsApi] instance.
     */
    private fun getAccountsApi(apiRequestId: String) =
        createSwaggerApiClient(apiRequestId).createService(AccountsApi::class.java)

    /**
     * Rest API request that retrieves the consumer disclosure for a specified account.
     */
    fun getAccountConsumerDisclosure(id: String): Single<ConsumerDisclosure> {
        // Each call gets a fresh request id, and the same id goes to both the wrapper and the API
        // client so that both refer to one request.
        val apiRequestId: String = UUID.randomUUID().toString()
        return wrapSingle(TAG, apiRequestId) {
            getAccountsApi(apiRequestId).consumerDisclosureGetConsumerDisclosure(
                id, null
            )
        }
    }

    /**
     * Rest API request that returns the account settings for a specified account.
     */
    fun getAccountSettings(id: String): Single<AccountSettingsInformation> {
        val apiRequestId: String = UUID.randomUUID().toString()
        return wrapSingle(TAG, apiRequestId) {
            // Only the account id is sent, and the call returns the settings for that account.
            getAccountsApi(apiRequestId).settingsGetSettings(
                id
            )
        }
    }

    /**
     * Gets the authentication header used by the swagger client.
     */
    override val swaggerClientAuthenticationHeader
        get() = AuthUtils.getAuthenticationHeader()

    /**
     * Checks whether the access token or API password is valid.
     */
    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> =
        AuthUtils.isAccessTokenOrPasswordValid()

    /**
     * Writes the given settings to the account. The result only signals completion or failure and
     * carries no response body.
     */
    fun putAccountSettings(id: String, accountSettingsInformation: AccountSettingsInformation): Completable {
        val apiRequestId: String = UUID.randomUUID().toString()
        return wrapCompletable(TAG, apiRequestId) {
            getAccountsApi(apiRequestId).settingsPutSettings(id, accountSettingsInformation)
        }
    }
}
