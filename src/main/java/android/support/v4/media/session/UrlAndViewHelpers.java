package android.support.v4.media.session;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import app.state.AppSession;
import portal.aqua.rest.ApiClient;

/**
 * App helpers the shrinker merged into this class: portal image URLs, view visibility and a button
 * background.
 */
public final class UrlAndViewHelpers {
    private UrlAndViewHelpers() {
    }

    private static String api() {
        return ApiClient.url("https://gateway.benefits.example/api/");
    }

    /** The image of a photo claim of the signed-in member. */
    public static String photoClaimImageUrl(String photoClaimId) {
        return api() + "user/" + AppSession.userInfo.getEeClId() + "/photoclaims/" + photoClaimId;
    }

    /** The image of an uploaded proof of the signed-in member. */
    public static String proofImageUrl(String proofId) {
        return api() + "user/" + AppSession.userInfo.getEeClId() + "/proofs/" + proofId + "/image";
    }

    /** A portal asset by name. */
    public static String assetUrl(String name) {
        return api() + "asset/" + name;
    }

    /** Hides (GONE) or shows the view. */
    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /** A white button background with a grey touch ripple. */
    public static Drawable whiteRippleBackground() {
        return new RippleDrawable(ColorStateList.valueOf(Color.LTGRAY), new ColorDrawable(Color.WHITE), null);
    }
}
