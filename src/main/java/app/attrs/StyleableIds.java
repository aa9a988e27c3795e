/*
 * Holds two public constant int id arrays, of two and seven values, with no other members.
 */
package app.attrs;

public abstract class StyleableIds {
    public static final int[] attrIdsFirst = {
            2130969226, 2130969661
    };
    public static final int[] attrIdsLayout = {
            16842931,
            2130969238,
            2130969239,
            2130969240,
            2130969289,
            2130969299,
            2130969300
    };
}
