package com.facebook.react.bridge;

/**
 * Stand-in for React Native's PromiseImpl: resolve calls the first callback with the value,
 * reject calls the second with the error's message.
 */
public class PromiseImpl implements Promise {

    private final Callback resolve;
    private final Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        resolve.invoke(value);
    }

    @Override
    public void reject(String message) {
        reject.invoke(message);
    }

    @Override
    public void reject(Throwable throwable) {
        reject.invoke(throwable.getMessage());
    }
}
