package app.modes;

/** Holds one pending action of a list item; a click runs it (MultiClickHandler kind 3). */
public final class ItemHolder {
    public Runnable action;

    public void execute() {
        if (action != null) {
            action.run();
        }
    }
}
