/*
 * Holds one scan-server request as plain mutable fields, so a serializer can fill it through the
 * empty constructor or code can build it from a server id and a time.
 */
package com.melvirel.pompomon.scango.items;

/**
 * One request made to a scan server, kept in the requests table and sent to the backend as JSON.
 * code is null for a successful request.
 */
public final class DBRequest {
    private int serverId;
    private long time;
    private boolean successful;
    private String code;

    public DBRequest() {
    }

    /**
     * Only the server and the time are set here, so successful starts false and code starts null
     * until the setters run.
     */
    public DBRequest(int serverType, long time) {
        this.serverId = serverType;
        this.time = time;
    }

    public final int getServerId() {
        return serverId;
    }

    public final void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public final long getTime() {
        return time;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final boolean isSuccessful() {
        return successful;
    }

    public final void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }
}
