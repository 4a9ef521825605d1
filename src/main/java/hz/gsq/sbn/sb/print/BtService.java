package hz.gsq.sbn.sb.print;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;

/**
 * Stand-in for the Bluetooth receipt printer service: no Bluetooth is used. scan() reports one
 * printer, connect() reports "connecting" then "connected", and printText() appends the receipt,
 * GBK-encoded as a printer would take it, to the file print.txt in the app's files folder.
 */
public class BtService implements PrinterClass {
	// connection states sent as arg1 of what 1 (MESSAGE_STATE_CHANGE)
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;

	private Context context;
	private Handler connHandler;
	private Handler scanHandler;
	private int state = 0;

	public BtService(Context context, Handler connHandler, Handler scanHandler) {
		this.context = context.getApplicationContext();
		this.connHandler = connHandler;
		this.scanHandler = scanHandler;
	}

	@Override
	public void scan() {
		Device d = new Device();
		d.deviceName = "QS-5890";
		d.deviceAddress = "00:11:22:33:44:55";
		scanHandler.obtainMessage(1, d).sendToTarget();
		// what 2: the scan is over
		scanHandler.sendEmptyMessage(2);
	}

	@Override
	public boolean connect(String address) {
		setState(STATE_CONNECTING);
		setState(STATE_CONNECTED);
		return true;
	}

	@Override
	public boolean printText(String text) {
		if (state != STATE_CONNECTED || text == null) {
			return false;
		}
		try {
			FileOutputStream out = context.openFileOutput("print.txt", Context.MODE_APPEND);
			try {
				out.write(text.getBytes("GBK"));
			} finally {
				out.close();
			}
			Log.i("BtService", text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void setState(int state) {
		this.state = state;
		connHandler.obtainMessage(1, state, -1).sendToTarget();
	}
}
