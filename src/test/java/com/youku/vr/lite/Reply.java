package com.youku.vr.lite;

import com.youku.vr.lite.service.callback.ResponseCallback;

import java.util.function.Consumer;

/** A callback for tests: keeps what an interactor hands on; await() runs the main looper until that arrives. */
public final class Reply implements ResponseCallback<Object> {
    public Object value;
    public Integer code;
    public String msg;

    @Override
    public void onResponse(Object response) {
        value = response;
    }

    @Override
    public void onErrorResponse(int statusCode, String message) {
        code = statusCode;
        msg = message;
    }

    /** Hands this callback to an interactor's request, then awaits the reply. */
    public <T> T await(Consumer<Reply> request) throws InterruptedException {
        request.accept(this);
        return await();
    }

    /** Waits up to 10 s for a response or an error; returns the response (null after an error). */
    @SuppressWarnings("unchecked")
    public <T> T await() throws InterruptedException {
        ServerRule.await(() -> value != null || code != null);
        return (T) value;
    }
}
