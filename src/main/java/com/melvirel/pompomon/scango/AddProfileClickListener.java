/*
 * Handles a click on the profile screen through the owner activity's shared fields fp_current,
 * pls, editing and name_editing. When editing, it saves the profile under its existing name and
 * closes the activity. Otherwise it asks for a name in a dialog, and SaveProfileNameListener and
 * CancelProfileListener handle that dialog's two buttons.
 */
package com.melvirel.pompomon.scango;

import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

final class AddProfileClickListener implements View.OnClickListener {
    final NewOrEditFilterProfileActivity owner;

    AddProfileClickListener(NewOrEditFilterProfileActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View v) {
        final EditText input = new EditText(owner.thisActivity_);
        // An edited profile keeps the name held in name_editing, so no prompt appears and the
        // profile goes straight to pls.addProfile before the activity finishes.
        if (owner.editing) {
            owner.fp_current.setName(owner.name_editing);
            owner.pls.addProfile(owner.thisActivity_, owner.fp_current);
            owner.thisActivity_.finish();
        } else {
            input.setText("");
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            // The length filter stops typing after 12 characters, so SaveProfileNameListener never
            // receives a longer name.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

            new AlertDialog.Builder(owner.thisActivity_)
                    .setTitle(owner.thisActivity_.getResources().getString(R.string.profile_choose_name))
                    .setView(input)
                    .setPositiveButton(owner.thisActivity_.getResources().getString(R.string.profile_save), new SaveProfileNameListener(this, input))
                    .setNegativeButton(owner.thisActivity_.getResources().getString(R.string.cancel), new CancelProfileListener(this))
                    .show();
        }
    }
}
