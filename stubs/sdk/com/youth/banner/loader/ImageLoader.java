// Stand-in for youth Banner (com.youth.banner.loader.ImageLoader): the app's way of drawing one banner image into an ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
	/** path is one element of the list given to Banner.setImages. */
	public abstract void displayImage(Context context, Object path, ImageView imageView);
}
