/*
 * Runs under Robolectric so that real Bitmap pixels can be set and read. Checks that doAction
 * mixes the operation's result into the base by the top layer's alpha, and leaves the base as it
 * is where the top is transparent.
 */
package Filters;

import static org.junit.Assert.assertEquals;

import DalneNia.MultiplyAction;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

	private static Bitmap solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static void assertChannels(int expectedRed, int expectedGreen, int expectedBlue, int pixel) {
		// A tolerance of 2 per channel absorbs rounding between the double math and 8-bit
		// channels.
		assertEquals(expectedRed, Color.red(pixel), 2);
		assertEquals(expectedGreen, Color.green(pixel), 2);
		assertEquals(expectedBlue, Color.blue(pixel), 2);
		assertEquals(255, Color.alpha(pixel));
	}

	@Test
	public void doActionMixesTheOpResultByTheLayersAlpha() {
		Filter filter = new NormalFilter("normal", 0, RuntimeEnvironment.getApplication(), 0);
		Bitmap top = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		top.eraseColor(Color.argb(128, 255, 0, 128));
		top.setPixel(0, 0, Color.TRANSPARENT);
		Bitmap out = filter.doAction(solid(Color.rgb(102, 204, 50)), top, new MultiplyAction());
		// op = src * top; result = op * a + (1 - a) * src, a = 128/255
		double a = 128 / 255.0;
		// Worked: red stays 102 because 0.4 * 1.0 = 0.4; green drops from 204 to about 101, that
		// is (1 - a) * 0.8; blue ends near 37.
		assertChannels((int) (255 * ((0.4 * 1.0) * a + (1 - a) * 0.4)), (int) (255 * ((0.8 * 0.0) * a + (1 - a) * 0.8)),
				(int) (255 * ((50 / 255.0 * 128 / 255.0) * a + (1 - a) * 50 / 255.0)), out.getPixel(250, 250));
		// Pixel (0, 0) has zero alpha, so the base colour comes through unchanged and still
		// opaque.
		assertChannels(102, 204, 50, out.getPixel(0, 0));
	}
}
