/*
 * Shows a plain dialog, fixes its content's bounds by laying it out by hand, and feeds ACTION_UP
 * events to OutsideTouchListener: a point inside the content is left to the dialog, a point beside
 * it cancels the dialog.
 */
package com.calleza.hindiringtones;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.dialog.OutsideTouchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A touch beside a dialog's content reaches the dialog as an outside touch.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideTouchListenerTest {

    private static MotionEvent up(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void insideIsKeptAndBesideCancelsTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new TextView(activity));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        View decor = dialog.getWindow().getDecorView();
        // Bounds are set without a measure pass, giving the content the square from (100, 100) to
        // (300, 300).
        decor.findViewById(android.R.id.content).layout(100, 100, 300, 300);
        OutsideTouchListener listener = new OutsideTouchListener(dialog, new Rect(10, 20, 0, 0));

        assertFalse(listener.onTouch(decor, up(150, 150)));
        assertTrue(dialog.isShowing());

        // (50, 50) lies above and left of the content, so the listener consumes the event and the
        // dialog closes.
        assertTrue(listener.onTouch(decor, up(50, 50)));
        assertFalse(dialog.isShowing());
    }
}
