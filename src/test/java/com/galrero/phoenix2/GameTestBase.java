package com.galrero.phoenix2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import gamelib.GameLibrary;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Clears what the game library stand-in received, and runs what is posted to the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    @Before
    public void clearGameLibraryCalls() {
        GameLibrary.calls.clear();
    }

    static List<String> calls() {
        synchronized (GameLibrary.calls) {
            return new ArrayList<>(GameLibrary.calls);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 5000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out; the game library received " + calls());
            }
            Thread.sleep(5);
            idle();
        }
    }
}
