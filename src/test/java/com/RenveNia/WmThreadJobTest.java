/*
 * Drives WmThreadJob, built with 10 and a retry limit of 3 or 0, using jobs that succeed on their
 * Nth run. CountJob counts runs and retries. waitFor polls for about five seconds and then waits
 * longer, so that a surplus run would show. The tests cover the retry limit, jobs dropped after
 * stop, and jobs added right after start across many instances.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class WmThreadJobTest {
	static class CountJob implements WmThreadJob.Job {
		final int okAt;
		/**
		 * The worker increments runs while the test thread reads it, so it is volatile.
		 */
		volatile int runs;
		int retries;
		CountJob(int okAt) { this.okAt = okAt; }
		public boolean doWork(WmThreadJob.Job job) { return ++runs >= okAt; }
		public int getRetryCount() { return retries; }
		public void addRetryCount() { retries++; }
	}

	private static void waitFor(CountJob job, int runs) throws Exception {
		// 250 polls of 20 ms give about five seconds before the assertions decide.
		for (int i = 0; i < 250 && job.runs < runs; i++) Thread.sleep(20);
		Thread.sleep(200); // room for an unwanted extra run
	}

	@Test public void runsJobsAndRetriesFailedUpToLimit() throws Exception {
		WmThreadJob jobs = new WmThreadJob(10, 3);
		jobs.start();
		Thread.sleep(100); // worker waiting
		CountJob ok = new CountJob(1), never = new CountJob(99);
		jobs.addJob(never);
		jobs.addJob(ok);
		waitFor(never, 3);
		jobs.stop();
		assertEquals(1, ok.runs);
		// With a limit of 3 the failing job runs exactly three times, and the job queued after it
		// still runs once.
		assertEquals(3, never.runs);
		jobs.addJob(ok); // dropped once stopped
		Thread.sleep(50);
		assertEquals(1, ok.runs);
	}

	@Test public void keepsAJobAddedRightAfterStart() throws Exception {
		List<WmThreadJob> started = new ArrayList<>();
		List<CountJob> added = new ArrayList<>();
		for (int round = 0; round < 300; round++) {
			WmThreadJob jobs = new WmThreadJob(10, 3);
			jobs.start();
			CountJob job = new CountJob(1);
			jobs.addJob(job);
			started.add(jobs);
			added.add(job);
		}
		// Waits about two seconds for every job to run, then stops all 300 instances in parallel
		// so the stops don't add up in time.
		for (int i = 0; i < 100 && added.stream().anyMatch(j -> j.runs == 0); i++) Thread.sleep(20);
		long lost = added.stream().filter(j -> j.runs == 0).count();
		List<Thread> stops = new ArrayList<>();
		for (WmThreadJob jobs : started) stops.add(new Thread(jobs::stop));
		for (Thread t : stops) t.start();
		for (Thread t : stops) t.join();
		assertEquals(0, lost);
	}

	@Test public void noLimitRetriesUntilDone() throws Exception {
		// A limit of 0 allows unlimited retries, so the job reruns until its fifth run succeeds.
		WmThreadJob jobs = new WmThreadJob(10, 0);
		jobs.start();
		Thread.sleep(100);
		CountJob fifth = new CountJob(5);
		jobs.addJob(fifth);
		waitFor(fifth, 5);
		jobs.stop();
		assertEquals(5, fifth.runs);
	}
}
