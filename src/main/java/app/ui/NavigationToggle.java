package app.ui;

/** An on/off control that a click flips while it is enabled (MultiClickHandler kind 7). */
public class NavigationToggle {
    public boolean enabled = true;
    public boolean on;

    public void toggle() {
        on = !on;
    }
}
