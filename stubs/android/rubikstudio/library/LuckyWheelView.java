// Stand-in for rubikstudio's LuckyWheelView (library not available here), written from the app's calls.
package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();
    private List<LuckyItem> items = new ArrayList<>();
    private int round = 15;
    private Drawable centerImage;
    private LuckyRoundItemSelectedListener listener;
    private ObjectAnimator spin;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        pointerPaint.setColor(0xFFD32F2F);
    }

    public void setData(List<LuckyItem> data) {
        items = data == null ? new ArrayList<>() : new ArrayList<>(data);
        invalidate();
    }

    public void setRound(int round) {
        this.round = Math.max(0, round);
    }

    public void setLuckyWheelCenterImage(Drawable drawable) {
        centerImage = drawable;
        invalidate();
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener l) {
        listener = l;
    }

    /** Spins clockwise by `round` turns plus the way needed to stop item {@code index} (0-based) under the top pointer. */
    public void startLuckyWheelWithTargetIndex(int index) {
        int n = items.size();
        if (n == 0 || spin != null) return; // nothing to spin, or a spin is already running
        float sweep = 360f / n;
        int target = ((index % n) + n) % n;
        float from = ((getRotation() % 360f) + 360f) % 360f; // same look, small numbers
        setRotation(from);
        float wanted = -(target + 0.5f) * sweep;              // rotation putting the middle of the target at the top
        float extra = (((wanted - from) % 360f) + 360f) % 360f;
        ObjectAnimator a = ObjectAnimator.ofFloat(this, View.ROTATION, from, from + round * 360f + extra);
        a.setDuration(Math.max(300L, round * 100L));
        a.setInterpolator(new DecelerateInterpolator(2f));
        a.addUpdateListener(x -> invalidate()); // keeps the counter-rotated pointer fixed
        a.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (spin != animation) return;
                spin = null;
                float r = ((getRotation() % 360f) + 360f) % 360f;
                setRotation(r);
                invalidate();
                if (!canceled && listener != null) listener.LuckyRoundItemSelected(indexAtPointer(r));
            }
        });
        spin = a;
        a.start();
    }

    /** 0-based item under the top pointer for a view rotation of r degrees (clockwise). */
    private int indexAtPointer(float r) {
        int n = items.size();
        float offset = (((-r) % 360f) + 360f) % 360f; // wheel angle (from item 0's start, clockwise) now at the top
        return Math.min(n - 1, (int) (offset / (360f / n)));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spin != null) spin.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
        boolean wFree = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED || w == 0;
        boolean hFree = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || h == 0;
        int s = wFree ? h : hFree ? w : Math.min(w, h); // square wheel
        setMeasuredDimension(resolveSize(s, widthSpec), resolveSize(s, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = items.size();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx - Math.max(getPaddingLeft(), getPaddingRight()),
                cy - Math.max(getPaddingTop(), getPaddingBottom()));
        if (r <= 0) return;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        if (n > 0) {
            float sweep = 360f / n;
            textPaint.setTextSize(Math.max(10f, Math.min(r / 7f, r * sweep / 150f)));
            for (int i = 0; i < n; i++) {
                LuckyItem item = items.get(i);
                float start = -90f + i * sweep; // item 0 starts at 12 o'clock and runs clockwise
                slicePaint.setColor(item.color);
                canvas.drawArc(oval, start, sweep, true, slicePaint);
                // item.icon is never read, so no icons show; the library's wheel draws each item's
                // icon in its slice.
                if (item.text != null) {
                    int c = item.color;
                    boolean dark = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 140000;
                    textPaint.setColor(dark ? Color.WHITE : 0xFF212121);
                    canvas.save();
                    canvas.rotate(start + sweep / 2f + 90f, cx, cy);
                    canvas.drawText(item.text, cx, cy - r * 0.72f, textPaint);
                    canvas.restore();
                }
            }
        }
        if (centerImage != null) {
            int half = (int) (r / 6f);
            centerImage.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            centerImage.draw(canvas);
        }
        // fixed pointer at the top: undo the view rotation before drawing it
        canvas.save();
        canvas.rotate(-getRotation(), cx, cy);
        float p = r / 8f;
        pointer.reset();
        pointer.moveTo(cx - p / 2f, cy - r);
        pointer.lineTo(cx + p / 2f, cy - r);
        pointer.lineTo(cx, cy - r + p);
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);
        canvas.restore();
    }
}
