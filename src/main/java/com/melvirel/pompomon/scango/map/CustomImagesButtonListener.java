/*
 * Opens CustomImagesActivity on click, building the Intent with the fragment's activity as context
 * and starting it through the fragment's own startActivity.
 */
package com.melvirel.pompomon.scango.map;

import android.content.Intent;
import android.view.View;

import com.melvirel.pompomon.scango.CustomImagesActivity;

final class CustomImagesButtonListener implements View.OnClickListener
{
    final SettingsFragment fragment;
    CustomImagesButtonListener(SettingsFragment settingsFragment)
    {
        fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view)
    {
        Intent downloadImages = new Intent(fragment.activity, CustomImagesActivity.class);
        fragment.startActivity(downloadImages);
    }
}
