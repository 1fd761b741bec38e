/*
 * Row listener for the make-active button. It shows a confirmation dialog, then stores this row's
 * profile as active in the shared profile list. It also updates the header text, the remove-active
 * button and the rows.
 */
package com.melvirel.pompomon.scango.map;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.TabsActivity;
import com.melvirel.pompomon.scango.items.FilterProfileNew;

final class MakeActiveListener implements View.OnClickListener {

    final int position;
    final ProfileFragment.ProfileAdapter adapter;

    MakeActiveListener(ProfileFragment.ProfileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        FilterProfileNew profile = adapter.fragment.profiles.get(position);
        String message = profile.getName() + this.adapter.context.getResources().getString(R.string.profile_now_active);
        // The dialog is shown first and its OK only dismisses it, so the switch below happens
        // whether or not the user presses OK.
        AlertDialog activeDialog = new AlertDialog.Builder(this.adapter.context).create();
        activeDialog.setTitle( this.adapter.context.getResources().getString( R.string.profile_now_active_title ));
        activeDialog.setMessage( message );
        activeDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new ActiveOkListener(this) );
        activeDialog.show();
        this.adapter.fragment.profileList.setActiveProfile( this.adapter.context, profile.getName() );
        this.adapter.fragment.activeNameText.setText( this.adapter.fragment.profileList.getActiveProfile() );
        this.adapter.fragment.activeRemoveButton.setEnabled(true);
        // Rebinding the rows disables make-active on the new active row and re-enables it on the
        // old one. The host activity then refreshes its marker icons, which requires that activity
        // to be a TabsActivity.
        this.adapter.fragment.adapter.notifyDataSetChanged();
        ((TabsActivity)this.adapter.fragment.activity).refreshMarkerIcons();
    }
}
