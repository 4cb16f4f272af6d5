// Stand-in for TakePhoto (com.jph.takephoto.compress.CompressConfig): how a taken photo is compressed.
package com.jph.takephoto.compress;

public class CompressConfig {
	private int maxSize = 100 * 1024;
	private int maxPixel = 1200;
	private boolean enableQualityCompress = true;

	private CompressConfig() {
	}

	/** largest file size in bytes */
	public int getMaxSize() {
		return maxSize;
	}

	/** largest width or height in pixels */
	public int getMaxPixel() {
		return maxPixel;
	}

	/** lower the JPEG quality until the file fits maxSize */
	public boolean isEnableQualityCompress() {
		return enableQualityCompress;
	}

	public static class Builder {
		private final CompressConfig config = new CompressConfig();

		public Builder setMaxSize(int maxSize) {
			config.maxSize = maxSize;
			return this;
		}

		public Builder setMaxPixel(int maxPixel) {
			config.maxPixel = maxPixel;
			return this;
		}

		public Builder enableQualityCompress(boolean enable) {
			config.enableQualityCompress = enable;
			return this;
		}

		public CompressConfig create() {
			return config;
		}
	}
}
