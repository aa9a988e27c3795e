package com.dalvoza.androidsdk.util

/**
 * Defines States for the Agreement documents downloaded to the device
 */
enum class DownloadStatus {
    /**
     * initial state
     */
    DEFAULT,
    /**
     * The agreement documents are getting downloaded from the server to the device
     */
    DOWNLOADING,
    /**
     * The agreement document was successfully downloaded.
     */
    DOWNLOADED,
    /**
     * The agreement document has been added to download queue
     */
    ADDED_TO_QUEUE,
    /**
     * The download failed.
     */
    FAILED,
    /**
     * The download was interrupted.
     */
    INTERRUPTED,
    /**
     * internal SDK error in downloading the document.
     */
    ERROR,
    /**
     * Documents are marked as preview-only.
     */
    PREVIEW_ONLY,
    /**
     * Cannot download the documents due to low device storage.
     */
    LOW_STORAGE_ERROR,
    /**
     * Unsupported tabs present in document
     */
    UNSUPPORTED_TABS_ERROR,
    /**
     * Documents (or the agreement it belongs to) were deleted on the server
     */
    DELETED_ON_SERVER_ERROR,
    /**
     * Free form signing error
     */
    FREE_FORM_ERROR,
    /**
     * Signing on a mobile device is blocked.
     */
    MOBILE_BLOCKED_ERROR,
    /**
     * The agreement has unsupported recipients
     */
    UNSUPPORTED_RECIPIENTS_ERROR,
    /**
     * Missing permissions
     */
    PERMISSIONS_ERROR;

    /**
     * Filled once, when the companion is first used. Calling values() builds a new array every
     * time, so this one is reused instead. Its order is declaration order, so adding a constant in
     * the middle changes the index of every constant after it.
     */
    companion object {
        val values: Array<DownloadStatus> = DownloadStatus.values()
    }
}
