// Stand-in for MaterialDateTimePicker's date picker dialog fragment
// (com.wdullaer.materialdatetimepicker.date.DatePickerDialog): a platform DialogFragment that shows
// the platform DatePickerDialog and calls back OnDateSetListener.onDateSet. Fields a and b are
// flags the caller sets; the platform picker has nothing they change.
package com.wdullaer.materialdatetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    /** The date callback: monthOfYear is zero-based, as in Calendar. */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    public boolean a;
    public boolean b;

    OnDateSetListener callback;
    int year;
    int monthOfYear;
    int dayOfMonth;

    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = callback;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The library draws its own Material-style calendar view rather than the platform dialog,
        // so its look and theming options have no effect here.
        return new android.app.DatePickerDialog(getActivity(), this, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (callback != null) {
            callback.onDateSet(this, year, monthOfYear, dayOfMonth);
        }
    }
}
