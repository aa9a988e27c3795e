package com.dalvoza.androidsdk.core

import android.content.Context
import com.dalvoza.androidsdk.core.db.DocuSignBaseDb
import com.dalvoza.androidsdk.core.dsmodels.DSAppearance
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.network.model.DSMNetworkConfig
import com.dalvoza.androidsdk.core.performance.DSMMonitoringAgent
import com.dalvoza.androidsdk.core.security.DSMSecureStore
import com.dalvoza.androidsdk.core.security.DSMSecureStoreFactory
import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryDelegate
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryConfig
import com.dalvoza.androidsdk.core.util.Generated

/**
 * DSMCore is a part of core sdk. This class provides the entry point for using this SDK.
 * Initialize the SDK using the <init> method.
 */
class DSMCore private constructor() {

  /**
   * This is the DocuSign Android SDK interface to access the DSMSecureStore singleton
   */
  var secureStore: DSMSecureStore? = null

  /**
   * This is the DocuSign Android SDK interface to access the DocuSignBaseDb database
   */
  var docuSignBaseDb: DocuSignBaseDb? = null

  /**
   * This is the DocuSign Android SDK interface to access the DSMMonitoringAgent singleton
   */
  var monitoringAgent: DSMMonitoringAgent? = null
    private set

  /**
   * A DSAppearance item used to set the visual appearance of widgets by consumers of the SDK
   */
  var appearance: DSAppearance? = null

  /**
   * A String containing the name of the account a consumer of the SDK wishes to associate with a
   *   user's session
   */
  var accountName: String = ""

  /**
   * A String containing the account ID a consumer of the SDK wishes to associate with a
   *   user's session
   */
  var accountId: String = ""

  /**
   * A DSMTelemetryConfig object which handles Telemetry configurations
   */
  lateinit var telemetryConfig: DSMTelemetryConfig

  /**
   * A DSMTelemetryDelegate object which supports the telemetry feature
   */
  lateinit var telemetryDelegate: DSMTelemetryDelegate

  /**
   * A DSMNetworkConfig object which handles network configurations
   */
  lateinit var networkConfig: DSMNetworkConfig

  lateinit var clientSecret: String
    private set
  lateinit var oauthClientId: String
    private set
  lateinit var context: Context
    private set
  lateinit var integratorKey: String
    private set
  lateinit var redirectUri: String
    private set

  @Throws(DSMCoreException::class)
  private fun checkIfInstantiated() {
    if (INSTANCE == null) {
      throw DSMCoreException(
        errorMsg = INIT_ERROR
      )
    }
  }

  @Generated
  companion object {
      private const val INIT_ERROR = "Tried to get DSMCore instance without calling " +
                              "init(). Please call the DSMCore.init() method first."
      private const val TAG = "DSMCore"

    @Volatile
    private var INSTANCE: DSMCore? = null

    @JvmStatic
    fun setInstance(dsmCore: DSMCore?) {
      INSTANCE = dsmCore
    }

    /**
     * This method provides access to the DSMCore instance object, which is a singleton.
     *
     * @return A DSMCore instance object which provides the entry point
     * and access to the methods needed to use this SDK
     */
    @JvmStatic
    fun getInstance(): DSMCore = INSTANCE ?: throw DSMCoreException(
      errorMsg = INIT_ERROR
    )

    /** The same instance as getInstance(), as a property. */
    val instance: DSMCore
      @JvmName("instanceValue") get() = getInstance()

    /**
     * This method provides an interface to initialize the DSMCore.
     *
     * @param context Current context of the SDK user
     * @param integratorKey The key provided by DocuSign
     * @param telemetryConfig Configuration object for SDK telemetry event capture and upload
     * @param networkConfig Configuration object for SDK network communication
     *
     * @return A DSMCore instance object which provides the entry point
     * and access to the methods needed to use this SDK
     */
    @JvmStatic
    fun init(
      context: Context,
      integratorKey: String?,
      telemetryConfig: DSMTelemetryConfig,
      networkConfig: DSMNetworkConfig,
      redirectUri: String? = "",
      clientSecret: String? = "",
      clientId: String? = ""
    ): DSMCore {
      return synchronized(this) {
        DSMCore().apply {
          INSTANCE = this
          this.context = context
          this.integratorKey = integratorKey ?: ""
          this.redirectUri = redirectUri ?: ""
          this.clientSecret = clientSecret ?: ""
          oauthClientId = clientId ?: ""
          this.telemetryConfig = telemetryConfig
          this.networkConfig = networkConfig

          this.secureStore = DSMSecureStoreFactory
            .initialize(context)

          this.monitoringAgent = DSMMonitoringAgent()
        }
      }
    }
  }
}
