package uk.bandev.xplosion;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the XplosionView library (not served here): an image view whose f(listener) plays a
 * short burst, a scale up and back, and tells the listener when it ends.
 */
public class XplosionView extends ImageView {

    public XplosionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void f(Animator.AnimatorListener listener) {
        AnimatorSet burst = new AnimatorSet();
        burst.playTogether(
                ObjectAnimator.ofFloat(this, SCALE_X, 1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(this, SCALE_Y, 1f, 1.4f, 1f));
        burst.setDuration(300);
        burst.addListener(listener);
        burst.start();
    }
}
