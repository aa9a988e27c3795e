package com.dalvoza.androidsdk.domain.rest.util

import com.dalvoza.androidsdk.core.util.Generated
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly
import okio.BufferedSink
import okio.source
import okio.Source
import java.io.FileInputStream

/**
 * Helpers for building OkHttp request bodies from streams.
 */
@Generated
object RequestBodyUtil {
    /**
     * Creates a RequestBody from a FileInputStream.
     */
    fun create(mediaType: MediaType?, inputStream: FileInputStream): RequestBody {
        return object : RequestBody() {
            private var contentLength = -1L

            override fun contentType(): MediaType? {
                return mediaType
            }

            override fun contentLength(): Long {
                return contentLength
            }

            override fun writeTo(sink: BufferedSink) {
                var source: Source? = null
                try {
                    source = inputStream.source()
                    source?.let {
                        contentLength = sink.writeAll(it)
                    }
                } finally {
                    source?.closeQuietly()
                }
            }
        }
    }
}
