package com.veldatia.mylockscreen;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement server and waits for answers that arrive on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() {
        server.LockServer.start();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Answers are posted to the main looper and only run when it idles.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that is met wins even
            // at the last moment.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // The short sleep lets background threads make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
