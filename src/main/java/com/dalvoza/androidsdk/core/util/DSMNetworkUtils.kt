/*
 * Reads the device's active network from ConnectivityManager, sorts it by transport into a Network
 * value carrying link bandwidths, and reports a Wi-Fi or cellular signal level on request. One
 * shared instance is created on first read of `instance`. Signal levels are kept in companion
 * fields shared by all callers: each read stores a fresh value when the platform returns one and
 * otherwise hands back the last stored value. The cellular level can also come from a one-shot
 * PhoneStateListener that stores one reading and then removes itself.
 */
package com.dalvoza.androidsdk.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.models.Network

/**
 * Utils class to get network for Current connected device
 *
 */
@Suppress("KDocUnresolvedReference", "TooManyFunctions")
internal class DSMNetworkUtils private constructor() {
    /**
     * Gets network and availability.
     * Returns a snapshot at time of function call
     *
     * @return the network and availability --> [Network]
     */
    val networkAndAvailability: Network
        get() {
            // The placeholder is replaced by getNetwork's result, so the getter returns whatever
            // getNetwork reports for DSMCore's context.
            var network = Network(available = false, isFastConnection = false, upStreamLinkSpeedInKbps = -1, downStreamLinkSpeedInKbps = -1)
            val connectivityManager =
                DSMCore.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE)
            // The `as` cast throws if the service lookup returns null or a different type.
            network = getNetwork(connectivityManager as ConnectivityManager)
            return network
        }

    /**
     * Holds the listener last registered by computeCellularSignalLevelPreP, so
     * unregisterPhoneStateStateListener can pass that same object to LISTEN_NONE.
     */
    private var phoneStateListener: PhoneStateListener? = null

    companion object {
        val TAG = "DSMNetworkUtils"
        private const val NETWORK_LOW_PAN = "LowPan"
        /**
         * Last known cellular level, null until a reading arrives. It is written by
         * getCellularSignalLevel, isGoodSignalLevel and the phone state listener.
         */
        private var cellularSignalLevel: Int? = null

        /**
         * Last known Wi-Fi level, null until getWifiSignalLevel gets connection info.
         */
        private var wifiSignalLevel: Int? = null

        /**
         * Shared instance, created on first access.
         */
        /** The shared instance (created on first use), for Kotlin callers. */
        @JvmName("requireInstance")
        fun getInstance(): DSMNetworkUtils = instance!!

        /**
         * The getter creates and stores an instance when the field is null. Setting null therefore
         * makes the next read build a new one.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        var instance: DSMNetworkUtils? = null
            @JvmStatic
            get() {
                var utils = field
                if (utils == null) {
                    utils = DSMNetworkUtils()
                    field = utils
                }
                return utils
            }
            set(stuff) {
                field = stuff
            }
        private const val NETWORK_CELLULAR = "Cellular"

        private const val NETWORK_WIFI = "Wifi"

        private const val NETWORK_WIFI_AWARE = "Wifi_Aware"

        private const val NETWORK_VPN = "VPN"

        private const val NETWORK_ETHERNET = "Ethernet"

        private const val NETWORK_BLUETOOTH = "Bluetooth"

        /**
         * -1 is "signal level not specified"
         */
        private const val SIGNAL_LEVEL_UNSPECIFIED = -1

        /**
         * With 5 levels, calculateSignalLevel maps an RSSI onto 0 to 4.
         */
        private const val MAX_WIFI_LEVELS = 5
    }

    private fun computeCellularSignalLevelPreP(
        context: Context,
        telephonyManager: TelephonyManager
    ) {
        // The Runnable runs on the main looper. It first removes any earlier listener so only one
        // is registered. The new listener stores the first level it receives and then unregisters
        // itself, which makes it a single reading.
        Handler(Looper.getMainLooper())
            .post(
                kotlin.run {
                    Runnable {
                        // to avoid multiple listener registration
                        unregisterPhoneStateStateListener(context)
                        val listener: PhoneStateListener = object : PhoneStateListener() {
                            override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
                                DSMLog.d(TAG, "Signal Strength:" + signalStrength.level)
                                cellularSignalLevel = signalStrength.level
                                unregisterPhoneStateStateListener(context)
                            }
                        }
                        phoneStateListener = listener
                        telephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
                    }
                })
    }

    /**
     * Looks up WifiManager through the application context. If the service or its connection info
     * is unavailable, the previously stored level is returned, which may be null.
     */
    private fun getWifiSignalLevel(context: Context): Int? {
        val applicationContext = context.applicationContext
        var wifiManager: WifiManager? = null
        val systemService = applicationContext?.getSystemService(Context.WIFI_SERVICE)
        if (systemService is WifiManager)
            wifiManager = systemService
        wifiManager?.connectionInfo?.let {
            wifiSignalLevel =
                WifiManager.calculateSignalLevel(it.rssi, MAX_WIFI_LEVELS)
        }
        return wifiSignalLevel
    }

    /**
     * TelephonyManager.signalStrength can be null. In that case the stored level is returned
     * unchanged, whether it came from an earlier call or from the listener.
     */
    fun getCellularSignalLevel(context: Context): Int? {
        var manager: TelephonyManager? = null
        val systemService = context.getSystemService(Context.TELEPHONY_SERVICE)
        if (systemService is TelephonyManager)
            manager = systemService
        manager?.signalStrength?.level?.let {
            cellularSignalLevel = it
        }
        return cellularSignalLevel
    }

    /**
     * Gets network
     *
     * @param connectivityManager the connectivity manager
     * @return the network
     */
    internal fun getNetwork(connectivityManager: ConnectivityManager): Network {
        // Returned when there are no capabilities, for example when there is no active network:
        // unavailable, not fast, both speeds -1.
        val network = Network(available = false, isFastConnection = false, upStreamLinkSpeedInKbps = -1, downStreamLinkSpeedInKbps = -1)
        // subtype name and whether the connection counts as fast
        var fastConnection: Pair<String?, Boolean> = Pair("", true)
        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

        if (networkCapabilities != null) {
            val linkUpBandwidth = networkCapabilities.linkUpstreamBandwidthKbps
            val linkDownBandwidth = networkCapabilities.linkDownstreamBandwidthKbps
            val networkInfo = connectivityManager.getNetworkInfo(connectivityManager.activeNetwork)
            if (networkInfo != null) {
                fastConnection = isFastConnection(networkInfo)
            }
            // The checks run in order and the first matching transport wins. A network that
            // reports both Wi-Fi and VPN transports is therefore classified as Wi-Fi. Every branch
            // except the last marks the network available.
            return if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                Network(
                    NETWORK_WIFI,
                    NETWORK_WIFI,
                    true,
                    true,
                    linkUpBandwidth,
                    linkDownBandwidth
                )
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // Only cellular takes its subtype and speed flag from isFastConnection. A null
                // subtype name falls back to "Cellular".
                Network(
                    NETWORK_CELLULAR,
                    fastConnection.first ?: NETWORK_CELLULAR,
                    true,
                    fastConnection.second,
                    linkUpBandwidth,
                    linkDownBandwidth
                )
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                Network(
                    NETWORK_ETHERNET,
                    NETWORK_ETHERNET,
                    true,
                    true,
                    linkUpBandwidth,
                    linkDownBandwidth
                )
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                Network(
                    NETWORK_VPN,
                    NETWORK_VPN,
                    true,
                    true,
                    linkUpBandwidth,
                    linkDownBandwidth
                )
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                Network(
                    NETWORK_WIFI_AWARE,
                    NETWORK_WIFI_AWARE,
                    true,
                    true,
                    linkUpBandwidth,
                    linkDownBandwidth
                )
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                Network(
                    NETWORK_BLUETOOTH,
                    NETWORK_BLUETOOTH,
                    true,
                    true,
                    linkUpBandwidth,
                    linkDownBandwidth
                )
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                Network(
                    NETWORK_LOW_PAN,
                    NETWORK_LOW_PAN,
                    true,
                    true,
                    linkUpBandwidth,
                    linkDownBandwidth
                )
            } else {
                // An unrecognised transport is reported unavailable with empty names, but the
                // measured bandwidths are kept.
                Network("", "", false, false, linkUpBandwidth, linkDownBandwidth)
            }
        }
        return network
    }

    private fun isFastConnection(
        connection: NetworkInfo
    ): Pair<String?, Boolean> {
        // Six legacy subtypes get a fixed name and are marked slow. For example, NETWORK_TYPE_EDGE
        // gives ("EDGE", false). Any other subtype, including LTE or an unknown one, returns the
        // platform's subtypeName and true.
        return when (connection.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS -> Pair(
                "GPRS",
                false
            )

            TelephonyManager.NETWORK_TYPE_EDGE -> Pair(
                "EDGE",
                false
            )

            TelephonyManager.NETWORK_TYPE_CDMA -> Pair(
                "CDMA",
                false
            )

            TelephonyManager.NETWORK_TYPE_1xRTT -> Pair(
                "1xRTT",
                false
            )

            TelephonyManager.NETWORK_TYPE_IDEN -> Pair(
                "IDEN",
                false
            )

            TelephonyManager.NETWORK_TYPE_GSM -> Pair(
                "GSM",
                false
            )

            else -> Pair(
                connection.subtypeName,
                true
            )
        }
    }

    /**
     * Returns int value of signal level based on the physical layer
     *
     * @return the int signal level, or -1 if it is not known
     */
    fun getSignalLevel(context: Context, network: Network): Int {
        // Only Wi-Fi and cellular have a level lookup. Every other type, and any unavailable
        // network, gives -1. Wi-Fi values fall in 0 to 4.
        return if (network.available) {
            when {
                network.type == NETWORK_WIFI -> {
                    getWifiSignalLevel(context) ?: SIGNAL_LEVEL_UNSPECIFIED
                }
                network.type == NETWORK_CELLULAR -> {
                    getCellularSignalLevel(context) ?: SIGNAL_LEVEL_UNSPECIFIED
                }
                else -> SIGNAL_LEVEL_UNSPECIFIED
            }
        } else {
            SIGNAL_LEVEL_UNSPECIFIED
        }
    }

    /**
     * Refreshes the stored signal level of the current network and returns whether a network is available
     */
    fun isGoodSignalLevel(context: Context): Boolean {
        // Takes a fresh snapshot through DSMCore's context, while the signal lookups use the
        // context passed in. The result reflects availability only, so a low level still returns
        // true.
        val network = networkAndAvailability
        if (network.available) {
            if (network.type == NETWORK_WIFI) {
                wifiSignalLevel = getWifiSignalLevel(context)
            } else if (network.type == NETWORK_CELLULAR) {
                cellularSignalLevel = getCellularSignalLevel(context)
            }
            return true
        }
        return false
    }

    /**
     * LISTEN_NONE stops callbacks for the stored listener. Nothing happens if no listener was
     * stored or the telephony service is unavailable. The field is not cleared, so later calls
     * repeat LISTEN_NONE for the same object.
     */
    fun unregisterPhoneStateStateListener(context: Context) {

        var systemService = context.getSystemService(Context.TELEPHONY_SERVICE)
        var telephonyManager: TelephonyManager? = null
        if (systemService is TelephonyManager)
            telephonyManager = systemService
        phoneStateListener?.let {
            telephonyManager?.listen(it, PhoneStateListener.LISTEN_NONE)
        }
    }
}
