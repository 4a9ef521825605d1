/*
 * Builds a date-and-time picker dialog that shows the chosen value as "date time" preview text
 * and, on Set, copies that text into SubmitCartActivity's static tvSendTime view. The two static
 * strings hold the current selection: getDialog seeds them, each picker listener rewrites its own
 * half and then redraws the preview from both.
 */
package hz.gsq.sbn.sb.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.fast.SubmitCartActivity;
import hz.gsq.sbn.sb.util.Utils;

public class Dialog_Submit_Cart_DateTime {

	/**
	 * Chosen date as year-month-day with two-digit month and day; it is static, so every dialog
	 * built here shares it.
	 */
	private static String date;

	private static String time;

	public static AlertDialog getDialog(Context context) {

		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_submit_cart_datetime, null);

		final TextView tvTemp = (TextView) v.findViewById(R.id.tvTemp);
		final DatePicker dPicker = (DatePicker) v
				.findViewById(R.id.datePicker);
		final TimePicker tPicker = (TimePicker) v
				.findViewById(R.id.timePicker);
		final Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		final Button btnSet = (Button) v.findViewById(R.id.btnSet);

		// 创建对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setCancelable(true);
		builder.setView(v);

		final AlertDialog dialog = builder.create();

		// The date string must split on "-" into three integers, or the parsing below throws.
		date = Utils.getSingleDate();
		tPicker.setIs24HourView(true);
		// Only the hour is seeded from the time string; the minute keeps the picker's own initial
		// value.
		tPicker.setCurrentHour(Integer.parseInt(Utils.getSingleTime().split(
				":")[0]));
		time = String.format("%02d:%02d", tPicker.getCurrentHour(), tPicker.getCurrentMinute());
		tvTemp.setText(date + " " + time);
		int y = Integer.parseInt(date.split("-")[0]);
		int m = Integer.parseInt(date.split("-")[1]);
		int d = Integer.parseInt(date.split("-")[2]);
		// DatePicker months are zero-based, so month m is passed as m - 1 and the listener adds 1
		// back.
		dPicker.init(y, m - 1, d, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				// Pads to two digits: monthOfYear 2 gives "03" and dayOfMonth 7 gives "07".
				String month = (monthOfYear + 1) + "";
				if (monthOfYear + 1 < 10) {
					month = "0" + (monthOfYear + 1);
				}
				String day = dayOfMonth + "";
				if (dayOfMonth < 10) {
					day = "0" + dayOfMonth;
				}
				date = year + "-" + month + "-" + day;
				tvTemp.setText(date + " " + time);
			}
		});

		tPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				String h = hourOfDay + "";
				if (hourOfDay < 10) {
					h = "0" + hourOfDay;
				}
				String m = minute + "";
				if (minute < 10) {
					m = "0" + minute;
				}
				// Hour 9 and minute 5 give "09:05", the same form that String.format produces at
				// setup.
				time = h + ":" + m;
				tvTemp.setText(date + " " + time);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without touching tvSendTime.
				dialog.dismiss();
			}
		});
		btnSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Copies the preview text rather than rebuilding it from date and time.
				SubmitCartActivity.tvSendTime.setText(tvTemp.getText()
						.toString());
			}
		});

		return dialog;
	}
}
