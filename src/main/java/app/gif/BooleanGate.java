/*
 * A reusable flag that threads can block on until another thread sets it true; waiting, setting
 * and clearing all hold the object's lock.
 */
package app.gif;

public class BooleanGate {
    public volatile boolean value = false;

    public synchronized void waitAwhile() throws InterruptedException {
        while (!value) {
            wait();
        }
    }

    public synchronized void reset() {
        value = false;
    }

    public synchronized void signal() {
        boolean oldValue = value;
        value = true;
        // Only a false-to-true change notifies, and notify wakes just one waiter.
        if (!oldValue) {
            notify();
        }
    }

    public synchronized void set(boolean value) {
        if (value) {
            signal();
        } else {
            reset();
        }
    }
}
