/*
 * Carries one sighting's identifiers, position, timing and four stat values, decides when it has
 * expired, and renders it as a map marker bitmap. The marker builder reads the active filter
 * profile from ProfileListSingletonNew, so a per-id timer setting there overrides the default
 * passed in. The time text comes from PokemonScanUtils.formatTimeLeftOrUnknown.
 */
package com.melvirel.pompomon.scango.items;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.ProfileListSingletonNew;
import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.SpriteCache;
import com.google.maps.android.ui.IconGenerator;

public final class PokemonSighting {
    public long spawnId;
    public long encounterId;
    public int pokemonId;
    public String pokemonName;
    public GeoPoint position;

    /**
     * These are boxed, but hasExpiration and isExpired unbox them, so both must be non-null before
     * those calls.
     */
    public Long expirationTime;
    public Long firstSeenTime;

    public Integer attack;
    public Integer defense;
    public Integer stamina;
    public Integer iv;

    /**
     * hasExpiration treats an expirationTime equal to this value as having no expiration.
     */
    public static long UNSET_VALUE = 1;
    public static long UNSET_TIMESTAMP = 1;

    public PokemonSighting()
    {
    }

    /**
     * The first argument is stored as encounterId, and spawnId always starts at -1 here.
     */
    public PokemonSighting(long id, int pokemonId, String pokemonName, GeoPoint currentPosition,
                           Long expirationTime, Long firstSeenTime, Integer value1, Integer value2, Integer value3, Integer value4)
    {
        this.spawnId = -1;
        this.encounterId = id;
        this.pokemonId = pokemonId;
        this.pokemonName = pokemonName;
        this.position = currentPosition;
        this.expirationTime = expirationTime;
        this.firstSeenTime = firstSeenTime;
        // value1 to value4 are stored as attack, defense, stamina and iv, in that order.
        this.attack = value1;
        this.defense = value2;
        this.stamina = value3;
        this.iv = value4;
    }

    public final boolean hasExpiration()
    {
        // The Long is unboxed for the comparison; with UNSET_VALUE at 1, any stored time other
        // than 1 counts as an expiration.
        return expirationTime != UNSET_VALUE;
    }

    // Expired when past its expiration time, or first seen more than an hour ago
    public boolean isExpired(long currentTimestamp)
    {
        // The age test uses the device clock rather than currentTimestamp. One hour is 3,600,000
        // ms, and an age of exactly that already counts as expired.
        return (hasExpiration() && expirationTime < currentTimestamp) || (System.currentTimeMillis() - firstSeenTime >= (1000 * 60 * 60));
    }

    public final void logDetails()
    {
        StringBuilder s = new StringBuilder();
        s.append("id:").append(spawnId).append(" - ");
        s.append("encounter:").append(encounterId).append(" - ");
        s.append("pokeid:").append(pokemonId).append(" - ");
        s.append("name:").append(pokemonName).append(" - ");
        s.append("position:")
                .append("(").append(position.latitude).append(",").append(position.longitude).append(")").append(" - ");
        s.append("expiration:").append(expirationTime).append(" - ");
        s.append("first_seen: ").append(firstSeenTime);
    }

    public Bitmap createMarkerIcon(Activity activity, SpriteCache spriteCache, int timerVisibility)
    {

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent because the view is only drawn into a bitmap by IconGenerator.
        LinearLayout parent = (LinearLayout)inflater.inflate(R.layout.pokemon_marker_layout,null, false);
        TextView timerTextView = (TextView)parent.findViewById(R.id.text_expire);
        ProfileListSingletonNew instance = ProfileListSingletonNew.getInstance(activity);
        FilterProfileNew filterProfileNew = instance.getProfile(instance.getActiveProfile());

        // Example: a default of 1 with a profile override of 3 hides the timer; without an
        // override, the argument is used.
        int finalTimerType = timerVisibility;
        if(!filterProfileNew.isUsingDefaultTimerVisibility(this.pokemonId)) {
            finalTimerType = filterProfileNew.getTimerVisibility(this.pokemonId);
        }

        // 1 paints the timer on white, 2 on transparent, and 3 hides it; any other value keeps the
        // layout's own styling.
        switch(finalTimerType) {
            case 1:
                timerTextView.setBackground( ContextCompat.getDrawable( activity, R.color.white ) );
                break;
            case 2:
                timerTextView.setBackground(ContextCompat.getDrawable(activity, R.color.full_transparent));
                break;
            case 3:
                timerTextView.setVisibility(View.GONE);
                break;
        }

        ImageView imageView = (ImageView)parent.findViewById(R.id.img_icon);
        Bitmap bitmap = spriteCache.getSprite(this.pokemonId);
        imageView.setImageBitmap(bitmap);
        // A hidden timer gets no text.
        if(finalTimerType != 3) timerTextView.setText(PokemonScanUtils.formatTimeLeftOrUnknown(this.expirationTime));
        IconGenerator iconFactory = new IconGenerator(activity);
        iconFactory.setContentView(parent);
        // A null background leaves only the inflated layout in the generated bitmap.
        iconFactory.setBackground(null);
        return iconFactory.makeIcon();
    }

}
