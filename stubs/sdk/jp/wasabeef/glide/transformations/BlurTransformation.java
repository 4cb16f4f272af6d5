// Stand-in for glide-transformations (jp.wasabeef.glide.transformations.BlurTransformation): a Glide 3 bitmap transformation that blurs the image.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Three box-blur passes of the given radius (pixels), which come close to a gaussian blur. */
public class BlurTransformation extends BitmapTransformation {
	private static final int PASSES = 3;

	private final int mRadius;

	public BlurTransformation(Context context, int radius) {
		super(context);
		mRadius = Math.max(1, radius);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int w = toTransform.getWidth();
		int h = toTransform.getHeight();
		int[] pixels = new int[w * h];
		toTransform.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		int r = Math.min(mRadius, Math.max(w, h));
		for (int i = 0; i < PASSES; i++) {
			boxBlur(pixels, tmp, w, h, r, true);
			boxBlur(tmp, pixels, w, h, r, false);
		}
		Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/** One pass along rows (horizontal) or columns, with a sliding window of 2r+1 pixels clamped at the edges. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int window = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int a = 0, red = 0, g = 0, b = 0;
			for (int k = -r; k <= r; k++) {
				int p = src[index(line, clamp(k, len), w, horizontal)];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[index(line, i, w, horizontal)] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
				int out = src[index(line, clamp(i - r, len), w, horizontal)];
				int in = src[index(line, clamp(i + r + 1, len), w, horizontal)];
				a += (in >>> 24) - (out >>> 24);
				red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}

	@Override
	public String getId() {
		return "BlurTransformation(radius=" + mRadius + ")";
	}
}
