/*
 * startToolkit must run before onFx. onFx queues a task on the JavaFX thread and blocks the caller
 * until the task's result or exception arrives.
 */
package com.fennevan.utils.jfxGUI;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once (headless under Monocle, see the pom) and runs code on its thread.
 */
final class FxTestSupport {
    private static boolean started;

    private FxTestSupport() {
    }

    /**
     * The lock and the started flag let several test classes call this safely, since
     * Platform.startup throws when it is called twice.
     */
    static synchronized void startToolkit() {
        if (!started) {
            Platform.startup(() -> { });
            // Keeps the toolkit running after the last window closes, so later tests can still use
            // it.
            Platform.setImplicitExit(false);
            started = true;
        }
    }

    static <T> T onFx(Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        // Waits at most ten seconds: a task failure surfaces as ExecutionException and a timeout
        // as TimeoutException.
        return result.get(10, TimeUnit.SECONDS);
    }
}
