/*
 * Carries out a profile deletion once the user confirms it in the dialog from DeleteListener. It
 * removes the profile from the shared profile store and from the fragment's list, then rebinds the
 * rows. If the deleted profile was the active one, it falls back to the default profile.
 */
package com.melvirel.pompomon.scango.map;

import android.content.DialogInterface;

import com.melvirel.pompomon.scango.items.FilterProfileNew;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DeleteListener deleteListener;

    ConfirmDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FilterProfileNew profile = this.deleteListener.adapter.fragment.profiles.get( this.deleteListener.position );
        this.deleteListener.adapter.fragment.profileList.removeProfile(deleteListener.adapter.context, profile.getName() );
        // Removing by index shifts the later rows up, so the adapter must be notified to rebind
        // each row's listeners to its new position.
        this.deleteListener.adapter.fragment.profiles.remove( this.deleteListener.position );
        this.deleteListener.adapter.fragment.adapter.notifyDataSetChanged();
        // This check runs after the removal and uses only the name. When it matches, the default
        // becomes active and the remove-active button is disabled, as in SetActiveListener.
        if ( this.deleteListener.adapter.fragment.profileList.isThisProfileActive( profile.getName() ) ) {
            this.deleteListener.adapter.fragment.profileList.setDefaultActive( this.deleteListener.adapter.context );
            this.deleteListener.adapter.fragment.activeNameText.setText( this.deleteListener.adapter.fragment.profileList.getActiveProfile() );
            this.deleteListener.adapter.fragment.activeRemoveButton.setEnabled(false);
        }
    }
}
