package portal.aqua.utils.development.victor.messages;

/**
 * One banner row for MessageManager: its slot id, its text, the string resource of its icon and
 * whether it is on screen.
 */
public class Message {
    private int id;
    private String message;
    private int iconId;
    private boolean show;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
