/*
 * Polls the condition, idling the main looper and sleeping 10 ms between tries, for at most 500
 * tries. It then asserts the condition, so a wait that never succeeds fails the test.
 */
package com.alridex.veda;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

public class MainLooper {

    /** Runs the main looper until the condition holds, as replies from the servers arrive on it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
