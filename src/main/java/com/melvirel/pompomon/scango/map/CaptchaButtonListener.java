/*
 * Starts CaptchaActivity from the settings fragment and passes CaptchaActivity.MODE_DONATION under
 * the Intent extra "mode"; the clicked view itself is ignored.
 */
package com.melvirel.pompomon.scango.map;

import android.content.Intent;
import android.view.View;

import com.melvirel.pompomon.scango.CaptchaActivity;

final class CaptchaButtonListener implements View.OnClickListener
{
    final SettingsFragment fragment;
    CaptchaButtonListener(SettingsFragment settingsFragment)
    {
        fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view)
    {
        Intent captchaIntent = new Intent(fragment.activity, CaptchaActivity.class);
        captchaIntent.putExtra("mode", CaptchaActivity.MODE_DONATION);
        fragment.startActivity(captchaIntent);
    }
}
