// Stand-in for TakePhoto (com.jph.takephoto.model.CropOptions): the crop frame's aspect ratio.
package com.jph.takephoto.model;

public class CropOptions {
	private int aspectX;
	private int aspectY;
	private boolean withOwnCrop;

	private CropOptions() {
	}

	public int getAspectX() {
		return aspectX;
	}

	public int getAspectY() {
		return aspectY;
	}

	public static class Builder {
		private final CropOptions options = new CropOptions();

		public Builder setAspectX(int aspectX) {
			options.aspectX = aspectX;
			return this;
		}

		public Builder setAspectY(int aspectY) {
			options.aspectY = aspectY;
			return this;
		}

		/** crop inside the app rather than with another app */
		public Builder setWithOwnCrop(boolean withOwnCrop) {
			options.withOwnCrop = withOwnCrop;
			return this;
		}

		public CropOptions create() {
			return options;
		}
	}
}
