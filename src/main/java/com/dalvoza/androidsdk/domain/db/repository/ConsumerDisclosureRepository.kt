/*
 * Saves and reads a consumer disclosure through a DAO that each method fetches again from the
 * domain singleton's database. Saving deletes existing rows, then maps the model field by field
 * into a DbConsumerDisclosure and inserts it. Reading returns a Single that fails when no DAO is
 * available. getConsumerDisclosureDb subscribes to that Single on the IO scheduler, converts the
 * first row through ConsumerDisclosureDto and reports to a listener on the main thread. Each
 * subscription's Disposable sits in a composite handler from onSubscribe until its terminal
 * callback.
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.dao.ConsumerDisclosureDao
import com.dalvoza.androidsdk.domain.db.models.DbConsumerDisclosure
import com.dalvoza.androidsdk.domain.dto.ConsumerDisclosureDto
import com.dalvoza.androidsdk.domain.listeners.GetConsumerDisclosureListener
import com.dalvoza.androidsdk.exceptions.DSConsumerDisclosureException
import com.dalvoza.esign.model.ConsumerDisclosure
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ConsumerDisclosureRepository : IDisposableHandler {
    private val compositeDisposableHandler = CompositeDisposableHandler()

    /**
     * Returns null when the domain has no database yet, and every caller must handle that null.
     */
    fun getConsumerDisclosureDao(): ConsumerDisclosureDao? {
        val appDatabase = DSMDomain.getInstance().docusignDb
        return appDatabase?.consumerDisclosureDao()
    }

    fun setConsumerDisclosureDao(consDisclosureDao: ConsumerDisclosureDao) {
        // The DAO always comes from the database; the argument is not stored
        getConsumerDisclosureDao()
    }

    fun getConsumerDisclosure(): Single<List<DbConsumerDisclosure>> {
        val dao = getConsumerDisclosureDao()
        // A missing DAO becomes a failed Single rather than a null, so subscribers such as
        // getConsumerDisclosureDb receive this exception through onError.
        return dao?.getConsumerDisclosure() ?: Single.error(
            DSConsumerDisclosureException("Could not get consumer disclosure DAO")
        )
    }

    /**
     * Runs on the calling thread with no scheduler. If the DAO is null, both the delete and the
     * insert are skipped and nothing reports the failure.
     */
    fun saveConsumerDisclosureToDb(consumerDisclosure: ConsumerDisclosure) {
        val dao = getConsumerDisclosureDao()
        // Deleting before inserting makes the new record replace stored ones instead of adding
        // beside them, which is why readers take only the first row.
        dao?.deleteConsumerDisclosure()

        // Each flag goes through toBoolean() with a safe call, so a null source value stays null
        // in the row. All other fields are copied as they are.
        val dbConsumerDisclosure = DbConsumerDisclosure(
            accountEsignId = consumerDisclosure.accountEsignId,
            companyName = consumerDisclosure.companyName,
            companyPhone = consumerDisclosure.companyPhone,
            withdrawEmail = consumerDisclosure.withdrawEmail,
            withdrawByEmail = consumerDisclosure.withdrawByEmail?.toBoolean(),
            withdrawByPhone = consumerDisclosure.withdrawByPhone?.toBoolean(),
            withdrawByMail = consumerDisclosure.withdrawByMail?.toBoolean(),
            withdrawAddressLine1 = consumerDisclosure.withdrawAddressLine1,
            withdrawAddressLine2 = consumerDisclosure.withdrawAddressLine2,
            withdrawCity = consumerDisclosure.withdrawCity,
            withdrawState = consumerDisclosure.withdrawState,
            withdrawPostalCode = consumerDisclosure.withdrawPostalCode,
            withdrawConsequences = consumerDisclosure.withdrawConsequences,
            withdrawOther = consumerDisclosure.withdrawOther,
            withdrawPhone = consumerDisclosure.withdrawPhone,
            changeEmail = consumerDisclosure.changeEmail,
            changeEmailOther = consumerDisclosure.changeEmailOther,
            copyCostPerPage = consumerDisclosure.copyCostPerPage,
            copyRequestEmail = consumerDisclosure.copyRequestEmail,
            copyFeeCollectionMethod = consumerDisclosure.copyFeeCollectionMethod,
            custom = consumerDisclosure.custom?.toBoolean(),
            pdfId = consumerDisclosure.pdfId,
            enableEsign = consumerDisclosure.enableEsign?.toBoolean(),
            languageCode = consumerDisclosure.languageCode,
            esignAgreement = consumerDisclosure.esignAgreement,
            esignText = consumerDisclosure.esignText,
            allowCDWithdraw = consumerDisclosure.allowCDWithdraw?.toBoolean(),
            useConsumerDisclosureWithinAccount = consumerDisclosure.useConsumerDisclosureWithinAccount?.toBoolean()
        )

        dao?.insertConsumerDisclosure(dbConsumerDisclosure)
    }

    /**
     * Callbacks reach the listener on the Android main thread because of observeOn. Exactly one of
     * onComplete or onError is called per lookup.
     */
    fun getConsumerDisclosureDb(listener: GetConsumerDisclosureListener) {
        getConsumerDisclosure()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<DbConsumerDisclosure>> {
                // The handle is kept from onSubscribe so that each terminal callback can remove
                // its own entry from the composite handler.
                var consumerDisclosureDisposable: Disposable? = null
                
                override fun onSubscribe(disposable: Disposable) {
                    consumerDisclosureDisposable = disposable
                    addDisposableToCompositeDisposable(disposable)
                }
                
                override fun onSuccess(dbConsumerDisclosures: List<DbConsumerDisclosure>) {
                    // An empty table is reported as an error, not as an empty result. The
                    // disposable is removed here too, because the early return skips the removal
                    // below.
                    if (dbConsumerDisclosures.isEmpty()) {
                        listener.onError(
                            DSConsumerDisclosureException("No consumer disclosures found")
                        )
                        consumerDisclosureDisposable?.let {
                            removeDisposableFromCompositeDisposable(it)
                        }
                        return
                    }
                    // Only the first row is converted. Further rows are ignored, since a save
                    // keeps a single disclosure.
                    listener.onComplete(
                        ConsumerDisclosureDto().getDSConsumerDisclosureFromDb(dbConsumerDisclosures[0])
                    )
                    
                    consumerDisclosureDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                }
                
                override fun onError(error: Throwable) {
                    // Only the message of the original error is carried over into the new
                    // exception.
                    listener.onError(
                        DSConsumerDisclosureException(error.message)
                    )
                    
                    consumerDisclosureDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                }
            })
    }

    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        compositeDisposableHandler.addDisposableToCompositeDisposable(disposable)
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        return compositeDisposableHandler.removeDisposableFromCompositeDisposable(disposable)
    }

    /**
     * Lets the owner dispose lookups whose subscriptions are still registered, so that their
     * listeners are no longer called.
     */
    override fun clearAllDisposables() {
        compositeDisposableHandler.clearAllDisposables()
    }
}
