/*
 * Starts the app as the test base does, then gives it 500 ms so delayed work can run. It prints
 * every visible non-empty text on the main screen and renders the window's decor view to a 480×800
 * PNG in target. Last, it asserts that the location label shows the saved city. NATIVE graphics
 * mode makes draw produce real pixels.
 */
package hz.gsq.sbn.sb;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hz.gsq.sbn.sb.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (mvn test -Dtest=StartApp): launcher, services, main screen; prints the main screen's
 * texts and writes target/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		MainActivity main = startApp();
		settle(500);
		View root = main.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		// The walk starts at the decor view, so the title and system-level views are included
		// along with the content layout.
		collect(root, texts);
		System.out.println("main screen shows:" + texts);
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// EXACTLY specs force the decor view to 480×800 whatever size the test display has, so the
		// image always has the bitmap's size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// Layout must follow measure and come before draw; without it the views keep zero bounds
		// and the PNG would be blank.
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bmp));
		// The relative path resolves against the working directory; mkdirs creates target first so
		// opening the stream cannot fail because the folder is missing.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			// PNG is lossless, so the quality value 100 has no effect for this format.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/main.png");
		assertEquals("杭州", ((TextView) main.findViewById(R.id.tvLocation)).getText().toString());
	}

	/**
	 * A depth-first, pre-order walk. A view that is not VISIBLE cuts off its whole subtree.
	 * Buttons and edit fields are TextView subclasses, so their texts are collected too, each on
	 * its own indented line.
	 */
	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("\n  ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
