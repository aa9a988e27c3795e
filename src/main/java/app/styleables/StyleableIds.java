/*
 * Groups attribute resource ids into named int arrays; the ids in each array are in ascending
 * order.
 */
package app.styleables;

public abstract class StyleableIds {
    public static final int[] interpolatorAttrs = {16843173, 16843551, 16844359, 2130968629, 2130969227};
    public static final int[] chipAttrs = {2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122};
    public static final int[] dialogAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969114, 2130969123, 2130969124,
            2130969125, 2130969870};
    public static final int[] textAppearanceAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051};
    public static final int[] seekBarAttrs = {16843173, 16844052};
}
