/*
 * Row listener for a profile's rename button. It shows a dialog with a single-line text field
 * filled in with the current name. On confirm it passes the field and the profile to
 * RenameConfirmListener, and on cancel it uses RenameCancelListener.
 */
package com.melvirel.pompomon.scango.map;

import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.items.FilterProfileNew;

final class RenameListener implements View.OnClickListener {

    final int position;
    final ProfileFragment.ProfileAdapter adapter;

    RenameListener(ProfileFragment.ProfileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        FilterProfileNew profile = this.adapter.fragment.profiles.get(this.position);
        EditText editText = new EditText(this.adapter.context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setText(profile.getName());
        // Input is capped at 12 characters. The new name is read from the field text only when the
        // user confirms.
        InputFilter.LengthFilter maxLength = new InputFilter.LengthFilter(12);
        editText.setFilters(new InputFilter[]{maxLength});
        new AlertDialog.Builder(this.adapter.context)
                .setTitle(this.adapter.context.getResources().getString(R.string.profile_alert_rename))
                .setView(editText)
                .setPositiveButton(this.adapter.context.getResources().getString(R.string.profile_rename), new RenameConfirmListener(this, editText, profile))
                .setNegativeButton(this.adapter.context.getResources().getString(R.string.cancel), new RenameCancelListener(this))
                .show();
    }
}
