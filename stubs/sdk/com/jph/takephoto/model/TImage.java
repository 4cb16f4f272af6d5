// Stand-in for TakePhoto (com.jph.takephoto.model.TImage): a taken photo's files (cropped original and compressed copy).
package com.jph.takephoto.model;

public class TImage {
	private final String originalPath;
	private final String compressPath;

	public TImage(String originalPath, String compressPath) {
		this.originalPath = originalPath;
		this.compressPath = compressPath;
	}

	/** null when compression was not enabled */
	public String getCompressPath() {
		return compressPath;
	}
}
