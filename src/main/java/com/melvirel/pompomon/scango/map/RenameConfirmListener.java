/*
 * Applies a rename when the user confirms the dialog from RenameListener. An unchanged name does
 * nothing. A new name is accepted only if it is not blank, not NO_FILTERS and not already a
 * profile name; otherwise an error dialog appears. An accepted rename stores the profile under the
 * new name, moves the active marker if needed, then removes the old name.
 */
package com.melvirel.pompomon.scango.map;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.items.FilterProfileNew;

final class RenameConfirmListener implements DialogInterface.OnClickListener {

    final EditText text;
    final FilterProfileNew profile;
    final RenameListener renameListener;

    RenameConfirmListener(RenameListener renameListener, EditText text, FilterProfileNew profile) {
        this.renameListener = renameListener;
        this.text = text;
        this.profile = profile;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String newName = this.text.getText().toString();
        String oldName = this.profile.getName();
        if ( !newName.equals( oldName ) ) {
            ProfileFragment fragment = this.renameListener.adapter.fragment;
            // Only this check trims. For example, "  " fails the trimmed-length test, while "
            // Home" passes and is stored with its leading space.
            boolean isAvailable = ( newName.trim().length() != 0 &&
                    !newName.equals( "NO_FILTERS" ) &&
                    !fragment.profileList.profileExists( newName ) );
            if ( isAvailable ) {
                // The profile object is renamed in place, so the list entry already refers to it,
                // and the set at this position keeps the list consistent.
                this.profile.setName(newName);
                this.renameListener.adapter.fragment.profiles.set(this.renameListener.position, profile);
                this.renameListener.adapter.fragment.profileList.addProfile(this.renameListener.adapter.context, profile );
                // The new name is added before the old one is removed, and the active check runs
                // on the old name first. This order lets the active marker move to the new name
                // before the old entry is dropped.
                if ( this.renameListener.adapter.fragment.profileList.isThisProfileActive( oldName ) ) {
                    this.renameListener.adapter.fragment.activeNameText.setText( newName );
                    this.renameListener.adapter.fragment.profileList.setActiveProfile( this.renameListener.adapter.context, newName );
                }
                this.renameListener.adapter.fragment.profileList.removeProfile( this.renameListener.adapter.context, oldName );
                this.renameListener.adapter.fragment.adapter.notifyDataSetChanged();
            } else {
                // On a rejected name the profile, the list and the store are left untouched, and
                // only this error dialog appears.
                AlertDialog not_available = new AlertDialog.Builder(this.renameListener.adapter.context).create();
                not_available.setTitle( this.renameListener.adapter.context.getResources().getString( R.string.error ) );
                not_available.setMessage( this.renameListener.adapter.context.getResources().getString( R.string.profile_name_not_valid_or_in_use ) );
                not_available.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new ErrorOkListener(this));
                not_available.show();
            }
        }
    }
}
