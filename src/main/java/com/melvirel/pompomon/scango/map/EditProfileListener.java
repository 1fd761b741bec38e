/*
 * Row listener for a profile's edit button. It opens NewOrEditFilterProfileActivity for the
 * profile at this row, and the fragment's onResume reloads the list when the user comes back.
 */
package com.melvirel.pompomon.scango.map;

import android.content.Intent;
import android.view.View;

import com.melvirel.pompomon.scango.NewOrEditFilterProfileActivity;
import com.melvirel.pompomon.scango.items.FilterProfileNew;

final class EditProfileListener implements View.OnClickListener {

    final int position;
    final ProfileFragment.ProfileAdapter adapter;

    EditProfileListener(ProfileFragment.ProfileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        FilterProfileNew profile = this.adapter.fragment.profiles.get( this.position );
        Intent intent = new Intent( adapter.context, NewOrEditFilterProfileActivity.class );
        // The extras give the mode and pick the profile to edit by name, not by index.
        intent.putExtra( "action_profile", "edit" );
        intent.putExtra( "profile_name", profile.getName() );
        this.adapter.fragment.startActivity( intent );
    }
}
