/*
 * A lazily created shared pool of four worker threads; addTask queues each task, so at most four
 * run at once while later ones wait their turn.
 */
package com.ralvitor.util.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads that run the network requests.
 */
public class ThreadPool {

	private static ThreadPool instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(4);

	public static synchronized ThreadPool getInstance() {
		if (instance == null)
			instance = new ThreadPool();
		return instance;
	}

	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
