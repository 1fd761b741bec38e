// Stand-in for Google Play services' com.google.android.gms.common.api.Api (the API token added
// to a GoogleApiClient, such as LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
    final String name;

    public Api(String name) {
        this.name = name;
    }
}
