/*
 * Credential holder whose constructor copies username into n and password into p.
 */
package com.melvirel.pompomon.scango.servers.dwynr.jsonobjects;

public class Accounts {

    public Accounts (String username, String password) {
        this.n = username;
        this.p = password;
    }

    public String n;
    public String p;
}
