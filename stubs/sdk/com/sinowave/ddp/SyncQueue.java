// Stand-in for sinowave ddp (com.sinowave.ddp.SyncQueue): a bounded exchange of buffers between a producer and a consumer thread.
package com.sinowave.ddp;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Two queues of at most capacity buffers: the consumer puts empty buffers in (Consumer_Put), the
 * producer takes one (Producer_Get), fills it and hands it over (Producer_Put), and the consumer
 * takes the filled ones (Consumer_Get). The Get calls wait up to timeoutMs and return null when
 * nothing came.
 */
public class SyncQueue<T> {
	private final ArrayBlockingQueue<T> mFree;
	private final ArrayBlockingQueue<T> mFilled;

	public SyncQueue(int capacity) {
		mFree = new ArrayBlockingQueue<>(Math.max(1, capacity));
		mFilled = new ArrayBlockingQueue<>(Math.max(1, capacity));
	}

	public T Producer_Get(long timeoutMs) throws InterruptedException {
		return mFree.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	public void Producer_Put(T item) throws InterruptedException {
		mFilled.put(item);
	}

	public T Consumer_Get(long timeoutMs) throws InterruptedException {
		return mFilled.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	public void Consumer_Put(T item) throws InterruptedException {
		mFree.put(item);
	}
}
