/*
 * Reads the monotonic nanosecond clock as whole milliseconds, returned as a double.
 */
package omid.util;

import java.util.concurrent.TimeUnit;

public final class Clock {

    public static double nowMillis() {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }
}
