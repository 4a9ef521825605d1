/*
 * Lets the user pick an opening and a closing time with a 24-hour time picker, then writes them as
 * one start-end range into OpenShopActivity.tvPeroid. Each row tap builds a new dialog for that
 * row, starting at the current local time. Confirming checks that both rows have left their
 * placeholder text before writing the range and closing.
 */
package hz.gsq.sbn.sb.activity.pub;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.dialog.DialogHelper;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 创业经营时间
 * 
 */
public class OpenPeroidActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private Button btnOK;
	private RelativeLayout rlStart,rlEnd;
	private TextView tvStart,tvEnd;
	
	private TimePickerDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_open_peroid);
		init();
	}

	private void init() {
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		btnOK = (Button) findViewById(R.id.hard_btnOrange);
		rlStart = (RelativeLayout) findViewById(R.id.open_peroid_rlStart);
		tvStart = (TextView) findViewById(R.id.open_peroid_tvStart);
		rlEnd = (RelativeLayout) findViewById(R.id.open_peroid_rlEnd);
		tvEnd = (TextView) findViewById(R.id.open_peroid_tvEnd);

		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.open_peroid_title));
		btnOK.setText(getString(R.string.open_peroid_text_ok));
		btnOK.setOnClickListener(this);
		rlStart.setOnClickListener(this);
		rlEnd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.open_peroid_rlStart:
			tpd_init("start");
			dialog.show();
			break;
		case R.id.open_peroid_rlEnd:
			tpd_init("end");
			dialog.show();
			break;
		case R.id.hard_btnOrange:
			// Both times are required; each shows its placeholder text until one is chosen.
			if (tvEnd.getText().equals(getString(R.string.open_peroid_text_end))) {
				DialogHelper.toastShow(this,"请选择结束时间");
			} else if (tvStart.getText().equals(getString(R.string.open_peroid_text_start))) {
				DialogHelper.toastShow(this,"请选择开始时间");
			} else {
				// Produces text such as 08:30-21:00; OpenShopActivity.tvPeroid must already point
				// at a view, since it is written directly.
				OpenShopActivity.tvPeroid.setText(tvStart.getText()+"-"+tvEnd.getText());
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a fresh dialog on each call, so the flag captured by the listener decides which row
	 * receives the time: start writes tvStart, and any other value writes tvEnd.
	 */
	private void tpd_init(final String flag) {
        TimePickerDialog.OnTimeSetListener otsl=new  TimePickerDialog.OnTimeSetListener(){
           public void onTimeSet(TimePicker view, int hourOfDay, int minute)
           {
        	   String hour = hourOfDay+"";
        	   String min = minute+"";
        	   // Pads single digits to two, so 9 hours 5 minutes shows as 09:05.
        	   if (hour.length()==1) {
				hour="0"+hour;
        	   }
        	   if (min.length()==1) {
        		   min="0"+min;
			}
        	   
        	   if (flag.equals("start")) {
					tvStart.setText(hour+":"+min);
				} else {
					tvEnd.setText(hour+":"+min);
				}
        		
        	   dialog.dismiss();
           }
         };
        Calendar calendar =Calendar.getInstance(TimeZone.getDefault());
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int minute=calendar.get(Calendar.MINUTE);

		// true selects 24-hour mode, matching the HH:mm text written by the listener.
		dialog = new TimePickerDialog(this,otsl,hour,minute,true);
	}
}
