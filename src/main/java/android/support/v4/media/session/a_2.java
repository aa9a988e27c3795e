package android.support.v4.media.session;

import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import app.state.AppSession;
import portal.aqua.rest.ApiClient;

/**
 * App helpers the shrinker merged into this class: portal image URLs, view visibility, a button
 * background, and two forwards to Room and Glide.
 */
public final class a_2 {
    private a_2() {
    }

    private static String api() {
        return ApiClient.url("https://gateway.benefits.example/api/");
    }

    /** The image of a photo claim of the signed-in member. */
    public static String s(String photoClaimId) {
        return api() + "user/" + AppSession.userInfo.getEeClId() + "/photoclaims/" + photoClaimId;
    }

    /** The image of an uploaded proof of the signed-in member. */
    public static String t(String proofId) {
        return api() + "user/" + AppSession.userInfo.getEeClId() + "/proofs/" + proofId + "/image";
    }

    /** A portal asset by name. */
    public static String w(String name) {
        return api() + "asset/" + name;
    }

    /** Hides (GONE) or shows the view. */
    public static void x(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /** A white button background with a grey touch ripple. */
    public static Drawable o() {
        return new RippleDrawable(ColorStateList.valueOf(Color.LTGRAY), new ColorDrawable(Color.WHITE), null);
    }

    public static Cursor D(RoomDatabase database, SupportSQLiteQuery query, boolean maybeCopy) {
        return DBUtil.query(database, query, maybeCopy, null);
    }

    public static ImageHeaderParser.ImageType v(List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
        return ImageHeaderParserUtils.getType(parsers, buffer);
    }
}
