/*
 * Opens NewOrEditFilterProfileActivity in new mode when the new-profile button is pressed. No
 * profile name is passed, and the fragment's onResume reloads the list when the user returns.
 */
package com.melvirel.pompomon.scango.map;

import android.content.Intent;
import android.view.View;

import com.melvirel.pompomon.scango.NewOrEditFilterProfileActivity;

final class NewProfileListener implements View.OnClickListener {

    final ProfileFragment fragment;

    NewProfileListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent( this.fragment.activity, NewOrEditFilterProfileActivity.class );
        intent.putExtra( "action_profile", "new" );
        this.fragment.startActivity(intent);
    }
}
