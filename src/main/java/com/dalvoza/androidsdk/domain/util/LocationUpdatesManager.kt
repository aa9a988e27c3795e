package com.dalvoza.androidsdk.domain.util

import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.Generated

@Generated
internal object LocationUpdatesManager : LocationListener {

    private const val TAG = "LocationUpdatesManager"

    private const val LOCATION_UPDATES_MIN_DISTANCE = 10.0f // 10 meters
    private const val LOCATION_UPDATES_MIN_TIME: Long = 2000 // 2 seconds
    private var locationUpdateListener: ILocationUpdate? = null

    /**
     * This call always returns immediately, possibly with a `null` result.
     */
    fun lastKnownLocation(context: Context): Location? {
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        return try {
            val provider = locationManager?.getBestProvider(Criteria(), true)
            (if (provider != null) locationManager?.getLastKnownLocation(provider) else null)
                ?: locationManager?.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        } catch (e: IllegalArgumentException) {
            DSMLog.e(TAG, "No location provider found", e)
            null
        } catch (e: SecurityException) {
            DSMLog.e(TAG, "SecurityException occurred when getting last known location", e)
            null
        }
    }

    override fun onLocationChanged(location: Location) {
        locationUpdateListener?.onLocationUpdate(location)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }

    fun requestLocationUpdates(context: Context) {
        try {
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            val provider = locationManager?.getBestProvider(Criteria(), true)

            if (provider != null) {
                locationManager?.requestLocationUpdates(
                    provider,
                    LOCATION_UPDATES_MIN_TIME,
                    LOCATION_UPDATES_MIN_DISTANCE,
                    this
                )
            }
        } catch (e: Exception) {
            if (e is IllegalArgumentException || e is SecurityException) {
                DSMLog.e(TAG, "Error occurred when requesting location updates", e)
            } else {
                throw e
            }
        }
    }

    fun setLocationListener(listener: ILocationUpdate?) {
        locationUpdateListener = listener
    }

    fun stopLocationUpdates(context: Context) {
        try {
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            locationManager?.removeUpdates(
                this
            )
        } catch (e: SecurityException) {
            DSMLog.e(TAG, "Error stopping location updates", e)
        }
    }

    interface ILocationUpdate {
        fun onLocationUpdate(location: Location)
    }
}
