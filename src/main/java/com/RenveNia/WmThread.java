/*
 * Runs a callback once on its own thread, passing null; after the callback returns mThread is
 * cleared, so later start calls do nothing.
 */
package com.RenveNia;

public class WmThread {
	public static interface Callback {
		public void onCall(Object param);
	}

	private Thread mThread = null;
	private Callback mCallback = null;

	public WmThread(Callback cb) {
		mCallback = cb;
		mThread = new Thread(new WorkRunnable());
	}

	public void start() {
		if (mThread != null) mThread.start();
	}

	// 工作线程
	private class WorkRunnable implements Runnable {
		public void run() {
			mCallback.onCall(null);
			mThread = null;
		}
	}
}
