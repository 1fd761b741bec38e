/*
 * Checks the name typed into the dialog. A valid name is set on fp_current, the profile is passed
 * to pls.addProfile and the activity finishes. An invalid name opens an error dialog and leaves
 * the activity open, so the user can click again for a new prompt.
 */
package com.melvirel.pompomon.scango;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

final class SaveProfileNameListener implements DialogInterface.OnClickListener {
    final AddProfileClickListener parent;
    final EditText input;

    SaveProfileNameListener(AddProfileClickListener parent, EditText input) {
        this.parent = parent;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        String value = input.getText().toString();

        NewOrEditFilterProfileActivity activity = this.parent.owner;
        // A name is rejected when it is blank after trimming, exactly equals NO_FILTERS
        // (case-sensitive), or already exists in pls. For example, "   " fails the first test. An
        // accepted name is stored untrimmed, with any outer spaces kept.
        boolean name_ok = value.trim().length() != 0 && !value.equals("NO_FILTERS") && !activity.pls.profileExists(value);

        if (name_ok == true) {
            parent.owner.fp_current.setName(value);
            parent.owner.pls.addProfile(parent.owner.thisActivity_, parent.owner.fp_current);
            parent.owner.thisActivity_.finish();
        } else {
            NewOrEditFilterProfileActivity activity1 = parent.owner;
            AlertDialog alertDialog = new AlertDialog.Builder(activity1.thisActivity_).create();
            alertDialog.setTitle(activity1.thisActivity_.getResources().getString(R.string.error));
            alertDialog.setMessage(activity1.thisActivity_.getResources().getString(R.string.profile_name_not_valid_or_in_use));
            // By this point the name dialog has already closed, so dismissing the error returns
            // the user to the activity and not to the prompt.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogDismissListener(activity1));
            alertDialog.show();
        }
    }
}
