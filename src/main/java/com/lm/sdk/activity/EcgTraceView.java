/*
 * Keeps a rolling window of ECG samples fed by addSamples and redraws it as one stroked path,
 * rescaled on every onDraw so the lowest sample sits at the bottom and the highest at the top.
 */
package com.lm.sdk.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Collections;

/**
 * Draws the last ECG samples as a line, scaled to the view's height.
 */
public class EcgTraceView extends View {
    /**
     * Window size; once full, each new sample pushes out the oldest.
     */
    private static final int MAX_SAMPLES = 500;
    private final ArrayDeque<Integer> samples = new ArrayDeque<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public EcgTraceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.RED);
    }

    public void addSamples(int[] data) {
        for (int value : data) {
            samples.addLast(value);
            if (samples.size() > MAX_SAMPLES) {
                samples.removeFirst();
            }
        }
        invalidate();
    }

    public int[] getSamples() {
        int[] result = new int[samples.size()];
        int i = 0;
        for (int value : samples) {
            result[i++] = value;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (samples.size() < 2) {
            return;
        }
        int min = Collections.min(samples);
        // range is at least 1, so a flat trace lies along the bottom instead of dividing by zero.
        // Example: min 100, max 300, height 200, value 200 gives y = 200 - 100 * 200 / 200 = 100.
        float range = Math.max(1, Collections.max(samples) - min);
        // Spacing is fixed for 500 samples, so a shorter window covers only the left part of the
        // view.
        float step = (float) getWidth() / (MAX_SAMPLES - 1);
        path.reset();
        int i = 0;
        for (int value : samples) {
            float x = i * step;
            float y = getHeight() - (value - min) * getHeight() / range;
            if (i++ == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
