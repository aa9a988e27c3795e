/*
 * Each from/to pair reverses the other, so a value reads back as it was written.
 * EnvelopeCustomFieldsDao_Impl, for instance, binds a field's type and list items through one
 * instance and decodes them with the same one. Every function with nullable types maps null to
 * null, so an absent value stays SQL NULL.
 */
package com.dalvoza.androidsdk.domain.db

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSStampType
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.domain.util.CustomFieldType
import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus
import com.dalvoza.androidsdk.util.SyncStatus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import java.util.Date

/**
 * Room type converters of the SDK database: dates as epoch millis, enums as their ordinal,
 * string lists and maps as JSON, bitmaps as PNG bytes.
 */
class Converters {
    /**
     * One Gson per converter instance serves both the list JSON and the map JSON.
     */
    private val gson = Gson()

    fun fromDate(date: Date?): Long? = date?.time
    fun fromLong(value: Long?): Date? = value?.let { Date(it) }

    fun fromArrayList(list: ArrayList<String>?): String? = list?.let { gson.toJson(it) }
    /**
     * The TypeToken subclass keeps the element type, so Gson builds an ArrayList of String.
     * Malformed JSON makes Gson throw instead of returning null.
     */
    fun fromString(value: String?): ArrayList<String>? =
        value?.let { gson.fromJson(it, object : TypeToken<ArrayList<String>>() {}.type) }

    fun fromMap(map: Map<String, String>?): String? = map?.let { gson.toJson(it) }
    fun toMap(value: String?): Map<String, String>? =
        value?.let { gson.fromJson(it, object : TypeToken<Map<String, String>>() {}.type) }

    fun fromBitmap(bitmap: Bitmap?): ByteArray? = bitmap?.let {
        val out = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 100 does not change the output.
        it.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.toByteArray()
    }
    /**
     * decodeByteArray returns null for bytes it cannot decode rather than throwing.
     */
    fun fromByteArray(bytes: ByteArray?): Bitmap? = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /**
     * Enums are stored by ordinal, so inserting or reordering constants changes what existing rows
     * mean. A stored number outside the constant range throws ArrayIndexOutOfBoundsException on
     * read; for example, 2 reads back as the third constant.
     */
    fun fromCustomFieldType(type: CustomFieldType?): Int? = type?.ordinal
    fun toCustomFieldType(value: Int?): CustomFieldType? = value?.let { CustomFieldType.values()[it] }

    fun fromDSRecipientType(type: DSRecipientType): Int = type.ordinal
    /**
     * This is the only pair with non-null types, so a null passed from Java fails Kotlin's
     * parameter check.
     */
    fun toDSRecipientType(value: Int): DSRecipientType = DSRecipientType.values()[value]

    fun fromIpsType(type: IpsType?): Int? = type?.ordinal
    fun toIpsType(value: Int?): IpsType? = value?.let { IpsType.values()[it] }

    fun fromRecipientStatus(status: RecipientStatus?): Int? = status?.ordinal
    fun toRecipientStatus(value: Int?): RecipientStatus? = value?.let { RecipientStatus.values()[it] }

    fun fromDownloadStatus(status: DownloadStatus?): Int? = status?.ordinal
    fun toDownloadStatus(value: Int?): DownloadStatus? = value?.let { DownloadStatus.values()[it] }

    fun fromEnvelopeStatus(status: EnvelopeStatus?): Int? = status?.ordinal
    fun toEnvelopeStatus(value: Int?): EnvelopeStatus? = value?.let { EnvelopeStatus.values()[it] }

    fun fromSyncStatus(status: SyncStatus?): Int? = status?.ordinal
    fun toSyncStatus(value: Int?): SyncStatus? = value?.let { SyncStatus.values()[it] }

    fun fromDSTabType(type: DSTabType?): Int? = type?.ordinal
    fun toDSTabType(value: Int?): DSTabType? = value?.let { DSTabType.values()[it] }

    fun fromDSStampType(type: DSStampType?): Int? = type?.ordinal
    fun toDSStampType(value: Int?): DSStampType? = value?.let { DSStampType.values()[it] }
}
