/*
 * Recycles the runner objects that deliver image-load results to listeners, keeping up to six idle
 * FinishRunner and six idle DelayFinishRunner instances in two fixed-size stacks. A caller takes a
 * runner with getIdleFinishRunner or getIdleDelayFinishRunner, fills it with pack, and the
 * runner's call later notifies the listeners. After notifying, call clears the runner's references
 * and pushes it back onto its stack if there is room. Each stack count is volatile so that an
 * unlocked check can skip the lock, and it is checked again while holding the stack's array as the
 * lock.
 */
package cn.zenrevik.base.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.LinkedList;

public final class ImageNotifyRunner {
    /**
     * Capacity of each pool; a runner released while its pool already holds six is not stored and
     * is left to garbage collection.
     */
    private static final int RUNNER_BUFFER_MAX = 6;
    /**
     * Number of idle runners in the delay pool, which is also the index of the next free slot;
     * volatile so that the unlocked pre-checks see recent writes.
     */
    private static volatile int delayFinishRunnerNextPos;
    private static volatile int finishRunnerNextPos;
    /**
     * Stack of idle runners, also used as the lock for that pool; slots below the count are filled
     * and the rest are null.
     */
    private static DelayFinishRunner[] delayFinishRunners;
    private static FinishRunner[] finishRunners;

    static {
        ImageNotifyRunner.finishRunnerNextPos = 0;
        ImageNotifyRunner.finishRunners = new FinishRunner[RUNNER_BUFFER_MAX];
        ImageNotifyRunner.delayFinishRunnerNextPos = 0;
        ImageNotifyRunner.delayFinishRunners = new DelayFinishRunner[RUNNER_BUFFER_MAX];
    }

    /**
     * Pops the most recently released runner, or creates a new one when the pool is empty. The
     * first check avoids locking an empty pool, and the second check under the lock matters
     * because another thread may take the last runner in between. Example: with a count of 2, the
     * count becomes 1 and slot 1 is returned and set to null.
     */
    public static DelayFinishRunner getIdleDelayFinishRunner() {
        if (ImageNotifyRunner.delayFinishRunnerNextPos == 0) {
            return new DelayFinishRunner();
        }
        synchronized (delayFinishRunners) {
            if (ImageNotifyRunner.delayFinishRunnerNextPos == 0) {
                return new DelayFinishRunner();
            }
            --ImageNotifyRunner.delayFinishRunnerNextPos;
            DelayFinishRunner runner = ImageNotifyRunner.delayFinishRunners[ImageNotifyRunner
                    .delayFinishRunnerNextPos];
            // Clearing the slot stops the pool from referencing a runner that is now in use.
            ImageNotifyRunner.delayFinishRunners[ImageNotifyRunner.delayFinishRunnerNextPos] = null;
            return runner;
        }
    }

    /**
     * Same pop-or-create logic as getIdleDelayFinishRunner, applied to the FinishRunner pool.
     */
    public static FinishRunner getIdleFinishRunner() {
        if (ImageNotifyRunner.finishRunnerNextPos == 0) {
            return new FinishRunner();
        }
        synchronized (finishRunners) {
            if (ImageNotifyRunner.finishRunnerNextPos == 0) {
                return new FinishRunner();
            }
            --ImageNotifyRunner.finishRunnerNextPos;
            FinishRunner runner = ImageNotifyRunner.finishRunners[ImageNotifyRunner.finishRunnerNextPos];
            ImageNotifyRunner.finishRunners[ImageNotifyRunner.finishRunnerNextPos] = null;
            return runner;
        }
    }

    /**
     * Delivers one result to one listener, passing null for the bitmap argument.
     */
    public static class FinishRunner extends MessageManager.Runner {
        private ImageLoadListener listener;
        private boolean bSuccess;
        private String key;
        private String filePath;
        private Object extraObj;

        @Override
        public final void call() {
            // The listener must have been set by pack before call runs, because it is dereferenced
            // without a null check.
            this.listener.onGetPicFinish(this.bSuccess, this.key, this.filePath, this.extraObj, null);
            // Dropping the references stops a pooled runner from keeping the listener, key, path
            // and extra object alive.
            this.listener = null;
            this.key = null;
            this.filePath = null;
            this.extraObj = null;
            // Returns this runner to the pool, checking again under the lock because another
            // thread may fill the last slot after the first check.
            if (ImageNotifyRunner.finishRunnerNextPos < RUNNER_BUFFER_MAX) {
                synchronized (ImageNotifyRunner.finishRunners) {
                    if (ImageNotifyRunner.finishRunnerNextPos < RUNNER_BUFFER_MAX) {
                        ImageNotifyRunner.finishRunners[ImageNotifyRunner.finishRunnerNextPos] = this;
                        ++ImageNotifyRunner.finishRunnerNextPos;
                    }
                }
            }
        }

        /**
         * Returns this so the call can be chained directly after getIdleFinishRunner.
         */
        public FinishRunner pack(ImageLoadListener listener, boolean bSuccess, String key, String filePath,
                                 Object extraObj) {
            this.listener = listener;
            this.bSuccess = bSuccess;
            this.key = key;
            this.filePath = filePath;
            this.extraObj = extraObj;
            return this;
        }
    }

    /**
     * Delivers one result to every observer in a list, supplying each observer with a bitmap.
     */
    public static class DelayFinishRunner extends MessageManager.Runner {
        private LinkedList<ImageLoadImpl.ObserverInfo> obsvrs;
        private boolean bSuccess;
        private String key;
        private String filePath;

        @Override
        public final void call() {
            Bitmap bm = null;
            // obsvrs must have been set by pack; observers whose listener is null are skipped.
            for (ImageLoadImpl.ObserverInfo info : obsvrs) {
                if (info.listener != null) {
                    if (info.bAutoLoad) {
                        // The cache is queried only for a non-empty path and only while bm is
                        // still null, so later auto-load observers reuse the first bitmap found,
                        // whatever their isScale.
                        if (!TextUtils.isEmpty(filePath) && bm == null) {
                            bm = ImageManager.getInstance().getCacheBitmap(filePath, info.isScale);
                        }
                    } else {
                        // Each non-auto-load observer loads the bitmap again and replaces bm,
                        // which later auto-load observers then receive.
                        bm = ImageManager.getInstance().loadLocalBitmap(filePath, info.isScale);
                    }

                    info.listener.onGetPicFinish(this.bSuccess, this.key, this.filePath, info.extraObj, bm);
                }
            }
            obsvrs = null;
            key = null;
            filePath = null;
            // Returns this runner to its pool, using the same double check as FinishRunner.
            if (ImageNotifyRunner.delayFinishRunnerNextPos < RUNNER_BUFFER_MAX) {
                synchronized (ImageNotifyRunner.delayFinishRunners) {
                    if (ImageNotifyRunner.delayFinishRunnerNextPos < RUNNER_BUFFER_MAX) {
                        delayFinishRunners[ImageNotifyRunner.delayFinishRunnerNextPos] = this;
                        ++ImageNotifyRunner.delayFinishRunnerNextPos;
                    }
                }
            }
        }


        /**
         * Returns this so the call can be chained directly after getIdleDelayFinishRunner.
         */
        public DelayFinishRunner pack(LinkedList<ImageLoadImpl.ObserverInfo> obsvrs, boolean bSuccess, String key, String filePath) {
            this.obsvrs = obsvrs;
            this.bSuccess = bSuccess;
            this.key = key;
            this.filePath = filePath;
            return this;
        }
    }
}
