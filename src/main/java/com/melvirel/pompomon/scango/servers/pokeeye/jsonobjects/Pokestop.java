/*
 * Gson form of one pokestop in a PokeEye answer; boxed fields stay null when absent.
 */
package com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects;

public class Pokestop {

    public String id;
    public Double latitude;
    public Double longitude;

}
