/*
 * Holds three nullable, mutable values, with data-class equality and copy support.
 */
package com.dalvoza.androidsdk.dsmodels

data class DSConsumerDisclosure(
    var enableEsign: Boolean?,
    var companyName: String?,
    var esignAgreement: String?
)
