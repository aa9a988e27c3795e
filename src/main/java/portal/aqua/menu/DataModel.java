package portal.aqua.menu;

/**
 * One drawer row: the icon glyph and the label.
 */
public class DataModel {

    private final String iconText;
    private final String text;

    public DataModel(String iconText, String text) {
        this.iconText = iconText;
        this.text = text;
    }

    public String getIconText() {
        return iconText;
    }

    public String getText() {
        return text;
    }
}
