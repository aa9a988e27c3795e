package app.drawable;

import com.github.ybq.android.spinkit.style.DoubleBounce;

/** The list screens' loading-indicator drawable, the same as DoubleBounce; they create it hidden, so it paints nothing. */
public class IndicatorDrawable extends DoubleBounce {
}
