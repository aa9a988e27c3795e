package com.dalvoza.androidsdk.ui.activities

import androidx.core.content.ContextCompat
import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils

abstract class DSIActivity : AppCompatActivity() {

    companion object {

        private val TAG = DSIActivity::class.java.simpleName
        private const val PERMISSION_ACCESS_FINE_LOCATION = 1
        private const val PERMISSION_ACCESS_CAMERA = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val disableScreenCapture = DSISharedPreferences(this).getAllowScreenCapture()

        // FLAG_SECURE blocks screenshots and non-secure displays of this window. It is set when
        // allowScreenCapture is false.
        if (!disableScreenCapture) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    private var locationAccessListener: ILocationAccess? = null
    private var cameraAccessListener: ICameraAccess? = null

    /**
     * Checks self is permission is granted.
     *
     * @param permission permission name
     * @return 0 if permission is granted else -1.
     */
    private fun checkSelfPermissions(permission: String): Int {
        try {
            // Any result other than PERMISSION_GRANTED counts as denied, and so does any
            // exception.
            if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return PackageManager.PERMISSION_GRANTED
            }
        } catch (exception: Exception) {
            DSMLog.e(TAG, "Exception in check self permission for $permission", exception)
        }
        return PackageManager.PERMISSION_DENIED
    }

    /**
     * Requests from Android OS permission to access system feature; Camera, Location, etc.
     *
     * @param permission  System permission to request
     * @param requestCode request code
     */
    private fun requestPermission(permission: String, requestCode: Int) {
        try {
            val perCode: Int = ContextCompat.checkSelfPermission(applicationContext, permission)
            // If the permission is already granted, the result is delivered directly, so the
            // listener is called without a system prompt.
            if (perCode != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            } else {
                onRequestPermissionsResult(requestCode, arrayOf(permission), intArrayOf(perCode))
            }
        } catch (exception: Exception) {
            // After an exception here, neither listener is called for this request.
            DSMLog.e(TAG, "Exception in requesting permission for $permission", exception)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_ACCESS_FINE_LOCATION -> {
                if (locationAccessListener != null) {
                    // An empty result array, as when the request is interrupted, counts as denied.
                    // Only the first result is read.
                    val accessGranted = if (grantResults.isEmpty()) false else {grantResults[0] == PackageManager.PERMISSION_GRANTED}
                    locationAccessListener!!.onLocationAccessGranted(
                        accessGranted
                    )
                }
            }
            PERMISSION_ACCESS_CAMERA -> {
                if (cameraAccessListener != null) {
                    val accessGranted = if (grantResults.isEmpty()) false else {grantResults[0] == PackageManager.PERMISSION_GRANTED}
                    cameraAccessListener!!.onCameraAccessGranted(
                        accessGranted
                    )
                }
            }
        }
    }

    /**
     * Returns file provider authority. It is package name + "." + "docusign.fileprovider"
     *
     * @return file provider authority
     */
    fun getFileProviderAuthority(): String {
        // For package "com.example.app" this yields "com.example.app.docusign.fileprovider". It
        // must match the file provider authority the app declares.
        return DSMUtils.getPackageName(this) + "." + "docusign.fileprovider"
    }

    /**
     * Checks if the user has already granted location permission for the app.
     *
     * @return True if user has already granted location permission for the app else false.
     */
    val isLocationPermissionAlreadyGranted: Boolean
        get() = checkSelfPermissions(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Checks if the user has already granted camera permission for the app.
     *
     * @return True if user has already granted camera permission for the app else false.
     */
    val isCameraPermissionAlreadyGranted: Boolean
        get() = checkSelfPermissions(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /**
     * Requests for location access.
     *
     * @param locationAccessListener location access listener
     */
    fun requestLocationAccess(locationAccessListener: ILocationAccess?) {
        // The listener stays stored after it is called, and a later request replaces it.
        this.locationAccessListener = locationAccessListener
        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_ACCESS_FINE_LOCATION)
    }

    /**
     * Requests for camera access.
     *
     * @param cameraAccessListener camera access listener
     */
    fun requestCameraAccess(cameraAccessListener: ICameraAccess?) {
        this.cameraAccessListener = cameraAccessListener
        if (isCameraAvailable) {
            requestPermission(Manifest.permission.CAMERA, PERMISSION_ACCESS_CAMERA)
        } else {
            // With no camera at all, the user is not prompted and the listener is told that access
            // was denied.
            onRequestPermissionsResult(
                PERMISSION_ACCESS_CAMERA,
                arrayOf(Manifest.permission.CAMERA),
                intArrayOf(PackageManager.PERMISSION_DENIED)
            )
        }
    }

    /**
     * Checks whether if a front or back camera is available.
     *
     * @return True if front or back camera is available, false otherwise.
     */
    private val isCameraAvailable: Boolean
        get() {
            // True if either a back-facing or a front-facing camera exists.
            return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                    packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
        }

    /**
     * Interface for camera access listener.
     */
    interface ICameraAccess {
        fun onCameraAccessGranted(accessGranted: Boolean)
    }

    /**
     * Interface for location access listener.
     */
    interface ILocationAccess {
        fun onLocationAccessGranted(accessGranted: Boolean)
    }
}
