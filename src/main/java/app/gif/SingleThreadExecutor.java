/*
 * Scheduled executor with one core thread, shared through an instance that the nested holder class
 * creates when getInstance first touches it.
 */
package app.gif;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public final class SingleThreadExecutor extends ScheduledThreadPoolExecutor {

    public static final class Holder {
        public static final SingleThreadExecutor INSTANCE = new SingleThreadExecutor();

        public static SingleThreadExecutor get() {
            return INSTANCE;
        }
    }

    public static SingleThreadExecutor getInstance() {
        return Holder.get();
    }

    public SingleThreadExecutor() {
        // DiscardPolicy drops rejected tasks silently instead of throwing.
        super(1, new ThreadPoolExecutor.DiscardPolicy());
    }

}
