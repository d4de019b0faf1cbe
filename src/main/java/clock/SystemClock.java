/*
 * Supplies the current wall-clock time in milliseconds through the Clock interface, with
 * getInstance lazily creating one shared instance on its first call.
 */
package clock;

public class SystemClock implements Clock {

    public static SystemClock instance = null;

    public static SystemClock getInstance() {
        if (instance == null) {
            instance = new SystemClock();
        }
        return instance;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
