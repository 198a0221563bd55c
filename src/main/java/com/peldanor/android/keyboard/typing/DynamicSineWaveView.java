package com.peldanor.android.keyboard.typing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws sine waves across its width, centred on its middle line. startAnimation() scrolls them
 * by one cycle a second until the view is detached.
 */
public class DynamicSineWaveView extends View {

    private final List<Wave> waves = new ArrayList<>();
    private final Path path = new Path();
    /** Shared phase in cycles, advanced by the animator. */
    private float phase;
    private ValueAnimator animator;

    public DynamicSineWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param amplitude   peak height as a fraction of half the view height
     * @param cycles      number of cycles across the width
     * @param phaseOffset shift as a fraction of a cycle
     * @param color       line colour (0 draws nothing)
     * @param strokeWidth line width in dp
     */
    public void addWave(float amplitude, float cycles, float phaseOffset, int color, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        // dp to pixels: 1.5 dp at density 2.0 is a 3 px line.
        paint.setStrokeWidth(strokeWidth * getResources().getDisplayMetrics().density);
        waves.add(new Wave(amplitude, cycles, phaseOffset, paint));
        // Redraws so the new wave shows even without the animation.
        invalidate();
    }

    /** Starts scrolling the waves; calling it again restarts the one animator. */
    public void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1000);
            // Linear and endless: phase climbs 0 to 1 each second and wraps to 0. Since the shift
            // is whole cycles, the wrap makes no visible jump.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Stops the per-frame redraws of a detached view. After reattaching, another
            // startAnimation() is needed.
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Amplitude 1 reaches the top and bottom edges; 0.5 reaches halfway to them.
        float mid = getHeight() / 2f;
        int width = getWidth();
        for (Wave wave : waves) {
            path.reset();
            // A point every 4 px. When the width is not a multiple of 4 the last point stops
            // short: width 1082 ends at x 1080.
            for (int x = 0; x <= width; x += 4) {
                // With cycles 2, width 1000 and x 250, the term is 0.5 cycle. With no offset or
                // phase the angle is π.
                double angle = 2 * Math.PI * (wave.cycles * x / width + wave.phaseOffset + phase);
                // Subtracted because screen y grows downward, so a positive sine is drawn above
                // the middle.
                float y = mid - wave.amplitude * mid * (float) Math.sin(angle);
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // Each wave is drawn with its own paint, so colours and widths differ per wave.
            canvas.drawPath(path, wave.paint);
        }
    }

    private static class Wave {
        final float amplitude, cycles, phaseOffset;
        final Paint paint;

        Wave(float amplitude, float cycles, float phaseOffset, Paint paint) {
            this.amplitude = amplitude;
            this.cycles = cycles;
            this.phaseOffset = phaseOffset;
            this.paint = paint;
        }
    }
}
