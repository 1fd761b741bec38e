/*
 * Gson form of a scango backend answer; second is boxed, so it reads null when absent.
 */
package com.melvirel.pompomon.scango.servers.scangobackend.jsonobject;

/**
 * success is 1 when the backend accepted the call. second is set only by the second call.
 */
public class MainJson {

    public int success;
    public Integer second;

}
