package cn.zenrevik.core.messagemgr;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Observer lists per MessageID, and a way to run work on the main thread (or on the thread of a
 * given Handler). Async calls are posted to the target looper. Sync calls run at once when made on
 * the target thread; from any other thread they are posted and the caller blocks until they have
 * run.
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EnumMap<MessageID, List<IObserverBase>> observers =
            new EnumMap<MessageID, List<IObserverBase>>(MessageID.class);

    /**
     * Work for the main thread or a handler thread. A Runner is also a plain Runnable, so it can
     * be handed to a thread pool as well.
     */
    public static abstract class Runner implements Runnable {
        /** Free for the creator, e.g. to tell whether the request it belongs to is still current. */
        protected int callVersion;

        public Runner() {
        }

        public Runner(int callVersion) {
            this.callVersion = callVersion;
        }

        @Override
        public void run() {
            call();
        }

        public abstract void call();
    }

    /**
     * One notification. call() is invoked once per attached observer, with ob set to it.
     */
    public static abstract class Caller<T extends IObserverBase> {
        public T ob;

        public abstract void call();
    }

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return instance;
    }

    /**
     * Attaching an observer that is already attached to id does nothing.
     */
    public void attachMessage(MessageID id, IObserverBase observer) {
        synchronized (observers) {
            List<IObserverBase> list = observers.get(id);
            if (list == null) {
                list = new ArrayList<IObserverBase>();
                observers.put(id, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public void detachMessage(MessageID id, IObserverBase observer) {
        synchronized (observers) {
            List<IObserverBase> list = observers.get(id);
            if (list != null) {
                list.remove(observer);
            }
        }
    }

    /** Notifies the observers of id on the main thread and returns once all were called. */
    public <T extends IObserverBase> void syncNotify(final MessageID id, final Caller<T> caller) {
        runSync(mainHandler, new Runnable() {
            @Override
            public void run() {
                callObservers(id, caller);
            }
        });
    }

    /** Notifies the observers attached to id when the main looper gets to it. */
    public <T extends IObserverBase> void asyncNotify(final MessageID id, final Caller<T> caller) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callObservers(id, caller);
            }
        });
    }

    public void syncRun(Runner runner) {
        runSync(mainHandler, runner);
    }

    public void asyncRun(Runner runner) {
        mainHandler.post(runner);
    }

    public void asyncRun(int delayMs, Runner runner) {
        mainHandler.postDelayed(runner, delayMs);
    }

    public void syncRunTargetHandler(Handler handler, Runner runner) {
        runSync(handler, runner);
    }

    public void asyncRunTargetHandler(Handler handler, Runner runner) {
        handler.post(runner);
    }

    public void asyncRunTargetHandler(Handler handler, int delayMs, Runner runner) {
        handler.postDelayed(runner, delayMs);
    }

    /**
     * Works on a copy of the list, since observers often detach themselves from inside a callback.
     */
    @SuppressWarnings("unchecked")
    private <T extends IObserverBase> void callObservers(MessageID id, Caller<T> caller) {
        List<IObserverBase> copy;
        synchronized (observers) {
            List<IObserverBase> list = observers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            copy = new ArrayList<IObserverBase>(list);
        }
        for (IObserverBase ob : copy) {
            caller.ob = (T) ob;
            caller.call();
        }
    }

    /**
     * Runs r on the handler's thread and waits for it. Returns at once if the handler's looper has
     * quit and refuses the post, and once its thread has ended if the looper quits before r runs.
     */
    private static void runSync(Handler handler, final Runnable r) {
        if (Looper.myLooper() == handler.getLooper()) {
            r.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        boolean posted = handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    done.countDown();
                }
            }
        });
        if (!posted) {
            return;
        }
        boolean interrupted = false;
        while (true) {
            try {
                if (done.await(100, TimeUnit.MILLISECONDS) || !handler.getLooper().getThread().isAlive()) {
                    break;
                }
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
