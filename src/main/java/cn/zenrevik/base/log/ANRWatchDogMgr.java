/*
 * Keeps at most one ANRWatchDog thread watching the main thread, starting it asynchronously
 * through MessageManager and stopping it by interrupting it.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.core.messagemgr.MessageManager;

import com.github.anrwatchdog.ANRWatchDog;

/**
 * 主线程看门狗
 */
public class ANRWatchDogMgr {
	private static volatile ANRWatchDog anrWatchDog;

	public static boolean isRuning(){
		return anrWatchDog != null && anrWatchDog.isAlive();
	}

	public static void start(){
		MessageManager.getInstance().asyncRun(
				new MessageManager.Runner() {
					@Override
					public void call() {
						// Locks the same monitor as stop, and stops any current watchdog before
						// replacing it.
						synchronized (ANRWatchDogMgr.class) {
							stop();
							anrWatchDog = new ANRWatchDog();
							anrWatchDog.start();
						}
					}
				}
			);
	}

	public static synchronized void stop(){
		if (isRuning()) {
			anrWatchDog.interrupt();
			anrWatchDog = null;
		}
	}


}
