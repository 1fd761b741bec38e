/*
 * Contract that each server client implements: a killed flag with request cancellation, then ping,
 * point search, two-point crowd search, scan and cache calls. These calls report through
 * MyRequestResult and append to lists the caller owns. The int constants below identify the
 * servers.
 */
package com.melvirel.pompomon.scango.servers;

import android.content.Context;

import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;

import java.util.ArrayList;

public interface ApiInterface {

    boolean isKilled();

    void setKilled(boolean killed);

    void cancelRequests();

    boolean ping(MyRequestResult mri);

    /**
     * In the implementation shown, serverType is stamped on every DBRequest added to
     * dBRequestList, and each decoded sighting is appended to pokeList.
     */
    boolean search (Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType);

    boolean crowdSearch(Context context, GeoPoint geoPoint1, GeoPoint geoPoint2, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType);

    boolean scan (Context context, double lat, double lon, MyRequestResult mri);

    boolean cache (Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList);

    //Servers
    int POKEYE = 1;
    int FASTPOKEMAP = 2;
    int POKESTUMBLE = 3;
    int OPENPOKEMAP = 4;
    int DWYNR = 5;

    int SKIPLAGGED = 101;

}
