/*
 * Downloads a document with the system DownloadManager and publishes a Uri for the finished file
 * through a LiveData wrapper. checkPermissionsAndDownloadFile stores the DownloadUrl and derives a
 * file name from the "ti=" query value. On API 33 and above it enqueues the download directly;
 * below that it first asks for WRITE_EXTERNAL_STORAGE, and onRequestPermissionsResult resumes the
 * download. Once downloadReceiver is registered for ACTION_DOWNLOAD_COMPLETE, it passes the
 * download id to launchPDFPreview, which queries the row and publishes either a Uri or an
 * exception. The fields downloadUrl, downloadFileName and mimeType are written when a download
 * starts and read when it completes. The zip/html rule that picks public Downloads versus the
 * app-specific folder is applied both when enqueuing and when resolving the file, so both steps
 * agree on the location.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Environment.DIRECTORY_DOWNLOADS
import android.text.TextUtils
import android.webkit.CookieManager
import androidx.lifecycle.MutableLiveData
import androidx.core.app.ActivityCompat
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.exceptions.DSSigningException
import androidx.core.content.FileProvider
import androidx.core.content.PermissionChecker
import java.io.File
import java.util.UUID

internal class DownloadFileViewModel : BaseViewModel<Uri, DSSigningException>() {

    companion object {
        /**
         * Request code that onRequestPermissionsResult matches to resume the pending download.
         */
        private const val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101
        private const val TAG = "DownloadFileViewModel"
    }

    /**
     * Set from the "ti=" value, then given an extension in downloadFile.
     */
    private var downloadFileName: String? = null
    private var downloadUrl: DownloadUrl? = null
    /**
     * The PDF default holds until downloadFile copies the request's mimeType; getStorageDirectory
     * and launchPDFPreview read this field to choose the folder and Uri type.
     */
    private var mimeType: String = "application/pdf"

    private fun initDownloadFileLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<Uri, DSSigningException>> {
        return MutableLiveData()
    }

    internal val downloadFileLiveDataWrapper by lazy {
        initDownloadFileLiveDataWrapper()
    }

    val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // A missing download id extra is read as 0; if the query finds no row for the id,
                // moveToFirst is false and nothing is published, so the wrapper stays in its
                // previous state.
                launchPDFPreview(context, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0))
            }
        }
    }

    /**
     * Walks the single DownloadManager row for downloadId and publishes exactly one outcome per
     * found row: a Uri on success, or an exception naming the failing step.
     */
    private fun launchPDFPreview(ctx: Context, downloadId: Long) {
        var cursor: Cursor? = null
        try {
            val downloadManager =
                ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query().setFilterById(downloadId)
            cursor = downloadManager.query(query)
            if (cursor.moveToFirst()) {
                val status = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                // getColumnIndex returns -1 for a missing column, so each index is checked before
                // it is read.
                if (status >= 0) {
                    val downloadStatus = cursor.getInt(status)

                    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                        val column = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                        if (column >= 0) {
                            val localUri = cursor.getString(column)

                            if (!TextUtils.isEmpty(localUri)) {
                                // The file name is the URL-decoded last path segment of the local
                                // Uri; for example, ".../Document-Plan%20A.pdf" becomes
                                // "Document-Plan A.pdf".
                                val uriComponents = localUri!!.split("/")
                                if (uriComponents.isNotEmpty()) {
                                    val localUriFileName = Uri.decode(uriComponents[uriComponents.size - 1])

                                    // Same directory rule as downloadFile, so the File points at
                                    // where the download was saved.
                                    val storageDirectory = getStorageDirectory(ctx, downloadUrl)

                                    val file =
                                        File(storageDirectory, localUriFileName)
                                    // Zip URLs and HTML content sit in public Downloads and get a
                                    // file Uri; other files sit in the app-specific folder and get
                                    // a content Uri from FileProvider, with an authority built
                                    // from the package name.
                                    val uri: Uri? = if (downloadUrl?.url?.contains(
                                            "download/zip",
                                            ignoreCase = true
                                        ) == true || mimeType.contains("html", ignoreCase = true)
                                    ) {
                                        Uri.fromFile(file)
                                    } else {
                                        FileProvider.getUriForFile(
                                            ctx,
                                            ctx.packageName + ".docusign.fileprovider",
                                            file
                                        )
                                    }
                                    uri?.run {
                                        setLiveDataWrapperSuccessValue(this)
                                    }
                                } else {
                                    setLiveDataWrapperException(
                                        DSSigningException(
                                            "Download local uri components are empty"
                                        )
                                    )
                                }
                            } else {
                                setLiveDataWrapperException(DSSigningException("Download local uri is empty"))
                            }
                        } else {
                            setLiveDataWrapperException(DSSigningException("Download column local uri index not found: $column"))
                        }
                    } else {
                        // For any status other than successful, COLUMN_REASON is included so the
                        // failure cause can be read from the message.
                        val reason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)

                        if (reason >= 0) {
                            val reason = cursor.getInt(reason)
                            setLiveDataWrapperException(DSSigningException("Download not correct, status [$downloadStatus] reason [$reason]"))
                        } else {
                            setLiveDataWrapperException(DSSigningException("Download column reason index not found: $reason"))
                        }
                    }
                } else {
                    setLiveDataWrapperException(DSSigningException("Download column status index not found: $status"))
                }
            }
        } catch (e: Exception) {
            // An exception with a null message publishes nothing.
            e.message?.run {
                setLiveDataWrapperException(DSSigningException(this))
           }
        } finally {
            // Runs on every path, including when moveToFirst is false or an exception is thrown.
            cursor?.close()
        }
    }

    fun checkPermissionsAndDownloadFile(activity: Activity, downloadUrl: DownloadUrl) {
        this.downloadUrl = downloadUrl
        // A URL without "ti=" does nothing at all. For example, "...?ti=Plan/A&b=1" gives
        // "Plan/A", which becomes "Plan_A".
        if (downloadUrl.url.contains("ti=")) {
            downloadUrl.url.split("ti=").takeIf { it.isNotEmpty() }?.last()?.let { value ->
                val temp = value.split("&")
                if (temp.isNotEmpty()) {
                    downloadFileName = toFileName(temp[0])
                } else {
                    downloadFileName = toFileName(value)
                }
            }
            // From TIRAMISU onward the permission step is skipped and the download starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                downloadFile(activity.applicationContext, downloadUrl)
            } else {
                askPermissions(activity)
            }
        }
    }

    private fun toFileName(value: String): String {
        // Replaces path separators so the name cannot point into subdirectories.
        return value.replace('/', '_').replace('\\', '_')
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun askPermissions(activity: Activity) {
        //ask for permissions to write to storage if we do not have them
        if (PermissionChecker.checkSelfPermission(
                activity.applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The user's answer arrives in onRequestPermissionsResult, which must be forwarded
            // from the activity.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
            )
        } else {
            downloadUrl?.run {
                downloadFile(activity.applicationContext, this)
            }
        }
    }

    fun onRequestPermissionsResult(
        context: Context,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE -> {
                // Empty grantResults (a cancelled dialog) or a denial leaves the wrapper
                // untouched, and no download starts.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadUrl?.run {
                        downloadFile(context, this)
                    }
                }
            }
        }
    }

    /**
     * Enqueues the download of [downloadUrl] with the system download manager.
     * */
    private fun downloadFile(ctx: Context, downloadUrl: DownloadUrl) {
        // Loading is set before enqueueing, because the outcome arrives later through
        // downloadReceiver.
        setLiveDataWrapperLoading()

        try {
            val downloadmanager = ctx.getSystemService(Context.DOWNLOAD_SERVICE)
                    as DownloadManager
            val uri = Uri.parse(downloadUrl.url)

            val request = DownloadManager.Request(uri)
            mimeType = downloadUrl.mimeType
            request.setMimeType(mimeType)

            // The extension follows the request's mimeType; for example, "Plan_A" with
            // "application/zip" becomes "Plan_A.zip".
            if (mimeType.contains("zip")) {
                downloadFileName = "$downloadFileName.zip"
            } else if (mimeType.contains("html")) {
                downloadFileName = "$downloadFileName.html"
            } else {
                downloadFileName = "$downloadFileName.pdf"
            }

            val fileName = downloadFileName ?: UUID.randomUUID().toString()
            val storageDirectory = getStorageDirectory(ctx, downloadUrl)

            val file = File(storageDirectory, "Document-" + (downloadFileName ?: fileName))
            // Removes any earlier file at the destination path before the new download is queued.
            if (file.exists()) file.delete()

            request.apply {
                // Carries over the WebView's cookies for this URL, plus the caller's user agent,
                // so the request uses the same session.
                addRequestHeader("cookie", CookieManager.getInstance().getCookie(downloadUrl.url))
                addRequestHeader("User-Agent", downloadUrl.userAgent)
                allowScanningByMediaScanner()
                setVisibleInDownloadsUi(true)
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                when {
                    // Ordinary documents go to the app-specific external Downloads folder; zip
                    // URLs and HTML go to public Downloads, matching getStorageDirectory.
                    !downloadUrl.url.contains("download/zip", ignoreCase = true) &&
                            !mimeType.contains("html", ignoreCase = true) -> {
                        setDestinationInExternalFilesDir(ctx, DIRECTORY_DOWNLOADS, "Document-$fileName")
                    }

                    else -> {
                        setDestinationInExternalPublicDir(
                            DIRECTORY_DOWNLOADS,
                            "Document-$fileName"
                        )
                    }
                }
            }

            // The returned id is not kept; completion is matched through the broadcast's
            // EXTRA_DOWNLOAD_ID.
            downloadmanager.enqueue(request)
        } catch (e: Exception) {
            // Failures while building or enqueuing the request, such as setting the destination,
            // are published as a DSSigningException.
            setLiveDataWrapperException(DSSigningException(e.message))
        }
    }

    private fun getStorageDirectory(
        ctx: Context,
        downloadUrl: DownloadUrl?
    ): File? {
        // getExternalFilesDir can return null when external storage is unavailable, in which case
        // File resolves the name without a parent directory.
        return when {
            downloadUrl?.url?.contains(
                "download/zip",
                ignoreCase = true
            ) == true ||
                    mimeType.contains("html", ignoreCase = true) -> {
                Environment.getExternalStoragePublicDirectory(DIRECTORY_DOWNLOADS)
            }

            else -> {
                ctx.getExternalFilesDir(DIRECTORY_DOWNLOADS)
            }
        }
    }

    override fun setLiveDataWrapperValue(wrapper: DSMLiveDataWrapper<Uri, DSSigningException>) {
        downloadFileLiveDataWrapper.value = wrapper
    }

    /**
     * Carries the URL, the MIME type used for the request and extension, and the User-Agent header
     * value.
     */
    data class DownloadUrl(val url: String, val mimeType: String, val userAgent: String)
}
