package portal.aqua.utils.dictionary;

import java.util.HashMap;
import java.util.Map;

import app.strings.Strings;
import app.state.AppSession;
import portal.aqua.entities.Dictionary;

/**
 * Screen labels of the portal tree: the server dictionary for the current language (loaded by
 * ContentManager.getDictionary), else the offline table that English fills, else the key itself.
 * The language and the brand are the app's one setting in Strings.
 */
public class Loc {
    protected static final Map<String, String> mEnglishMap = new HashMap<>();

    /** Contact of each brand, indexed like Strings.brands. */
    public static final String[] sBrandName = Strings.supportNames;
    public static final String[] sBrandPhone = Strings.supportPhones;
    public static final String[] sBrandEmail = Strings.supportEmails;

    static {
        new English();
    }

    public static String get(String key) {
        Dictionary dictionary = AppSession.dictionary;
        if (dictionary != null) {
            Map<String, String> labels = isFrench() ? dictionary.getFr() : dictionary.getEn();
            if (labels != null && labels.get(key) != null) {
                return labels.get(key);
            }
        }
        return getTextOffline(key);
    }

    public static String getTextOffline(String key) {
        String value = mEnglishMap.get(key);
        return value != null ? value : key;
    }

    public static String with(String group, String key) {
        return get(group + "." + key);
    }

    /** The label with its contact placeholders filled with this brand's contact centre. */
    public static String getWithContact(String key) {
        int brand = brandIs("manion") ? 2 : brandIs("grouphealth") ? 0 : 1;
        return get(key).replace("[placeholder]", sBrandName[brand])
                .replace("[placeholder1]", sBrandPhone[brand])
                .replace("[placeholder2]", sBrandEmail[brand]);
    }

    public static String getLanguage() {
        return Strings.language;
    }

    public static void setLanguage(String language) {
        Strings.language = language;
    }

    public static boolean isFrench() {
        return getLanguage() != null && getLanguage().startsWith("fr");
    }

    public static boolean brandIs(String brand) {
        return Strings.isBrand(brand);
    }
}
