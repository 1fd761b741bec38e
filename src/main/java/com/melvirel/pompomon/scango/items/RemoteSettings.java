/*
 * Carries the remote settings as read-only values that Gson fills from the file. Fields absent
 * from the file stay null, which is why captcha is an Integer and hasRemoteMsg checks for null
 * before length.
 */
package com.melvirel.pompomon.scango.items;

/**
 * The remote settings file as Gson reads it: the current app version, an optional message for
 * every user and the optional daily captcha count.
 */
public final class RemoteSettings {
    private String version;
    private String msg;
    private Integer captcha;

    public final String getVersion() {
        return version;
    }

    public final String getMsg() {
        return msg;
    }

    /**
     * True when the file carries a message that is not empty.
     */
    public final boolean hasRemoteMsg() {
        return msg != null && msg.length() > 0;
    }

    /**
     * Null when the file has no captcha entry.
     */
    public final Integer getCaptcha() {
        return captcha;
    }
}
