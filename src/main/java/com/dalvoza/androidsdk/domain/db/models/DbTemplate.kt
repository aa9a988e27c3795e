package com.dalvoza.androidsdk.domain.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.dalvoza.androidsdk.util.DownloadStatus
import java.util.Date

/**
 * Each row's templateId must match an existing DbFolder folderId, and deleting that folder deletes
 * its template rows.
 */
@Entity(foreignKeys = [
    ForeignKey(
        entity = DbFolder::class,
        parentColumns = arrayOf("folderId"),
        childColumns = arrayOf(DbTemplate.TEMPLATE_ID_FK_COLUMN_NAME),
        onDelete = ForeignKey.CASCADE)],
    indices = [(Index(DbTemplate.TEMPLATE_ID_FK_COLUMN_NAME, unique = false))])
data class DbTemplate(

    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    var templateId: String,
    var allowMarkup: Boolean?,
    var allowReassign: Boolean?,
    var autoNavigation: Boolean?,
    var createdDateTime: Date?,
    var description: String?,
    var documentsCombinedUri: String?,
    var documentsUri: String?,

    @ColumnInfo(name = TEMPLATE_DOWNLOAD_STATUS)
    var downloadStatus: DownloadStatus?,
    var emailBlurb: String?,
    var emailSubject: String?,
    var enableWetSign: Boolean?,
    var enforceSignerVisibility: Boolean?,
    var envelopeIdStamping: Boolean?,
    var folderId: String?,
    var folderName: String?,
    var folderUri: String?,
    var is21CFRPart11: Boolean?,
    var lastModifiedDateTime: Date?,
    var lastModifiedByEmail: String?,
    var lastModifiedUri: String?,
    var lastModifiedUserId: String?,
    var lastModifiedUserName: String?,
    var name: String?,
    var ownerEmail: String?,
    var ownerUserId: String?,
    var ownerUserName: String?,
    var pageCount: Int?,
    var parentFolderUri: String?,
    var password: String?,
    var signingLocation: String?,
    var shared: Boolean?,
    var uri: String?,
    var brandId: String?
)
{
    companion object {

        // COLUMN NAMES
        private const val TEMPLATE_ID_PK_COLUMN_NAME = "id"
        const val TEMPLATE_ID_FK_COLUMN_NAME = "templateId"
        const val TEMPLATE_DOWNLOAD_STATUS = "downloadStatus"
    }
}
