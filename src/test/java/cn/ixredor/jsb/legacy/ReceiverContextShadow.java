package cn.ixredor.jsb.legacy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Host fidelity: Android hands a receiver that an activity registered the activity as its context
 * (several legacy screens cast it to Activity to finish themselves); Robolectric hands it the
 * sender's context. The screens register their own inner receivers, so a receiver whose enclosing
 * instance is an activity gets that activity, as on Android.
 */
@Implements(BroadcastReceiver.class)
public class ReceiverContextShadow extends ShadowBroadcastReceiver {

	@RealObject
	private BroadcastReceiver real;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		Activity registering = enclosingActivity(real);
		super.onReceive(registering != null ? registering : context, intent, abort);
	}

	private static Activity enclosingActivity(BroadcastReceiver receiver) {
		for (Class<?> c = receiver.getClass(); c != null && c != BroadcastReceiver.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isSynthetic() && f.getName().startsWith("this$") && Activity.class.isAssignableFrom(f.getType())) {
					try {
						f.setAccessible(true);
						return (Activity) f.get(receiver);
					} catch (IllegalAccessException e) {
						return null;
					}
				}
			}
		}
		return null;
	}
}
