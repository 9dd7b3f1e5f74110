/*
 * Draws an ordinary progress bar either normally or turned upside down, chosen by a flag that
 * onDraw reads on every draw. setFlip only stores the flag, so the change appears on the next
 * draw.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class FlippableProgressBar extends ProgressBar {
    boolean isFlipped;

    public FlippableProgressBar(Context context) {
        super(context);
        isFlipped = false;
    }

    public FlippableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        isFlipped = false;
    }

    public FlippableProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isFlipped = false;
    }

    @Override
    protected void onDraw(Canvas c) {
        // The rotation and shift map a point (x, y) to (width − x, height − y). For a 200×20 bar,
        // (0, 0) lands at (200, 20), so the bar fills from the opposite corner.
        if(isFlipped) {
            c.rotate(180f);
            c.translate(-getWidth(), -getHeight());
        }else {
            // Turning by 0 and shifting by 0 leave the canvas unchanged.
            c.rotate(0f);
            c.translate(0f, 0f);
        }
        super.onDraw(c);
    }

    public void setFlip(boolean flip) {
        isFlipped = flip;
    }

    public boolean getFlip() {
        return isFlipped;
    }

}
