package com.dalvoza.androidsdk.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import com.dalvoza.androidsdk.DSEnvironment
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.Generated
import java.io.File
import java.io.IOException

@Generated
object Utils {
    private var TAG = Utils::class.java.simpleName

    /**
     * Deletes all recorded temporary files and clears the record
     */
    fun clearTempFiles(context: Context) {
        for (file in DSISharedPreferences(context = context).getTempFiles()) {
            file.delete()
        }
        DSISharedPreferences(context = context).setTempFiles(null)
    }

    @Throws(IOException::class)
    fun createTempFile(context: Context, prefix: String, suffix: String): File {
        val result = File.createTempFile(prefix, suffix, context.filesDir)
        context.openFileOutput(result.name, Context.MODE_PRIVATE).close()
        val tempFiles = DSISharedPreferences(context = context).getTempFiles()
        val temp = tempFiles.toMutableList()
        temp.add(element = result)
        DSISharedPreferences(context = context).setTempFiles(temp)
        return result
    }

    fun getAccessToken(): String {
        return "Bearer " + DocuSign.getInstance().authenticationDelegate.authSession.accessToken
    }

    fun getSite(host: String): String? {
        val site = DSEnvironment.Site.values()
            .filter {
                it.site == (if (host[host.length - 1] != '/') host.plus("/") else host)
            }
        return site.firstOrNull()?.toString()
    }

    @SuppressLint("QueryPermissionsNeeded")
    fun hasEnabledCameraAppInstalled(context: Context): Boolean {
        return try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val deviceContainsEnabledCameraApp = context.packageManager
                .queryIntentActivities(intent, 0 /* no flags */)
                .any {
                    context.packageManager
                        .getApplicationInfo(it.activityInfo.packageName, 0 /* no flags */)
                        .enabled
                }
            deviceContainsEnabledCameraApp
        } catch (e: PackageManager.NameNotFoundException) {
            DSMLog.e(TAG, "Camera package name not found")
            false
        } catch (e: Exception) {
            DSMLog.e(TAG, "Unable to determine whether a non-disabled Camera app exists")
            false
        }
    }
}
