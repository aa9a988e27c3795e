package app.strings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.state.AppSession;
import portal.aqua.entities.Dictionary;

/**
 * Screen labels of the app tree. One lookup, get(key): the server dictionary (AppSession.dictionary)
 * for the current language, then the offline tables that EnglishStrings and FrenchStrings fill,
 * then the key itself. The other names (text, label, getText, ...) are the same lookup.
 */
public class Strings {
    protected static final Map<String, String> english = new HashMap<>();
    protected static final Map<String, String> french = new HashMap<>();

    /** The device language, e.g. "en_CA" or "fr_CA". */
    public static String language = Locale.getDefault().toString();

    /**
     * The brand of this build: one of "grouphealth", "groupsource", "manion" (index 0, 1, 2 below).
     * The system property "portal.brand" sets it, as "portal.baseUrl" sets the server; unset, it is BRAND.
     */
    static final String BRAND = "groupsource";
    public static final String BRAND_PROPERTY = "portal.brand";
    public static final String[] brands = {"portal.brand-b.example", "portal.brand-c.example", "portal.brand-a.example"};
    public static final String[] supportNames = {"Brand B", "Brand C", "Brand A"};
    public static final String[] supportPhones = {"1-800-555-0100", "1-800-555-0101", "1-800-555-0102"};
    public static final String[] supportEmails = {"support@brand-b.example", "support@brand-c.example", "support@brand-a.example"};

    static {
        // The offline tables are filled by the subclasses' static blocks.
        new EnglishStrings();
        new FrenchStrings();
    }

    Strings() {
    }

    public static String get(String key) {
        boolean fr = language != null && language.startsWith("fr");
        Dictionary dictionary = AppSession.dictionary;
        if (dictionary != null) {
            Map<String, String> labels = fr ? dictionary.getFr() : dictionary.getEn();
            if (labels != null && labels.get(key) != null) {
                return labels.get(key);
            }
        }
        String value = (fr ? french : english).get(key);
        if (value == null) {
            value = english.get(key);
        }
        return value != null ? value : key;
    }

    public static String nestedText(String group, String key) {
        return get(group + "." + key);
    }

    public static boolean isBrand(String brand) {
        return System.getProperty(BRAND_PROPERTY, BRAND).equalsIgnoreCase(brand);
    }

    public static String text(String key) { return get(key); }
    public static String label(String key) { return get(key); }
    public static String getText(String key) { return get(key); }
    public static String getString(String key) { return get(key); }
    public static String lookup(String key) { return get(key); }
    public static String localize(String key) { return get(key); }
    public static String getLabel(String key) { return get(key); }
    public static String getRaw(String key) { return get(key); }
    public static String getMessage(String key) { return get(key); }
    public static String message(String key) { return get(key); }
    public static String description(String key) { return get(key); }
    public static String getTooltip(String key) { return get(key); }
    public static String getBlurb(String key) { return get(key); }
    public static String translate(String key) { return get(key); }
    public static String getHtml(String key) { return get(key); }
    public static String getLocalizedText(String key) { return get(key); }
    public static String buttonText(String key) { return get(key); }
    public static boolean isEnabled(String brand) { return isBrand(brand); }
    public static boolean isFeatureEnabled(String brand) { return isBrand(brand); }
}
