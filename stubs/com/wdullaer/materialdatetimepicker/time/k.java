// Stand-in for MaterialDateTimePicker's time picker dialog fragment, under the shortened name
// com.wdullaer.materialdatetimepicker.time.k: a platform DialogFragment that shows the platform
// TimePickerDialog and calls back c_2.b(hourOfDay, minute, second). The platform picker has no
// seconds, so the second given to a(...) is handed back unchanged. Fields c, d_3, e_3 and f_2 are
// flags the caller sets; the platform picker has nothing they change.
package com.wdullaer.materialdatetimepicker.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

public class k extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public interface c_2 {
        void b(int hourOfDay, int minute, int second);
    }

    public boolean c;
    public boolean d_3;
    public boolean e_3;
    public boolean f_2;

    c_2 callback;
    int hourOfDay;
    int minute;
    int second;

    public static k a(c_2 callback, int hourOfDay, int minute, int second) {
        k dialog = new k();
        dialog.callback = callback;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.second = second;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(getActivity(), this, hourOfDay, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (callback != null) {
            callback.b(hourOfDay, minute, second);
        }
    }
}
