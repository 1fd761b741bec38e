/*
 * Opens the about page on click by starting AboutPageActivity through the owning settings
 * fragment, using that fragment's host activity as the Intent context.
 */
package com.melvirel.pompomon.scango.map;

import android.content.Intent;
import android.view.View;

import com.melvirel.pompomon.scango.AboutPageActivity;

final class AboutButtonListener implements View.OnClickListener
{
    final SettingsFragment fragment;

    AboutButtonListener(SettingsFragment settingsFragment)
    {
        fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view)
    {
        Intent aboutIntent = new Intent(fragment.activity, AboutPageActivity.class);
        fragment.startActivity(aboutIntent);
    }
}
