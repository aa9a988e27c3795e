package portal.aqua.entities;

import android.view.View;

/**
 * One row of a key/value list. A row with an onClick is shown as a button row; font is the text of
 * the row's info icon and aux the row's extra text (a tooltip or a line shown under the value).
 * The value "HEADER" marks a section header.
 */
public class Pair {
    private String key;
    private String value;
    private View.OnClickListener onClick;
    private String font;
    private String aux;

    public Pair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public Pair(String key, String value, String font) {
        this(key, value);
        this.font = font;
    }

    public Pair(String key, String value, String font, String aux) {
        this(key, value, font);
        this.aux = aux;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFont() {
        return font;
    }

    public View.OnClickListener getOnClick() {
        return onClick;
    }

    public void setOnClick(View.OnClickListener onClick) {
        this.onClick = onClick;
    }

    public String getAux() {
        return aux;
    }
}
