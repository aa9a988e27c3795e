/*
 * Room entity that caches one template's metadata locally, linked to the folder row that contains
 * it. Nearly every column is nullable and defaults to null, so a row can be created from
 * templateId alone and filled in later.
 */
package com.dalvoza.androidsdk.domain.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.dalvoza.androidsdk.util.DownloadStatus
import java.util.Date

/**
 * Each row's folderId must match an existing DbFolder folderId, and deleting that folder deletes
 * its template rows.
 */
@Entity(foreignKeys = [
    ForeignKey(
        entity = DbFolder::class,
        parentColumns = arrayOf("folderId"),
        childColumns = arrayOf("folderId"),
        onDelete = ForeignKey.CASCADE)],
    indices = [(Index(DbTemplate.TEMPLATE_ID_FK_COLUMN_NAME, unique = false))])
/**
 * The id key is separate from templateId: Room generates id on insert when it is 0, and the
 * templateId index is not unique, so several rows may carry the same templateId.
 */
data class DbTemplate(

    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    var templateId: String,
    var allowMarkup: Boolean? = null,
    var allowReassign: Boolean? = null,
    var autoNavigation: Boolean? = null,
    var createdDateTime: Date? = null,
    var description: String? = null,
    var documentsCombinedUri: String? = null,
    var documentsUri: String? = null,

    @ColumnInfo(name = TEMPLATE_DOWNLOAD_STATUS)
    var downloadStatus: DownloadStatus? = null,
    var emailBlurb: String? = null,
    var emailSubject: String? = null,
    var enableWetSign: Boolean? = null,
    var enforceSignerVisibility: Boolean? = null,
    var envelopeIdStamping: Boolean? = null,
    var folderId: String? = null,
    var folderName: String? = null,
    var folderUri: String? = null,
    var is21CFRPart11: Boolean? = null,
    var lastModifiedDateTime: Date? = null,
    var lastModifiedByEmail: String? = null,
    var lastModifiedUri: String? = null,
    var lastModifiedUserId: String? = null,
    var lastModifiedUserName: String? = null,
    var name: String? = null,
    var ownerEmail: String? = null,
    var ownerUserId: String? = null,
    var ownerUserName: String? = null,
    var pageCount: Int? = null,
    var parentFolderUri: String? = null,
    var password: String? = null,
    var signingLocation: String? = null,
    var shared: Boolean? = null,
    var uri: String? = null,
    var brandId: String? = null
)
{
    // These names must be compile-time constants because the annotations above use them as
    // arguments.
    companion object {

        // COLUMN NAMES
        private const val TEMPLATE_ID_PK_COLUMN_NAME = "id"
        const val TEMPLATE_ID_FK_COLUMN_NAME = "templateId"
        /**
         * Fixes the stored column name for downloadStatus.
         */
        const val TEMPLATE_DOWNLOAD_STATUS = "downloadStatus"
    }
}
