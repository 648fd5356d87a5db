package com.braririx.companion.network;

/**
 * Receives the outcome of a server request through one of two callbacks.
 */
public interface APIHelperListener {
    /**
     * Called after a successful request to the server.
     */

    public void onSuccess(ResponseItem response, String title, String message);

    /**
     * Called after a failed request to the server.
     */
    public void onFailure(ResponseItem response);
}
