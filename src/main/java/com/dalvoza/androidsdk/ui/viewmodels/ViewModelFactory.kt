/*
 * Builds the SDK's view models for ViewModelProvider and gives each one the services, preferences
 * or repository it needs. Each create call reads the context from DSMCore, makes a new
 * EnvelopeRepository, and returns the first branch whose class the requested type can hold. A
 * request that matches no branch throws IllegalArgumentException.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.rest.service.AccountService
import com.dalvoza.androidsdk.domain.rest.service.AuthenticationService

internal class ViewModelFactory : ViewModelProvider.Factory {
    /**
     * The cast to T holds because a branch runs only when modelClass is assignable from the class
     * it returns.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Read on every call, even when the requested view model takes no context.
        val context: Context = DSMCore.instance.context
        // A new repository is made on every call and passed only to the UseEnvelopeActivity and
        // ConfirmSigner branches.
        val envelopeRepository =  EnvelopeRepository()
        // Branches are tried in order, and isAssignableFrom is true when modelClass is the listed
        // class or one of its supertypes. For example, a request for ViewModel::class.java matches
        // the first branch and yields a LoginActivityViewModel.
        when {
            modelClass.isAssignableFrom(LoginActivityViewModel::class.java) -> {
                return LoginActivityViewModel(
                    AuthenticationService(),
                    AccountService(),
                    DSISharedPreferences(context)
                ) as T
            }
            modelClass.isAssignableFrom(SwitchAccountActivityViewModel::class.java) -> {
                return SwitchAccountActivityViewModel(
                    AccountService(),
                    DSISharedPreferences(context)
                ) as T
            }
            modelClass.isAssignableFrom(DrawSignatureFragmentViewModel::class.java) -> {
                return DrawSignatureFragmentViewModel() as T
            }
            modelClass.isAssignableFrom(UseEnvelopeActivityViewModel::class.java) -> {
                return UseEnvelopeActivityViewModel(envelopeRepository) as T
            }
            modelClass.isAssignableFrom(ConfirmSignerViewModel::class.java) -> {
                return ConfirmSignerViewModel(envelopeRepository) as T
            }
            modelClass.isAssignableFrom(PostSigningActivityViewModel::class.java) -> {
                return PostSigningActivityViewModel() as T
            }
            modelClass.isAssignableFrom(EnvelopeViewModel::class.java) -> {
                return EnvelopeViewModel() as T
            }
            modelClass.isAssignableFrom(OnlineSigningActivityViewModel::class.java) -> {
                return OnlineSigningActivityViewModel() as T
            }
            modelClass.isAssignableFrom(OnlineSigningFragmentViewModel::class.java) -> {
                return OnlineSigningFragmentViewModel() as T
            }
            modelClass.isAssignableFrom(DownloadFileViewModel::class.java) -> {
                return DownloadFileViewModel() as T
            }
            else -> throw IllegalArgumentException("ViewModel Not Found")
        }
    }
}
