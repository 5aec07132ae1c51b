package com.cybelio.yo_video.api;

/**
 * Callback for an API request: onSuccess receives the result object, onError receives a message.
 */
public interface APIResponseListener {

    void onSuccess(Object object);

    void onError(String message);
}
