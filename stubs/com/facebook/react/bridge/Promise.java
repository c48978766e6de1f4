package com.facebook.react.bridge;

/**
 * Stand-in for React Native's Promise: what a native method hands back to JS.
 */
public interface Promise {

    void resolve(Object value);

    void reject(String message);

    void reject(Throwable throwable);
}
