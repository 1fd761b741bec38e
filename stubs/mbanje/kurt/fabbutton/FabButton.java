// Stand-in for the FabButton library's mbanje.kurt.fabbutton.FabButton: an ImageButton that, while
// b(true) is in effect, draws a progress ring around its image; b(false) hides the ring.
package mbanje.kurt.fabbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FabButton extends ImageButton {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private boolean progressShown;

    public FabButton(Context context) {
        super(context);
        initRing();
    }

    public FabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRing();
    }

    public FabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRing();
    }

    private void initRing() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /** Shows (true) or hides (false) the progress ring. */
    public void b(boolean showProgress) {
        progressShown = showProgress;
        invalidate();
    }

    public boolean isProgressShown() {
        return progressShown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressShown) {
            float inset = ringPaint.getStrokeWidth();
            ringBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            // Draws a fixed three-quarter arc from twelve o'clock, inset by the stroke width, that
            // never moves; the library's progress ring spins while it is shown.
            canvas.drawArc(ringBounds, -90f, 270f, false, ringPaint);
        }
    }
}
