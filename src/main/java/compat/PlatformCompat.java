/*
 * Static pass-through helpers, one call each, for newer Android APIs: ContentInfo builders, window
 * rounded corners and expedited jobs.
 */
package compat;

import android.app.job.JobInfo;
import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class PlatformCompat
{
    public static ContentInfo.Builder createContentInfoBuilder(ClipData clipData, int src) {
        return new ContentInfo.Builder(clipData, src);
    }

    public static RoundedCorner getTopLeftRoundedCorner(WindowInsets windowInsets) {
        // The result is null when the display reports no rounded corner there.
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    /**
     * Marks the job expedited; the builder is changed in place and nothing is returned.
     */
    public static void expediteJob(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    /**
     * n is passed to setFlags as is, replacing any flags set earlier.
     */
    public static void setContentFlags(ContentInfo.Builder builder, int n) {
        builder.setFlags(n);
    }

    public static void setContentLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void setContentExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

    public static RoundedCorner getTopRightRoundedCorner(WindowInsets insets) {
        // The result can also be null.
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }
}
