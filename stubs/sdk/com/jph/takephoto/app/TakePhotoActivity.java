// Stand-in for TakePhoto (com.jph.takephoto.app.TakePhotoActivity): an Activity that takes/picks a photo through other apps and hands the cropped, compressed file to takeSuccess.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The camera is asked for a picture (ACTION_IMAGE_CAPTURE, which returns it in the "data" extra)
 * and the gallery for an image (ACTION_GET_CONTENT). The returned picture is cut to the crop
 * aspect around its centre, saved as JPEG at the output uri, and, when compression is on, scaled
 * to maxPixel and saved again at lower quality until it fits maxSize. takeSuccess gets the
 * files; a cancelled or unreadable pick gives no result.
 */
public class TakePhotoActivity extends Activity {
	private static final String TAG = "TakePhotoActivity";
	private static final int REQUEST_CAPTURE = 1001;
	private static final int REQUEST_GALLERY = 1002;

	private Impl takePhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTakePhoto();
	}

	public TakePhoto getTakePhoto() {
		if (takePhoto == null) {
			takePhoto = new Impl();
		}
		return takePhoto;
	}

	public void takeSuccess(TResult result) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (takePhoto != null && (requestCode == REQUEST_CAPTURE || requestCode == REQUEST_GALLERY)) {
			takePhoto.onResult(requestCode, resultCode, data);
		}
	}

	private class Impl implements TakePhoto {
		private CompressConfig compressConfig;
		private Uri outPutUri;
		private CropOptions cropOptions;

		@Override
		public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
			compressConfig = config;
		}

		@Override
		public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
			this.outPutUri = outPutUri;
			this.cropOptions = options;
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
		}

		@Override
		public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
			this.outPutUri = outPutUri;
			this.cropOptions = options;
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
		}

		void onResult(int requestCode, int resultCode, Intent data) {
			if (resultCode != RESULT_OK || data == null || outPutUri == null || outPutUri.getPath() == null) {
				return;
			}
			try {
				Bitmap picture = requestCode == REQUEST_CAPTURE ? capturedPicture(data) : pickedPicture(data.getData());
				if (picture == null) {
					Log.w(TAG, "no picture in the result");
					return;
				}
				File original = new File(outPutUri.getPath());
				Bitmap cropped = crop(picture);
				writeJpeg(cropped, 100, original);
				String compressPath = null;
				if (compressConfig != null) {
					File compressed = new File(original.getParentFile(), "compress_" + original.getName());
					compress(cropped, compressed);
					compressPath = compressed.getAbsolutePath();
				}
				takeSuccess(new TResult(new TImage(original.getAbsolutePath(), compressPath)));
			} catch (IOException e) {
				Log.w(TAG, "the picture could not be saved", e);
			}
		}

		private Bitmap capturedPicture(Intent data) {
			Bundle extras = data.getExtras();
			Object bitmap = extras == null ? null : extras.get("data");
			return bitmap instanceof Bitmap ? (Bitmap) bitmap : null;
		}

		private Bitmap pickedPicture(Uri uri) throws IOException {
			if (uri == null) {
				return null;
			}
			ContentResolver resolver = getContentResolver();
			try (InputStream in = resolver.openInputStream(uri)) {
				return in == null ? null : BitmapFactory.decodeStream(in);
			}
		}

		/** The largest centred part of the picture with the crop's aspect ratio. */
		private Bitmap crop(Bitmap src) {
			if (cropOptions == null || cropOptions.getAspectX() <= 0 || cropOptions.getAspectY() <= 0) {
				return src;
			}
			int w = src.getWidth();
			int h = src.getHeight();
			int ax = cropOptions.getAspectX();
			int ay = cropOptions.getAspectY();
			int cw = w;
			int ch = (int) ((long) w * ay / ax);
			if (ch > h) {
				ch = h;
				cw = (int) ((long) h * ax / ay);
			}
			return Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
		}

		private void compress(Bitmap src, File out) throws IOException {
			Bitmap bitmap = src;
			int maxPixel = compressConfig.getMaxPixel();
			int longest = Math.max(src.getWidth(), src.getHeight());
			if (maxPixel > 0 && longest > maxPixel) {
				float scale = maxPixel / (float) longest;
				bitmap = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
						Math.max(1, Math.round(src.getHeight() * scale)), true);
			}
			int quality = 100;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
			while (compressConfig.isEnableQualityCompress() && bytes.size() > compressConfig.getMaxSize() && quality > 5) {
				quality -= 5;
				bytes.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
			}
			try (FileOutputStream fos = new FileOutputStream(out)) {
				bytes.writeTo(fos);
			}
		}

		private void writeJpeg(Bitmap bitmap, int quality, File out) throws IOException {
			File dir = out.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			try (FileOutputStream fos = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			}
		}
	}
}
