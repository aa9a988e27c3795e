package com.dalvoza.androidsdk.ui.util

import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.ui.R
import com.google.gson.Gson
import com.google.gson.JsonParseException

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.WindowManager

import java.io.File

internal class UIUtils {

    companion object {
        private val TAG = UIUtils::class.java.simpleName
        const val REQUEST_SINGLE_IMAGE = 1001

        /**
         * This is covenience method to parse a json to object [T]
         *
         * @param jsonString jsonString
         * @param object class <T>
         * @return object of type [T]
         */
        fun <T> parseJsonResponse(jsonString: String?, `object`: Class<T>): T? {
            return parseJsonResponse(DSMUtils.getGson(), jsonString, `object`)
        }

        /**
         * This is covenience method to parse a json to object [T]
         *
         * @param gson gson
         * @param jsonString jsonString
         * @param object class <T>
         * @return object of type [T]
         */
        fun <T> parseJsonResponse(gson: Gson, jsonString: String?, `object`: Class<T>): T? {
            // A null string returns null. A JsonParseException is logged and also returns null.
            // Other exceptions propagate to the caller.
            jsonString?.let {
                try {
                    return gson.fromJson(jsonString, `object`)
                } catch (je: JsonParseException) {
                    DSMLog.e(TAG, je.toString())
                }
            }
            return null
        }

        /**
         * This method deletes all temp files created as part of document
         */
        fun clearTempFiles(context: Context) {
            // Delete results are ignored. The stored list is cleared even when a delete fails, so
            // such files are no longer tracked.
            val filesToDelete = DSISharedPreferences(context).getTempFiles()
            for (file in filesToDelete) {
                file.delete()
            }
            DSISharedPreferences(context).setTempFiles(null)
        }

        /**
         * This method creates a temp file
         */
        fun createTempFile(context: Context, prefix: String, suffix: String) : File {
            // File.createTempFile throws IllegalArgumentException when the prefix is shorter than
            // three characters.
            val file = File.createTempFile(
                prefix, /* prefix */
                suffix, /* suffix */
                context.filesDir /* directory */
            )

            // Open and close the file once through the context's private file output
            context.openFileOutput(file.name,0).close()

            // The file is recorded so that clearTempFiles can remove it later. This
            // read-modify-write is not atomic across concurrent callers.
            val currentTempFiles = DSISharedPreferences(context).getTempFiles().toMutableList()
            currentTempFiles.add(file)
            DSISharedPreferences(context).setTempFiles(currentTempFiles)
            return file
        }

        fun getFileProviderAuthority(context: Context): String {
            // The authority must match the FileProvider declared in the manifest, for example
            // "com.example.app.docusign.fileprovider".
            return DSMUtils.getPackageName(context).plus(".docusign.fileprovider")
        }

        /**
         * This method is used to set the dialog dimensions for the given [Dialog] by comparing
         * with the screen dimensions.
         * @param activity activity to get screen dimensions
         * @param dialog dialog to set dimensions
         * @param width width to be set
         * @param height height to be set
         */
        fun setDialogDimensions(activity: Activity,
                                dialog: Dialog,
                                width: Int, height: Int) {
            val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            var screenWidth = wm.getDefaultDisplay().getWidth()
            var screenHeight = wm.getDefaultDisplay().getHeight()

            var dialogWidth = width
            var dialogHeight = height
            var margin = 20

            // -1 is MATCH_PARENT. With a 1080 px screen, a requested width of 1070 plus the 20 px
            // margin gives 1090, which exceeds 1080, so the dialog fills the width.
            if (dialogWidth + margin > screenWidth) dialogWidth = -1
            if (dialogHeight + margin > screenHeight) dialogHeight = -1

            // When the draw_fullscreen resource is set, both dimensions become full-screen
            // regardless of the requested size.
            if(activity.resources.getBoolean(R.bool.draw_fullscreen)){
                dialogWidth = -1
                dialogHeight = -1
            }

            // If the dialog has no window, no layout is applied.
            dialog.window?.setLayout(
                dialogWidth,
                dialogHeight
            )
        }
    }
}
