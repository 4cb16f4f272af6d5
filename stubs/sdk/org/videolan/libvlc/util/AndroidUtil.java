// Stand-in for libVLC's org.videolan.libvlc.util.AndroidUtil: which Android version the app runs on.
package org.videolan.libvlc.util;

import android.os.Build;

public class AndroidUtil {
	public static final boolean isJellyBeanMR2OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	public static final boolean isICSOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static final boolean isHoneycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
}
