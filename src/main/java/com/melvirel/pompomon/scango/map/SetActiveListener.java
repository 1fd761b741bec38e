/*
 * Handles the header's remove-active button by making the default profile active again. It shows
 * the default's name, disables the button and rebinds the rows so their make-active buttons
 * reflect the change.
 */
package com.melvirel.pompomon.scango.map;

import android.view.View;

final class SetActiveListener implements View.OnClickListener {

    final ProfileFragment fragment;

    SetActiveListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.profileList.setDefaultActive(this.fragment.activity);
        this.fragment.activeNameText.setText( this.fragment.profileList.getActiveProfile() );
        this.fragment.activeRemoveButton.setEnabled(false);
        this.fragment.adapter.notifyDataSetChanged();
    }
}
