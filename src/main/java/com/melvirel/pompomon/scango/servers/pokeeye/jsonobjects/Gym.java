/*
 * Gson form of one gym in a PokeEye answer; boxed fields stay null when absent.
 */
package com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects;

public class Gym {

    public String id;
    public Double latitude;
    public Double longitude;
    public Integer team;

}
