// Stand-in for the BoxedVerticalSeekBar library, which no registry serves here.
package abak.tr.com.boxedverticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar holding a value from 0 to max, filled from the bottom. Touching or dragging sets
 * the value from the touch height and reports it to the listener.
 */
public class BoxedVertical extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int value;
    private OnValuesChangeListener listener;

    public interface OnValuesChangeListener {
        void onPointsChanged(BoxedVertical boxedPoints, int value);

        void onStartTrackingTouch(BoxedVertical boxedPoints);

        void onStopTrackingTouch(BoxedVertical boxedPoints);
    }

    /**
     * Only View reads attrs in this stub, so max and value set in layout XML are ignored, unlike
     * the library view, which reads its own attributes.
     */
    public BoxedVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = Math.max(max, 0);
        setValue(value);
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(value, max));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setOnBoxedPointsChangeListener(OnValuesChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        float top = max > 0 ? getHeight() * (1f - (float) value / max) : getHeight();
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch(this);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int old = value;
            float height = Math.max(getHeight(), 1);
            setValue(Math.round(max * (height - event.getY()) / height));
            if (value != old && listener != null) {
                listener.onPointsChanged(this, value);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (listener != null) {
                listener.onStopTrackingTouch(this);
            }
        }
        return true;
    }
}
