/*
 * Holds shared limits, fragment ids, names and URL builders. Every server URL is built from the
 * api or auth base passed through ApiClient.url. The user-scoped builders insert getEeClId() from
 * PersistenceHelper.userInfo, which must be loaded before they are called.
 */
package portal.aqua.utils;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.rest.ApiClient;
import portal.aqua.utils.dictionary.Loc;

public class Constants {

    /**
     * Any language starting with "fr", such as "fr_CA", gets the French page; every other language
     * gets English.
     */
    public static String getPrivacyPolicy(){return Loc.getLanguage().startsWith("fr")?"https://portal-api.groupportal.example/privacy-policy-fr.html":"https://portal-api.groupportal.example/privacy-policy-en.html";}

    public static final int IMAGE_MAX_SIZE = 3264;
    public static final int IMAGE_JPEG_QUALITY = 90;
    public static final int MAX_FILE_SIZE = 10485760;
    public static final int PADDING_BYTES = 1024;

    public static final int FRAGMENT_CONTACT_INFO = 100;
    public static final int FRAGMENT_BANKING_INFO = 101;
    public static final int FRAGMENT_WORK_HISTORY = 102;
    public static final int FRAGMENT_PROFILE_PREFERENCES = 103;
    public static final int FRAGMENT_AUTHORIZED_CONTACTS = 104;
    public static final int FRAGMENT_SECURITY_PREFERENCES = 105;

    public static final int FRAGMENT_COB = 201;
    public static final int FRAGMENT_BENEFICIARIES = 202;

    public static String getUrlAssetByName(String name){
        // The name is appended as given, without URL encoding.
        return getURL().concat("asset/"+name);
    }

    public static String MESSAGES_FRAGMENT_NAME = "messages_fragment";
    public static String MESSAGE_FRAGMENT_NAME = "message_fragment";
    public static String THREAD_FRAGMENT_NAME = "thread_fragment";
    public static String THREAD_REPLY_FRAGMENT_NAME = "thread_reply_fragment";
    public static String MIME_TYPE_IMAGE = "image/jpeg";
    public static String MIME_TYPE_PDF = "application/pdf";
    public static final String SELECTED_REPORT = "SELECTED_REPORT";
    public static final String IS_FROM_MY_CLAIM_HISTORY = "IS_FROM_MY_CLAIM_HISTORY";
    public static String getPhotoClaimUrl(String claimId) {
        // Example: with getEeClId() returning 42 and claimId "7", the result is getURL() followed
        // by "user/42/photoclaims/7".
        return getURL().concat("user/"+ PersistenceHelper.userInfo.getEeClId()+"/photoclaims/" + claimId);
    }
    public static String getProofImageUrl(String claimId) {
        return getURL().concat("user/"+ PersistenceHelper.userInfo.getEeClId()+"/proofs/" + claimId+"/image");
    }

    public static String getAttachmentUrl(String messageId, String resourceId) {
        return getURL().concat("user/"+ PersistenceHelper.userInfo.getEeClId()+"/messages/message/" + messageId + "/attachment/" + resourceId);
    }

    public static String getAuthURL() {
        return ApiClient.url("https://portal-api.groupportal.example/auth/");
    }

    /**
     * The builders above concatenate paths such as "asset/" and "user/" directly onto this result,
     * so they rely on it ending with a slash.
     */
    public static String getURL() {
        return ApiClient.url("https://portal-api.groupportal.example/api/");
    }
    public final static float SCROLL_UP_SPEED = 10.0f;

    public static final long TIME_BACKGROUND = 600L;
    public static final long TOUCH_TIMER = 600000L;

}
