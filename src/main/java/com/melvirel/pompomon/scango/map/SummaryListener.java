/*
 * Row listener for a profile's summary button. It shows the profile's summary text in a dialog
 * with a single OK button handled by SummaryOkListener.
 */
package com.melvirel.pompomon.scango.map;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.items.FilterProfileNew;

final class SummaryListener implements View.OnClickListener {

    final int position;
    final ProfileFragment.ProfileAdapter adapter;

    SummaryListener(ProfileFragment.ProfileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        FilterProfileNew profile = this.adapter.fragment.profiles.get( this.position );
        EditText editText = new EditText(this.adapter.context);
        editText.setText(profile.getSummary(this.adapter.context));
        // The summary sits in an EditText that cannot be focused or long-pressed, so it is shown
        // without being editable and without the text menu.
        editText.setLongClickable(false);
        editText.setFocusable(false);
        AlertDialog summaryDialog = new AlertDialog.Builder(this.adapter.context).create();
        summaryDialog.setTitle(this.adapter.context.getResources().getString(R.string.profile_summary));
        summaryDialog.setView(editText);
        summaryDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new SummaryOkListener(this));
        summaryDialog.show();
    }
}
