/*
 * One cached thread pool that takes network and disk work off the caller's thread, creating
 * threads on demand and reusing idle ones.
 */
package com.quaneren.phonelocation.net.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    private static final ExecutorService NETWORK_IO = Executors.newCachedThreadPool();

    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }
}
