package hz.gsq.sbn.sb.business;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stands in for the camera (a device): `code` is what is held in front of it, printed as a QR code, and
 * each preview frame the app asks for shows it, as the camera's NV21 bytes.
 */
@Implements(Camera.class)
public class ScanCamera extends ShadowCamera {

	static String code;

	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
		if (cb != null && code != null) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			cb.onPreviewFrame(frame(code, size.width, size.height), camera);
		}
	}

	private static byte[] frame(String text, int w, int h) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
			byte[] nv21 = new byte[w * h * 3 / 2];
			Arrays.fill(nv21, (byte) 128);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					nv21[y * w + x] = m.get(x, y) ? 0 : (byte) 255;
				}
			}
			return nv21;
		} catch (WriterException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
