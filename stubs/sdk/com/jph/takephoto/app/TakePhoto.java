// Stand-in for TakePhoto (com.jph.takephoto.app.TakePhoto): takes a photo with the camera or picks one from the gallery, crops and compresses it.
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;

public interface TakePhoto {
	/** Compress the next photos with config (null or enable=false: don't compress). */
	void onEnableCompress(CompressConfig config, boolean showCompressDialog);

	/** Takes a photo with the camera; the cropped photo is written to outPutUri (a file uri). */
	void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

	/** Picks a photo from the gallery; the cropped photo is written to outPutUri (a file uri). */
	void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);
}
