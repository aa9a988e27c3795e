/*
 * Finds the file path of a media item's thumbnail, querying image thumbnails for kind 0 and video
 * thumbnails for any other kind.
 */
package app.thumbnail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class ThumbnailQuery implements CursorQuery {
    public static final String[] imageProjection;
    public static final String[] videoProjection;
    public final int kind;
    public final ContentResolver resolver;

    static {
        // Only the _data column, the thumbnail's file path, is requested.
        imageProjection = new String[]{"_data"};
        videoProjection = new String[]{"_data"};
    }

    public ThumbnailQuery(ContentResolver resolver, int kind) {
        super();
        this.kind = kind;
        this.resolver = resolver;
    }

    @Override
    public final Cursor query(Uri uri) {
        switch (this.kind) {
            case 0x0: {
                // The media id is the URI's last path segment, so a URI ending in /42 selects
                // image_id 42; kind 1 is MediaStore's mini thumbnail kind.
                String[] vararg = new String[]{uri.getLastPathSegment()};
                return this.resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, ThumbnailQuery.imageProjection, "kind = 1 AND image_id = ?", vararg, null);
            }
            default: {
                String[] vararg = new String[]{uri.getLastPathSegment()};
                return this.resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, ThumbnailQuery.videoProjection, "kind = 1 AND video_id = ?", vararg, null);
            }
        }
    }
}
