package com.dalvoza.androidsdk.util

/** File names the SDK gives the documents it writes. */
object Constants {
    const val PDF_FILE_EXTENSION = ".pdf"

    /** Ends a combined document merged on the device, which carries no envelope-id stamp. */
    const val WITHOUT_STAMP_EXTENSION = "-nostamp$PDF_FILE_EXTENSION"
}
