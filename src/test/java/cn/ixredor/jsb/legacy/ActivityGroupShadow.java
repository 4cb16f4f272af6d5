package cn.ixredor.jsb.legacy;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fidelity for screens hosted in an ActivityGroup (base/AbsActivityGroup: the older music
 * entry and main control tabs): LocalActivityManager starts its children through
 * ActivityThread.startActivityNow, which on SDK 35 first asks whether the intent is an SDK-sandbox
 * activity, with the thread's system context, which Robolectric's ActivityThread lacks. An app's
 * own activity never is one; this answers that without the context.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ActivityGroupShadow {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
