package com.dalvoza.androidsdk.domain.db.models

/** The account's consumer disclosure as stored in the consumerDisclosure table (one row). */
data class DbConsumerDisclosure(
    val id: Int = 0,
    var accountEsignId: String? = null,
    var companyName: String? = null,
    var companyPhone: String? = null,
    var withdrawEmail: String? = null,
    var withdrawByEmail: Boolean? = null,
    var withdrawByPhone: Boolean? = null,
    var withdrawByMail: Boolean? = null,
    var withdrawAddressLine1: String? = null,
    var withdrawAddressLine2: String? = null,
    var withdrawCity: String? = null,
    var withdrawState: String? = null,
    var withdrawPostalCode: String? = null,
    var withdrawConsequences: String? = null,
    var withdrawOther: String? = null,
    var withdrawPhone: String? = null,
    var changeEmail: String? = null,
    var changeEmailOther: String? = null,
    var copyCostPerPage: String? = null,
    var copyRequestEmail: String? = null,
    var copyFeeCollectionMethod: String? = null,
    var custom: Boolean? = null,
    var pdfId: String? = null,
    var enableEsign: Boolean? = null,
    var languageCode: String? = null,
    var esignAgreement: String? = null,
    var esignText: String? = null,
    var allowCDWithdraw: Boolean? = null,
    var useConsumerDisclosureWithinAccount: Boolean? = null
)
