/*
 * Builds a cancelable dialog whose two buttons each close it and then start an image source for a
 * result on the given activity. The activity's onActivityResult must tell the two cases apart by
 * request code.
 */
package hz.gsq.sbn.sb.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import hz.gsq.sbn.sb.R;

/**
 * 添加图片: 相册(requestCode 1) 或 拍照(requestCode 2, 缩略图在返回的data里)
 */
public class Dialog_AddPic {

	/**
	 * The activity is both the inflation context and the target of startActivityForResult, so
	 * results come back to that activity's onActivityResult.
	 */
	public static AlertDialog getDialog(final Activity activity) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_add_pic, null);
		Button btnPics = (Button) view.findViewById(R.id.dialog_btnPics);
		Button btnPhoto = (Button) view.findViewById(R.id.dialog_btnPhoto);
		final AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(true).setView(view).create();
		btnPics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss first so the dialog is no longer showing when the activity comes back
				// from the picker.
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				activity.startActivityForResult(intent, 1);
			}
		});
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same order as the gallery button: close the dialog, then hand control to the
				// camera app.
				dialog.dismiss();
				activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
			}
		});
		return dialog;
	}
}
