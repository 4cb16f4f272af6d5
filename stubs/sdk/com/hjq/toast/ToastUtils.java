// Stand-in for hjq Toast (com.hjq.toast.ToastUtils): keeps the application and the gravity for android.widget.Toast.
package com.hjq.toast;

import android.app.Application;

public class ToastUtils {
	private static Application sApplication;
	private static int sGravity = -1;
	private static int sXOffset;
	private static int sYOffset;

	public static void init(Application application) {
		sApplication = application;
	}

	/** Where the toasts stand (Toast.setGravity's arguments). */
	public static void setGravity(int gravity, int xOffset, int yOffset) {
		sGravity = gravity;
		sXOffset = xOffset;
		sYOffset = yOffset;
	}
}
