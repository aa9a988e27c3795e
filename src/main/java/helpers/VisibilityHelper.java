package helpers;

/**
 * Remembers whether the work history list's floating controls are shown and whether their change
 * is animated; WorkHistoryFragment resets it when its view is built.
 */
public final class VisibilityHelper {
    public boolean visible;
    public boolean animated;

    public final void setVisible(boolean visible, boolean animated) {
        this.visible = visible;
        this.animated = animated;
    }
}
