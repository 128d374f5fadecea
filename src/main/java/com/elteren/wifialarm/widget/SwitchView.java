/*
 * Draws a pill-shaped switch from its activated state alone. setOpened, toggleSwitch and
 * toggle_On_OFF change that state and redraw. A tap goes to performClick, which only reports the
 * wished change to the listener, so without a listener a tap changes nothing visible.
 */
package com.elteren.wifialarm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: green with the knob on the right when opened, grey with it on the left when
 * closed. A tap does not change it; it asks the listener, which sets the state. The state is kept
 * as the view's activated state.
 */
public class SwitchView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStateChangedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes touch events on the view end in performClick.
        setClickable(true);
    }

    public void setOpened(boolean opened) {
        setActivated(opened);
        invalidate();
    }

    public void toggleSwitch(boolean opened) {
        setOpened(opened);
    }

    /**
     * @param state "ON" or "OFF"
     */
    public void toggle_On_OFF(String state) {
        // Any other value, including null or a lower-case "on", closes the switch.
        setOpened("ON".equals(state));
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        if (listener != null) {
            // The choice depends on the current state: an opened switch asks toggleToOff, a closed
            // one asks toggleToOn.
            if (isActivated()) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        paint.setColor(isActivated() ? Color.parseColor("#4CAF50") : Color.parseColor("#BDBDBD"));
        canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // A corner radius of h/2 rounds the ends, and the knob's radius of h/2 - 3 leaves a 3 px
        // rim. For w = 100 and h = 40, the knob sits at x = 80 when opened or x = 20 when closed,
        // with radius 17.
        canvas.drawCircle(isActivated() ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }
}
