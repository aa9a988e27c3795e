/*
 * Returns the application_locales attribute of the first locales element in an XML record kept in
 * the app's private files, or an empty string when the file is missing, unreadable or holds no
 * value; a record without a usable value is deleted.
 */
package core;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.IOException;

/** Reads the app locales that the app's own locale setting stored in its files directory. */
public final class LocaleStorage {
    public static final String FILE_NAME = "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file";

    private LocaleStorage() {
    }

    /** The stored language tags (comma separated), or "" when none were stored. */
    public static String readStoredLocales(Context context) {
        String locales = "";
        FileInputStream in;
        try {
            in = context.openFileInput(FILE_NAME);
        } catch (IOException missing) {
            // A missing file returns at once, with nothing to delete.
            return locales;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int depth = parser.getDepth();
            int type;
            // The starting depth is 0 and every end tag is deeper, so the scan runs until a
            // locales tag or the document's end.
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
                if (type == XmlPullParser.START_TAG && "locales".equals(parser.getName())) {
                    locales = parser.getAttributeValue(null, "application_locales");
                    break;
                }
            }
        } catch (Exception unreadable) {
            locales = "";
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        // Deleting an unusable record sends later calls down the missing-file path.
        if (locales == null || locales.isEmpty()) {
            context.deleteFile(FILE_NAME);
            return "";
        }
        return locales;
    }
}
