// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps SDK): keeps the settings made.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public final void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
