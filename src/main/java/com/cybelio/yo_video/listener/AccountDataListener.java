/*
 * Callback for an account request, with a CustomerModel on success and a message string on
 * failure.
 */
package com.cybelio.yo_video.listener;

import com.cybelio.yo_video.model.CustomerModel;

public interface AccountDataListener {
    public void onSuccess(CustomerModel response);

    public void onError(String message);
}
