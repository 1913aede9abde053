package com.valvivio.gsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Dispatcher {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * Runs the task on a background thread of a shared pool.
     */
    public static void runAsync(Runnable task) {
        pool.execute(task);
    }
}
