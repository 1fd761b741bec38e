package com.melvirel.pompomon.scango.map;

import android.view.View;

import com.melvirel.pompomon.scango.R;

/**
 * Asks for confirmation before deleting the row's profile. The deletion itself happens in the
 * confirm handler, using the position captured here.
 */
final class DeleteListener implements View.OnClickListener {

    final int position;
    final ProfileFragment.ProfileAdapter adapter;

    DeleteListener(ProfileFragment.ProfileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        new android.support.v7.a.n.a_2(this.adapter.context)
                .a(this.adapter.context.getResources().getString( R.string.profile_delete_title ) )
                .b(this.adapter.context.getResources().getString( R.string.profile_delete_are_you_sure ) )
                .a(this.adapter.context.getResources().getString( R.string.profile_delete ), new ConfirmDeleteListener(this) )
                .b(this.adapter.context.getResources().getString( R.string.profile_keep ), new DeleteKeepListener(this) )
                .b();
    }
}
