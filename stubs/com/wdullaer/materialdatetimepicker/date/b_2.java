// Stand-in for MaterialDateTimePicker's date picker dialog fragment, under the shortened name
// com.wdullaer.materialdatetimepicker.date.b_2: a platform DialogFragment that shows the platform
// DatePickerDialog and calls back b_3.a(year, monthOfYear, dayOfMonth). Fields a and b are flags
// the caller sets; the platform picker has nothing they change.
package com.wdullaer.materialdatetimepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class b_2 extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /** The date callback: monthOfYear is zero-based, as in Calendar. */
    public interface b_3 {
        void a(int year, int monthOfYear, int dayOfMonth);
    }

    public boolean a;
    public boolean b;

    b_3 callback;
    int year;
    int monthOfYear;
    int dayOfMonth;

    public static b_2 a(b_3 callback, int year, int monthOfYear, int dayOfMonth) {
        b_2 dialog = new b_2();
        dialog.callback = callback;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), this, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (callback != null) {
            callback.a(year, monthOfYear, dayOfMonth);
        }
    }
}
