package com.solrano.home.db;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.LinkedList;

/**
 * Runs posted runnables on the main thread one at a time, in order: one per message, so input and
 * drawing get their turn between them. A runnable posted with postIdle runs only when the main
 * looper has nothing else to do.
 */
public class DeferredHandler {

	private final LinkedList<Runnable> mQueue = new LinkedList<Runnable>();
	private final MessageQueue mMessageQueue = Looper.getMainLooper().getQueue();
	private final Impl mHandler = new Impl();

	private class Impl extends Handler implements MessageQueue.IdleHandler {

		Impl() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			Runnable r;
			synchronized (mQueue) {
				if (mQueue.size() == 0) {
					return;
				}
				r = mQueue.removeFirst();
			}
			r.run();
			synchronized (mQueue) {
				scheduleNextLocked();
			}
		}

		@Override
		public boolean queueIdle() {
			handleMessage(null);
			// removes this idle handler; the next idle runnable adds it again
			return false;
		}
	}

	/** Marks a runnable that waits for the looper to be idle. */
	private static class IdleRunnable implements Runnable {
		private final Runnable mRunnable;

		IdleRunnable(Runnable r) {
			mRunnable = r;
		}

		@Override
		public void run() {
			mRunnable.run();
		}
	}

	public void post(Runnable runnable) {
		synchronized (mQueue) {
			mQueue.add(runnable);
			if (mQueue.size() == 1) {
				scheduleNextLocked();
			}
		}
	}

	public void postIdle(Runnable runnable) {
		post(new IdleRunnable(runnable));
	}

	private void scheduleNextLocked() {
		if (mQueue.size() > 0) {
			Runnable peek = mQueue.getFirst();
			if (peek instanceof IdleRunnable) {
				mMessageQueue.addIdleHandler(mHandler);
			} else {
				mHandler.sendEmptyMessage(1);
			}
		}
	}
}
