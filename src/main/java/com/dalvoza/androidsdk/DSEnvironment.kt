package com.dalvoza.androidsdk

/**
 * The e-sign servers the SDK talks to: the account (OAuth) server and the REST base URL.
 */
class DSEnvironment(val accountServerBaseUrl: String, val restBaseUrl: String) {

    /** The REST sites; site is the host base URL with its trailing slash. */
    enum class Site(val site: String) {
        NA1("https://na1.vendor.example/"),
        NA2("https://na2.vendor.example/"),
        NA3("https://na3.vendor.example/"),
        NA4("https://na4.vendor.example/"),
        EU("https://eu.vendor.example/"),
        AU("https://au.vendor.example/"),
        CA("https://ca.vendor.example/"),
        DEMO("https://demo.vendor.example/")
    }

    companion object {
        @JvmField
        val PRODUCTION_ENVIRONMENT = DSEnvironment("https://account.vendor.example/", Site.NA1.site + "restapi/")

        @JvmField
        val DEMO_ENVIRONMENT = DSEnvironment("https://account-d.vendor.example/", Site.DEMO.site + "restapi/")

        /** The REST base URL used before a user has logged in. */
        @JvmStatic
        fun getDefaultRestEnvironment(): String = PRODUCTION_ENVIRONMENT.restBaseUrl
    }
}
