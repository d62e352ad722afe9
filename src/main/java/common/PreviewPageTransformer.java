package common;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades and shrinks the preview pages as they move away from the centre.
 */
public class PreviewPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // The distance is clamped at one page. At position 0.5 the scale is 0.925 and alpha 0.75;
        // at 1 or beyond they are 0.85 and 0.5.
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * distance);
    }
}
