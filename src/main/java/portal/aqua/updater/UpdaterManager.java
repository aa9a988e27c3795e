/*
 * Decides whether the store has a newer build and sends the user to the store listing. isUpdated
 * fetches update JSON through ContentManager and reads only the "google" object. It stores that
 * object's localized message in sLocalizedMessage, then compares its build number.
 * localizedMessageFrom picks the message that matches the current language. storePusher opens the
 * store app, or the store web page when no app handles the market link.
 */
package portal.aqua.updater;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class UpdaterManager {
    private final static String MARKET_URL = "https://play.google.com/store/apps/details?id=";
    private final static String MARKET_URI = "market://details?id=";
    /**
     * Set by isUpdated just before the build check, so it can change even when isUpdated returns
     * false. It is null when no message matches or the messages array is missing or malformed. It
     * is left unchanged when the network check fails or there is no "google" entry.
     */
    public static String sLocalizedMessage;

    public static void storePusher() {
        Context context = App.getContext();
        String appPackageName = context.getPackageName();
        try {
            // FLAG_ACTIVITY_NEW_TASK is required because the application context, not an Activity,
            // starts the intent.
            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI + appPackageName));
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            // Reached only when no installed app handles the market scheme; the same package name
            // goes to the web listing instead.
            Intent mIntent = new Intent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(MARKET_URL + appPackageName)));
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }
    }

    public static boolean isUpdated() {
        Utils.getInternetAccess();
        if (!Utils.isNetworkAvailable()) {
            return false;
        }
        ContentManager mContentManager = new ContentManager();
        try {
            JSONObject jObj = new JSONObject(mContentManager.getUpdate());
            Iterator<String> keys = jObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every key other than "google" is skipped, and so is a "google" value that is not
                // an object; the first matching entry decides the result.
                if (!(jObj.get(key) instanceof JSONObject) || !key.equals("google")) {
                    continue;
                }
                JSONObject versionInfo = ((JSONObject) jObj.get(key));
                sLocalizedMessage = localizedMessageFrom(versionInfo);
                // The cast needs the JSON number to come back as an Integer; a string or a number
                // too large for int throws, and the catch returns false. Example:
                // {"google":{"build":310}} gives 310, so the method returns true.
                int buildNumberGoogle = (Integer) versionInfo.get("build");
                // true when the store offers a newer build than this one (309)
                return buildNumberGoogle > 309;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String localizedMessageFrom(JSONObject versionInfo) {
        String result = null;
        // getJSONArray and getString throw on missing keys. A missing array, or any entry lacking
        // "lang" or "message", therefore returns null, even if an English message was already
        // found.
        try {
            JSONArray messages = versionInfo.getJSONArray("messages");
            if (messages != null) {
                String lang = Loc.getLanguage();
                String selectedMessage = null;
                final int messagesLength = messages.length();
                // The first entry whose lang is a prefix of the current language wins and ends the
                // loop; otherwise the last "en" entry seen is kept. Example: with language "fr_CA"
                // and entries en then fr, en is picked first and then fr matches and replaces it;
                // with "de", only en is kept.
                for (int i=0; i<messagesLength; i++) {
                    JSONObject messageObject = messages.getJSONObject(i);
                    String messageLang = messageObject.getString("lang");
                    if (lang.startsWith(messageLang)) {
                        selectedMessage = messageObject.getString("message");
                        break;
                    }
                    // English is the fallback when the current language has no message
                    if (messageLang.equals("en")) {
                        selectedMessage = messageObject.getString("message");
                    }
                }
                return selectedMessage;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
