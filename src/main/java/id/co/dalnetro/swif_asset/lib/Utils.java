/*
 * Converts dp and sp sizes to pixels using the display density of the given resources.
 */
package id.co.dalnetro.swif_asset.lib;

import android.content.res.Resources;

public final class Utils {
  private Utils() {
    //no construct
  }

  public static float dp2px(Resources resources, float dp) {
    final float scale = resources.getDisplayMetrics().density;
    // Adding 0.5 rounds when the caller truncates to int. For example, 3dp at density 1.5 gives
    // 5.0 and so 5 pixels, not 4.
    return dp * scale + 0.5f;
  }

  public static float sp2px(Resources resources, float sp){
    final float scale = resources.getDisplayMetrics().scaledDensity;
    // Unlike dp2px this adds no rounding offset, and it uses the font scale density.
    return sp * scale;
  }
}
