package desktop.CustomViews;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the desktop's gestures into its actions: a tap opens what lies under it, a long press
 * starts dragging a widget.
 */
public class DesktopGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final DesktopView desktopView;

    public DesktopGestureListener(Context context, DesktopView desktopView) {
        this.desktopView = desktopView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        desktopView.desktopOnClick();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        desktopView.startSystemWidgetDrag();
    }
}
