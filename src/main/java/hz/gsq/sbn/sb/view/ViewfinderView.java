package hz.gsq.sbn.sb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import hz.gsq.sbn.sb.R;

/**
 * Scan window drawn over the camera preview of ScanCodeActivity: a dimmed mask around a centred
 * square, the square's frame and a laser line across its middle.
 */
public class ViewfinderView extends View {
	private Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		int side = Math.min(w, h) * 3 / 5;
		Rect f = new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		canvas.drawRect(0, 0, w, f.top, paint);
		canvas.drawRect(0, f.top, f.left, f.bottom, paint);
		canvas.drawRect(f.right, f.top, w, f.bottom, paint);
		canvas.drawRect(0, f.bottom, w, h, paint);
		paint.setColor(getResources().getColor(R.color.viewfinder_laser));
		canvas.drawRect(f.left + 4, f.centerY() - 1, f.right - 4, f.centerY() + 1, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(getResources().getColor(R.color.viewfinder_frame));
		canvas.drawRect(f, paint);
	}
}
