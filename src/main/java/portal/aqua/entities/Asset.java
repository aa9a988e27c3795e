/*
 * Holds an uploaded file's server fields for Gson, plus two transient fields for the local content
 * before upload: a Bitmap for a picture or a Uri for a file. Gson skips transient fields, so they
 * never appear in the JSON. isPDF, driven by the MIME type, decides which of the two an uploader
 * reads.
 */
package portal.aqua.entities;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

/**
 * An uploaded file (photo claim, receipt, document, attachment). The transient fields hold the
 * local picture or file until the upload is done; Gson neither reads nor writes them.
 */
public class Asset {
    @SerializedName("id")
    private String id;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("name")
    private String name;

    @SerializedName("mimeType")
    private String mimeType;

    @SerializedName("blob")
    private String blob;

    @SerializedName("uploadDate")
    private String uploadDate;

    private transient Bitmap transientBitmap;
    private transient Uri transientFileUri;

    /**
     * With this constructor every field starts null until Gson or the setters fill it.
     */
    public Asset() {
    }

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isPDF() {
        // This is a substring test, so any MIME type containing pdf, such as application/pdf,
        // counts. A null type counts as not PDF.
        return mimeType != null && mimeType.contains("pdf");
    }

    public String getBlob() {
        return blob;
    }

    public void setBlob(String blob) {
        this.blob = blob;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public Bitmap getTransientBitmap() {
        return transientBitmap;
    }

    public void setTransientBitmap(Bitmap transientBitmap) {
        this.transientBitmap = transientBitmap;
    }

    public Uri getTransientFileUri() {
        return transientFileUri;
    }

    public void setTransientFileUri(Uri transientFileUri) {
        this.transientFileUri = transientFileUri;
    }
}
