/*
 * Row listener for a profile's delete button. It asks for confirmation in a dialog and hands the
 * answer to ConfirmDeleteListener or DeleteKeepListener, which reach the fragment through this
 * object's adapter and position.
 */
package com.melvirel.pompomon.scango.map;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.melvirel.pompomon.scango.R;

final class DeleteListener implements View.OnClickListener {

    /**
     * The row index is fixed when ProfileAdapter.getView binds the row. It must still match the
     * fragment's profiles list when the dialog is confirmed.
     */
    final int position;
    final ProfileFragment.ProfileAdapter adapter;

    DeleteListener(ProfileFragment.ProfileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        new AlertDialog.Builder(this.adapter.context)
                .setTitle(this.adapter.context.getResources().getString( R.string.profile_delete_title ) )
                .setMessage(this.adapter.context.getResources().getString( R.string.profile_delete_are_you_sure ) )
                .setPositiveButton(this.adapter.context.getResources().getString( R.string.profile_delete ), new ConfirmDeleteListener(this) )
                .setNegativeButton(this.adapter.context.getResources().getString( R.string.profile_keep ), new DeleteKeepListener(this) )
                .show();
    }
}
