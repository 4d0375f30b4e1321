/*
 * Drives the ECG screen end to end against a connected Ring. The app opens
 * ElectrocardiogramActivity through LogicalApi, and a click on the start button makes the ring
 * stream its samples. The test then checks the heart-rate text, the samples held by EcgTraceView
 * and that the drawn trace has red pixels. After the screen is closed, the last frame written must
 * be C3 00, and a frame pushed later must change neither the trace nor the text.
 */
package com.lm.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import com.lm.sdk.activity.EcgTraceView;
import com.lm.sdk.activity.ElectrocardiogramActivity;
import com.lm.sdk.inter.IResponseListener;
import com.lm.sdk.standin.Ring;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EcgScreenTest extends RingTestBase {
    @Test
    public void screenShowsTheRingsEcgAndStopsItOnClose() {
        LmAPI.init(app);
        Ring ring = new Ring(app, "C0:00:00:00:00:01");
        ring.ecgHeartRate = 72;
        ring.ecgSamples = new int[60]; // two frames: 50 and 10 samples
        for (int i = 0; i < ring.ecgSamples.length; i++) {
            // Values run from 2000 to 2950 in steps of 50 and repeat every 20 samples (i=25 gives
            // 2000+5*50=2250), so the trace has a varying shape to draw.
            ring.ecgSamples[i] = 2000 + (i % 20) * 50;
        }
        connect(ring);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's own command listener, as the README's example registers it.
        LmAPI.addWLSCmdListener(host, rec(IResponseListener.class));
        LogicalApi.startECGActivity(host);
        // startECGActivity only records an intent on the host, so the test takes that intent and
        // builds the activity from it itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<ElectrocardiogramActivity> screen = Robolectric.buildActivity(ElectrocardiogramActivity.class, intent).setup();
        assertEquals("ECG", screen.get().getTitle().toString());
        screen.get().findViewById(R.id.ecg_start).performClick();
        idle();

        List<byte[]> written = ring.written;
        assertArrayEquals(new byte[]{(byte) 0xC2, 0x00}, written.get(written.size() - 1));
        assertEquals("Heart rate: 72 bpm", ((TextView) screen.get().findViewById(R.id.ecg_heart_rate)).getText().toString());
        EcgTraceView trace = screen.get().findViewById(R.id.ecg_trace);
        assertArrayEquals(ring.ecgSamples, trace.getSamples());
        // NATIVE graphics mode makes the canvas paint real pixels, so finding a pure red pixel in
        // the offscreen bitmap shows the trace was drawn.
        Bitmap bitmap = Bitmap.createBitmap(trace.getWidth(), trace.getHeight(), Bitmap.Config.ARGB_8888);
        trace.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == Color.RED));

        // Pausing, stopping and destroying in this order is how the screen closes; the idle that
        // follows lets the frame written on close reach the ring.
        screen.pause().stop().destroy();
        idle();
        assertArrayEquals(new byte[]{(byte) 0xC3, 0x00}, written.get(written.size() - 1));
        // A frame shaped like a later ECG answer, pushed after close, must leave the samples and
        // the heart-rate text as they were, which shows the screen no longer consumes answers.
        ring.push(Ring.one(new byte[]{(byte) 0xC2, 0x00}, 0x04, 0, Ring.b(0, 0, 0, 40), new byte[9], Ring.le(3000, 2), new byte[2]));
        idle();
        assertArrayEquals(ring.ecgSamples, trace.getSamples());
        assertEquals("Heart rate: 72 bpm", ((TextView) screen.get().findViewById(R.id.ecg_heart_rate)).getText().toString());
    }
}
