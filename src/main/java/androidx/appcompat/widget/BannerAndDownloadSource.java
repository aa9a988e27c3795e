package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import app.claims2.ClaimsHistoryFragment;
import app.state.AppSession;
import app.util2.ResponseProvider;
import okhttp3.ResponseBody;
import portal.aqua.entities.Asset;
import portal.aqua.rest.ContentManager;

/**
 * App code (not the AppCompat library). Two uses share this class:
 * - alert banners: showBanner shows the first banner of a pair in a layout, removeBanner removes
 *   banner 0 or 1 of the pair again (the banner's view carries the banner object as its tag);
 * - kind 15 with an Asset: the source of the asset's file for a download (ResponseProvider);
 * - kind 17: the claim-history report PDF for the filters of the last history request.
 */
public class BannerAndDownloadSource implements ResponseProvider {
    public final int kind;
    public final Object target;

    public BannerAndDownloadSource(int kind) {
        this(kind, null);
    }

    public BannerAndDownloadSource(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Shows banner first (if not shown yet) in layout; second is the pair's other banner. */
    public static void showBanner(LinearLayout layout, AlertBanner first, AlertBanner second) {
        if (layout == null || first.shown) {
            return;
        }
        Context context = layout.getContext();
        TextView banner = new TextView(context);
        String icon = first.iconRes != 0 ? context.getString(first.iconRes) + "  " : "";
        banner.setText(icon + (first.message == null ? "" : first.message));
        banner.setTag(first);
        banner.setPadding(24, 16, 24, 16);
        layout.addView(banner);
        layout.setVisibility(View.VISIBLE);
        first.shown = true;
    }

    /** Removes banner index (0 = first, 1 = second) of the pair from layout. */
    public static void removeBanner(LinearLayout layout, int index, AlertBanner first, AlertBanner second) {
        AlertBanner banner = index == 0 ? first : second;
        banner.shown = false;
        if (layout == null) {
            return;
        }
        View view = layout.findViewWithTag(banner);
        if (view != null) {
            layout.removeView(view);
        }
    }

    @Override
    public ResponseBody responseBody() throws IOException {
        if (this.kind == 17) {
            return new ContentManager().getFileResponseBodyForClaimHistoryReport(AppSession.userInfo.getEeClId(), ClaimsHistoryFragment.lastTimePeriodId, ClaimsHistoryFragment.lastClaimTypeId, ClaimsHistoryFragment.lastClaimantId, ClaimsHistoryFragment.lastClaimStatusId);
        }
        Asset asset = (Asset) this.target;
        return new ContentManager().getFileResponseBodyForPhotoClaims(AppSession.userInfo.getEeClId(), asset.getId());
    }
}
