/*
 * Checks that WmThread.start runs its callback on a thread other than the caller, waiting up to
 * five seconds on a latch.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class WmThreadTest {
	@Test public void startRunsCallbackOnWorker() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Thread[] ran = new Thread[1];
		new WmThread(param -> { ran[0] = Thread.currentThread(); done.countDown(); }).start();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), ran[0]);
	}
}
