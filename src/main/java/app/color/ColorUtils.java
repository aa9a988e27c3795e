/*
 * Static helpers for packed ARGB ints read and built with android.graphics.Color. They convert
 * between sRGB and CIE XYZ, blend two colors linearly, composite with alpha-over, and replace the
 * alpha byte. getLuminance reuses a per-thread array from xyzCache for its XYZ values, so threads
 * never share it. compositeColors hands each channel to compositeComponent.
 */
package app.color;

import android.graphics.Color;

public abstract class ColorUtils {

/**
 * Holds one double[3] per thread, created lazily by getLuminance.
 */
public static final ThreadLocal xyzCache = new ThreadLocal();

  // Converts CIE XYZ (0..100 scale) to an sRGB color
  public static int xyzToColor(final double x, final double y, final double z) {

    // Each channel takes one row of the XYZ-to-linear-sRGB matrix and scales it to 0..1, then
    // applies the sRGB transfer curve: above 0.0031308 it is 1.055·v^(1/2.4) − 0.055, below it
    // 12.92·v. For the D65 white (95.047, 100, 108.883) the red row gives about 1.0, so 255.
    final int red = (int) Math.round(255 * (
        (3.2406 * x - 1.5372 * y + -0.4986 * z) / 100 > 0.0031308
            ? 1.055 * Math.pow((3.2406 * x - 1.5372 * y + -0.4986 * z) / 100, 0.4166666666666667) - 0.055
            : 12.92 * ((3.2406 * x - 1.5372 * y + -0.4986 * z) / 100)));
    final int green = (int) Math.round(255 * (
        (-0.9689 * x + 1.8758 * y + 0.0415 * z) / 100 > 0.0031308
            ? 1.055 * Math.pow((-0.9689 * x + 1.8758 * y + 0.0415 * z) / 100, 0.4166666666666667) - 0.055
            : 12.92 * ((-0.9689 * x + 1.8758 * y + 0.0415 * z) / 100)));
    final int blue = (int) Math.round(255 * (
        (0.0557 * x + -0.2040 * y + 1.0570 * z) / 100 > 0.0031308
            ? 1.055 * Math.pow((0.0557 * x + -0.2040 * y + 1.0570 * z) / 100, 0.4166666666666667) - 0.055
            : 12.92 * ((0.0557 * x + -0.2040 * y + 1.0570 * z) / 100)));
    // Out-of-gamut results are clamped to 0..255 before packing.
    return Color.rgb(red < 0 ? 0 : Math.min(red, 0xff), green < 0 ? 0 : Math.min(green, 0xff),
        blue < 0 ? 0 : Math.min(blue, 0xff));

  }

	/**
	 * Interpolates each ARGB channel linearly: ratio 0 returns color1 and ratio 1 returns color2.
	 * The cast truncates, so blending red 0 and 255 at 0.5 gives 127.
	 */
	public static int blendColors(int color1, int color2, float ratio) {

float inverseRatio = 1f - ratio;
float a = (Color.alpha(color1) * inverseRatio) + (Color.alpha(color2) * ratio);
float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
return Color.argb((int) a, (int) r, (int) g, (int) b);

	}

public static double getLuminance(int color) {

		double[] result = (double[]) xyzCache.get();
		
		if (result == null) {
		
			result = new double[3];
			xyzCache.set(result);
			
		}

int red = Color.red(color);
int green = Color.green(color);
int blue = Color.blue(color);

if (result.length != 3) {
    throw new IllegalArgumentException("outXyz must have a length of 3.");
}
// Channels are scaled to 0..1 and linearised by the inverse sRGB curve, the mirror of the one in
// xyzToColor.
double var_R = ( red / (double) 0xFF );
double var_G = ( green / (double) 0xFF );
double var_B = ( blue / (double) 0xFF );

if ( var_R > 0.04045 )
    var_R = Math.pow( ( var_R + 0.055 ) / 1.055, 2.4);
else                   
    var_R = var_R / 12.92;
if ( var_G > 0.04045 )
    var_G = Math.pow( ( var_G + 0.055 ) / 1.055, 2.4);
else                   
    var_G = var_G / 12.92;
if ( var_B > 0.04045 )
    var_B = Math.pow( ( var_B + 0.055 ) / 1.055, 2.4);
else                   
    var_B = var_B / 12.92;

//Observer. = 2°, Illuminant = D65
result[0] = (var_R * 0.4124 + var_G * 0.3576 + var_B * 0.1805) * 100;
// Only the Y row feeds the result. White gives Y = 100, so the method returns 1.0, and black
// returns 0.
result[1] = (var_R * 0.2126 + var_G * 0.7152 + var_B * 0.0722) * 100;
result[2] = (var_R * 0.0193 + var_G * 0.1192 + var_B * 0.9505) * 100;

//result[1] is what we are looking for, so return.

return result[1] / 100;

	}

public static int compositeColors(int fg, int bg) {

int bgAlpha = Color.alpha(bg);
int fgAlpha = Color.alpha(fg);
// The result alpha is 255 minus the product of both transparencies, so an opaque background (255)
// always yields 255.
int a = 0xFF - (((0xFF - bgAlpha) * (0xFF - fgAlpha)) / 0xFF);

int r = compositeComponent(Color.red(fg), fgAlpha,
        Color.red(bg), bgAlpha, a);
int g = compositeComponent(Color.green(fg), fgAlpha,
        Color.green(bg), bgAlpha, a);
int b = compositeComponent(Color.blue(fg), fgAlpha,
        Color.blue(bg), bgAlpha, a);

return Color.argb(a, r, g, b);

	}

public static int compositeComponent(int fgC, int fgA, int bgC, int bgA, int a) {

// A fully transparent result returns 0, which also avoids dividing by zero.
if (a == 0) return 0;
return ((0xFF * fgC * fgA) + (bgC * bgA * (0xFF - fgA))) / (a * 0xFF);

}

public static int withAlpha(int color, int alpha) {

if (alpha < 0 || alpha > 255) {
    throw new IllegalArgumentException("alpha must be between 0 and 255.");
}
// Keeps the RGB bytes and puts alpha in the top byte; for example, 0xFF112233 with 128 gives
// 0x80112233.
return (color & 0x00ffffff) | (alpha << 24);

	}

}
