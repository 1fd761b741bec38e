/*
 * Mutable holder a client fills in during one call: execute sets success, scan sets inProgress,
 * and search, cache and ping store the response text.
 */
package com.melvirel.pompomon.scango.servers;

/**
 * Outcome of a call to a server client: whether it succeeded, whether the server is still working
 * on it (polled again while true), and the raw response.
 */
public class MyRequestResult {
    /**
     * Java default false until a call sets it.
     */
    private boolean success;
    private boolean inProgress;
    private String response;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
