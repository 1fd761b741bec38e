/*
 * Boxed so that a missing count reads as null rather than 0.
 */
package com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects;

/**
 * How many of each kind the answer holds.
 */
public class Total {

    public Integer pokemon;
    public Integer pokestop;
    public Integer gym;

}
