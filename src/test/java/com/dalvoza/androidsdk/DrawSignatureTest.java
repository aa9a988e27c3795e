/*
 * Exercises the drawing screen that DSMUI.drawSignature opens. The test builds
 * DrawSignatureActivity from the recorded intent, sends raw touch events to the pad and pen
 * buttons, adopts the result, and scans the bitmap that reaches the DSDrawListener for exact red
 * pixels. One case picks the red pen before a stroke; the other draws a stroke without picking a
 * pen, then picks red and taps a single dot. drawAndAdopt is also used by the offline signing
 * test.
 */
package com.dalvoza.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalvoza.androidsdk.dsmodels.DSSignatureType;
import com.dalvoza.androidsdk.listeners.DSDrawListener;
import com.dalvoza.androidsdk.ui.DSMUI;
import com.dalvoza.androidsdk.ui.R;
import com.dalvoza.androidsdk.ui.activities.DrawSignatureActivity;
import com.dalvoza.androidsdk.util.DSMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/** S5: the caller asks for a drawn signature; the user draws a stroke and adopts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawSignatureTest {

    @Test
    public void drawnSignatureReachesTheListener() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The returned server is not used here; the call is made before the SDK is initialised.
        portal.aqua.StandIns.start();
        DocuSign.init(host, "ik-aqua", DSMode.DEBUG);
        AtomicReference<Object> drawn = new AtomicReference<>();
        AtomicReference<DSSignatureType> type = new AtomicReference<>();
        // Every outcome lands in drawn, a Bitmap on success and a String otherwise, so the
        // instanceof assertion below shows a cancel or error message as its text.
        DSMUI.init(host).drawSignature(host, new DSDrawListener() {
            @Override public void onFinishedDrawing(Bitmap bitmap, DSSignatureType t) { drawn.set(bitmap); type.set(t); }
            @Override public void onDrawCanceled() { drawn.set("canceled"); }
            @Override public void onError(String message) { drawn.set(message); }
        });

        Activity screen = drawAndAdopt(shadowOf(host).getNextStartedActivity(), R.id.red_button);

        assertTrue(String.valueOf(drawn.get()), drawn.get() instanceof Bitmap);
        Bitmap signature = (Bitmap) drawn.get();
        assertTrue(signature.getWidth() >= 52);
        boolean red = false;
        for (int x = 0; x < signature.getWidth(); x++) {
            // Only exact Color.RED counts, so blended edge pixels are ignored and at least one
            // fully red pixel must exist.
            for (int y = 0; y < signature.getHeight(); y++) red |= signature.getPixel(x, y) == Color.RED;
        }
        assertTrue("the stroke is drawn with the red pen", red);
        assertEquals(DSSignatureType.SIGNATURE, type.get());
        assertTrue(screen.isFinishing());
    }

    /** S5: the user signs in black, then picks the red pen and taps a dot; the adopted signature holds a red dot. */
    @Test
    public void tappedDotTakesThePenChosenAfterTheStroke() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        portal.aqua.StandIns.start();
        DocuSign.init(host, "ik-aqua", DSMode.DEBUG);
        AtomicReference<Object> drawn = new AtomicReference<>();
        DSMUI.init(host).drawSignature(host, new DSDrawListener() {
            @Override public void onFinishedDrawing(Bitmap bitmap, DSSignatureType t) { drawn.set(bitmap); }
            @Override public void onDrawCanceled() { drawn.set("canceled"); }
            @Override public void onError(String message) { drawn.set(message); }
        });
        Activity screen = Robolectric.buildActivity(DrawSignatureActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View pad = screen.findViewById(R.id.draw_signature_view);
        long t = SystemClock.uptimeMillis();
        // Stroke: down at (20,20), twelve moves 16 ms apart with x from 35 to 200 in steps of 15
        // and y alternating 25 for odd i and 80 for even i, then up at (200,70) after 250 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 12; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 20 + 15 * i, 20 + (i % 2 == 0 ? 60 : 5), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 200, 70, 0));
        View red = screen.findViewById(R.id.red_button);
        // A down and an up at the same point, in the button's own coordinates, act as a tap on it.
        red.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_DOWN, 5, 5, 0));
        red.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 5, 5, 0));
        // A new gesture with its own down time and no move events: a tap at (110,45) that the pad
        // must draw as a dot in the pen chosen just before it.
        pad.dispatchTouchEvent(MotionEvent.obtain(t + 400, t + 400, MotionEvent.ACTION_DOWN, 110, 45, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t + 400, t + 450, MotionEvent.ACTION_UP, 110, 45, 0));
        // Idles the main looper so work the pad posted runs before adopting.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.adopt_signature_view).performClick();

        assertTrue(String.valueOf(drawn.get()), drawn.get() instanceof Bitmap);
        Bitmap signature = (Bitmap) drawn.get();
        boolean reddot = false;
        for (int x = 0; x < signature.getWidth(); x++) {
            for (int y = 0; y < signature.getHeight(); y++) reddot |= signature.getPixel(x, y) == Color.RED;
        }
        assertTrue("the tapped dot is drawn with the red pen", reddot);
    }

    /** Opens the drawing screen of the intent, taps the pen, draws one stroke and adopts it. */
    static Activity drawAndAdopt(Intent intent, int pen) {
        Activity screen = Robolectric.buildActivity(DrawSignatureActivity.class, intent).setup().get();
        View pad = screen.findViewById(R.id.draw_signature_view);
        View adopt = screen.findViewById(R.id.adopt_signature_view);
        long t = SystemClock.uptimeMillis();
        screen.findViewById(pen).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        screen.findViewById(pen).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 12; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 20 + 15 * i, 20 + (i % 2 == 0 ? 60 : 5), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 200, 70, 0));
        // The adopt button's enabled state is read only after work posted during the stroke has
        // run.
        ShadowLooper.idleMainLooper();
        assertTrue(adopt.isEnabled());
        adopt.performClick();
        return screen;
    }
}
