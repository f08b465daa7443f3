/*
 * Runs queued jobs one at a time on a single worker thread, oldest first. start must come before
 * addJob, which drops jobs while no worker exists. An idle worker waits on the mThread monitor,
 * and addJob and stop wake it. A job whose doWork returns false goes back to the tail until its
 * retry limit, and stop blocks, polling with RenveNia.sleep(200), until the worker clears mThread.
 */
package com.RenveNia;

import java.util.ArrayDeque;
import java.util.Queue;

public class WmThreadJob {
	public static interface Job {
		public boolean doWork(Job job);

		public int getRetryCount();

		public void addRetryCount();
	};

	private volatile Thread mThread = null;
	private volatile boolean mThreadExit = false;
	private Queue<Job> mQueueJob = new ArrayDeque<Job>();
	private int mMaxJob = 1000;
	/**
	 * 0 or less means failed jobs are retried without limit.
	 */
	private int mMaxRetryCount = -1;

	public WmThreadJob(int maxJob, int maxRetryCount) {
		mMaxJob = maxJob;
		mMaxRetryCount = maxRetryCount;
	}

	public void start() {
		mThreadExit = false;
		mThread = new Thread(new WorkRunnable());
		mThread.start();
	}

	public void stop() {
		mThreadExit = true;

		// 通知线程
		synchronized (mThread) {
			mThread.notifyAll();
		}

		// 等待线程退出
		while (mThread != null) {
			RenveNia.sleep(200);
		}
	}

	public void addJob(Job job) {
		if (mThread == null || mQueueJob == null) return ;

		synchronized (mQueueJob) {
			// A full queue drops the job silently.
			if (mQueueJob.size() < mMaxJob) mQueueJob.offer(job);
		}

		// 通知线程
		synchronized (mThread) {
			mThread.notifyAll();
		}
	}

	// 工作线程
	private class WorkRunnable implements Runnable {
		public void run() {
			while (!mThreadExit) {
				try {
					Job job = null;
					synchronized (mQueueJob) {
						job = mQueueJob.poll();
					}

					if (job != null) {// 执行工作项
						boolean finished = job.doWork(job);
						if (!finished) {// 未完成
							// 增加重试计数
							job.addRetryCount();
							// 判断重试次数，如果有必要
							if (mMaxRetryCount <= 0 || job.getRetryCount() < mMaxRetryCount) {
								synchronized (mQueueJob) {
									mQueueJob.offer(job);
								}
							}
						}
					} else {// 无工作项
						// 使用唤醒机制等通知
						synchronized (mThread) {
							// Sleeps until addJob or stop calls notifyAll on mThread; a job queued or a stop
							// asked before the wait is seen here, so its notice is not lost.
							while (!mThreadExit) {
								synchronized (mQueueJob) {
									if (!mQueueJob.isEmpty()) break;
								}
								mThread.wait();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mThread = null;
		}
	}
}
