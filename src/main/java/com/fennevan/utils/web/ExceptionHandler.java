package com.fennevan.utils.web;

/**
 * A functional interface for passing errors to a calling stack
 */
@FunctionalInterface
public interface ExceptionHandler {
    /**
     * Reports a failure and its code string up to whoever supplied the handler.
     */
    void onException(String code, Throwable throwable);
}
