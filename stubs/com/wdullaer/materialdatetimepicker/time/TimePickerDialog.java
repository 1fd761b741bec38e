// Stand-in for MaterialDateTimePicker's time picker dialog fragment
// (com.wdullaer.materialdatetimepicker.time.TimePickerDialog): a platform DialogFragment that shows
// the platform TimePickerDialog and calls back OnTimeSetListener.onTimeSet. The platform picker has
// no seconds, so the second given to newInstance is handed back unchanged. Fields c, d_3, e_3 and
// f_2 are flags the caller sets; the platform picker has nothing they change.
package com.wdullaer.materialdatetimepicker.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

public class TimePickerDialog extends DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener {

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }

    public boolean c;
    public boolean d_3;
    public boolean e_3;
    public boolean f_2;

    OnTimeSetListener callback;
    int hourOfDay;
    int minute;
    int second;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, int second) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.second = second;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The 24-hour mode follows the device setting here, while the library's picker draws its
        // own clock face and takes its 24-hour mode from the caller.
        return new android.app.TimePickerDialog(getActivity(), this, hourOfDay, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (callback != null) {
            callback.onTimeSet(this, hourOfDay, minute, second);
        }
    }
}
