package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a touch that lands beside the dialog's content count as an outside touch for the dialog,
 * e.g. to dismiss it.
 */
public class OutsideTouchListener implements View.OnTouchListener {

    private final Dialog dialog;
    private final int left;
    private final int top;
    private final int touchSlop;

    /**
     * Only the rect's left and top are kept; they offset the content view's own position into the
     * coordinates of the touched view.
     */
    public OutsideTouchListener(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        this.left = rect.left;
        this.top = rect.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View dialogView = v.findViewById(android.R.id.content);
        int left = this.left + dialogView.getLeft();
        int right = left + dialogView.getWidth();
        int top = this.top + dialogView.getTop();
        int bottom = top + dialogView.getHeight();
        RectF rect = new RectF(left, top, right, bottom);
        if (rect.contains(event.getX(), event.getY())) {
            //Touch occurred inside dialog, so ignore listener.
            return false;
        }

        // Forward a copy of the touch to the dialog as an outside touch.
        MotionEvent copy = MotionEvent.obtain(event);
        // Only ACTION_UP becomes ACTION_OUTSIDE, so a whole gesture outside the content triggers
        // the dialog once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            copy.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        // Below API 28 the copy is rewritten as a DOWN at (-touchSlop - 1, -touchSlop - 1); with
        // slop 8 that is (-9, -9), past the slop margin the dialog allows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Place the event just beyond the touch slop so the dialog sees it as outside.
            copy.setAction(MotionEvent.ACTION_DOWN);
            copy.setLocation(-touchSlop - 1, -touchSlop - 1);
        }

        v.performClick();
        return dialog.onTouchEvent(copy);
    }
}
