// Stand-in for cooltechworks' ScratchTextView (library not available here), written from the app's calls.
package com.cooltechworks.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ScratchTextView extends TextView {

    public interface IRevealListener {
        void onRevealed(ScratchTextView tv);

        void onRevealPercentChangedListener(ScratchTextView stv, float percent);
    }

    private static final int GRID = 20; // wiped state kept in GRID x GRID cells
    private final boolean[] wiped = new boolean[GRID * GRID];
    private final Paint coverPaint = new Paint();
    private int wipedCount;
    private boolean revealed;
    private float lastX, lastY;
    private IRevealListener listener;

    public ScratchTextView(Context context) {
        this(context, null);
    }

    public ScratchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverPaint.setColor(0xFFB0B0B0); // default cover: silver grey
    }

    public void setImage1() { setCover(0xFFB0B0B0); } // silver grey

    public void setImage2() { setCover(0xFFD4A017); } // gold

    public void setImage3() { setCover(0xFF607D8B); } // blue-grey

    private void setCover(int color) {
        coverPaint.setColor(color);
        invalidate();
    }

    public void setRevealListener(IRevealListener l) {
        listener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (revealed || getWidth() <= 0 || getHeight() <= 0
                || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP)) {
            return super.onTouchEvent(e);
        }
        if (action == MotionEvent.ACTION_UP) return true;
        float x = e.getX(), y = e.getY();
        float radius = Math.max(Math.min(getWidth(), getHeight()) / 6f, 12f * getResources().getDisplayMetrics().density);
        int before = wipedCount;
        if (action == MotionEvent.ACTION_DOWN) {
            wipeAt(x, y, radius);
        } else { // fill the path since the last point so fast strokes leave no gaps
            float dx = x - lastX, dy = y - lastY;
            int steps = Math.max(1, (int) Math.ceil(Math.hypot(dx, dy) / (radius / 2f)));
            for (int i = 1; i <= steps; i++) wipeAt(lastX + dx * i / steps, lastY + dy * i / steps, radius);
        }
        lastX = x;
        lastY = y;
        if (wipedCount != before) {
            invalidate();
            float percent = wipedCount / (float) wiped.length;
            if (listener != null) listener.onRevealPercentChangedListener(this, percent);
            if (percent >= 0.5f && !revealed) { // "most of it" scratched: drop the whole cover, report once
                revealed = true;
                java.util.Arrays.fill(wiped, true);
                wipedCount = wiped.length;
                if (listener != null) listener.onRevealed(this);
            }
        }
        return true;
    }

    /** Wipes every cell whose centre lies within the brush, plus the cell under the finger. */
    private void wipeAt(float x, float y, float radius) {
        float cw = getWidth() / (float) GRID, ch = getHeight() / (float) GRID;
        int c0 = Math.max(0, (int) Math.floor((x - radius) / cw)), c1 = Math.min(GRID - 1, (int) Math.floor((x + radius) / cw));
        int r0 = Math.max(0, (int) Math.floor((y - radius) / ch)), r1 = Math.min(GRID - 1, (int) Math.floor((y + radius) / ch));
        for (int row = r0; row <= r1; row++) {
            for (int col = c0; col <= c1; col++) {
                float dx = (col + 0.5f) * cw - x, dy = (row + 0.5f) * ch - y;
                if (dx * dx + dy * dy <= radius * radius) wipe(row, col);
            }
        }
        if (x >= 0 && y >= 0 && x < getWidth() && y < getHeight()) wipe((int) (y / ch), (int) (x / cw));
    }

    private void wipe(int row, int col) {
        int i = row * GRID + col;
        if (!wiped[i]) {
            wiped[i] = true;
            wipedCount++;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (revealed) return;
        float cw = getWidth() / (float) GRID, ch = getHeight() / (float) GRID;
        canvas.save();
        canvas.translate(getScrollX(), getScrollY()); // cover stays on the view, not the scrolled text
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                if (!wiped[row * GRID + col]) {
                    canvas.drawRect(col * cw, row * ch, (col + 1) * cw, (row + 1) * ch, coverPaint);
                }
            }
        }
        canvas.restore();
    }
}
