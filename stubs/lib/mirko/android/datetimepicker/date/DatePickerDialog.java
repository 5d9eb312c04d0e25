// Stand-in for the datetimepicker library's DatePickerDialog, which can't be had here.
package mirko.android.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * Stand-in for the mirko datetimepicker's DatePickerDialog, under the names the app calls
 * (factory a, listener b with a(...)). A DialogFragment showing the platform date picker; the
 * month passed and reported is zero-based.
 */
public class DatePickerDialog extends DialogFragment {
	private b callBack;
	private int year;
	private int month;
	private int day;

	public interface b {
		void a(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	public static DatePickerDialog a(b callBack, int year, int month, int day) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.callBack = callBack;
		dialog.year = year;
		dialog.month = month;
		dialog.day = day;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Uses the platform's own date picker dialog, whereas the library draws its own
		// calendar-style picker.
		return new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				DatePickerDialog.this.year = year;
				month = monthOfYear;
				day = dayOfMonth;
				if (callBack != null) {
					callBack.a(DatePickerDialog.this, year, monthOfYear, dayOfMonth);
				}
			}
		}, year, month, day);
	}
}
