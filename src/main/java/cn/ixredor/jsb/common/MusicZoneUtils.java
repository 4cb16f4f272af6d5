/*
 * Holds lookup data for zones and remotes, plus a small string store. saveName and getName write
 * and read strings in the private preference file named by IXREDOR, and getName returns null for
 * an absent key. The name getters and image getters build parallel arrays whose entries match by
 * index, so each pair of lists must keep the same order and length. The two zone getters also keep
 * the last array they built in public static fields.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ixredor.jsb.R;

public class MusicZoneUtils {

	public final static String IXREDOR = "ixredor_music_zone_name";
	/**
	 * Last array built by getMusicZoneName. It stays null until that method runs.
	 */
	public static String[] musicZoneName;
	/**
	 * Last array built by getMusicZoneImgId. It stays null until that method runs.
	 */
	public static Integer[] musicZoneimage;

	public static void saveName(Context ctx, String key, String value) {
		// IXREDOR is the preference file name, and mode 0 is Context.MODE_PRIVATE.
		SharedPreferences sp = ctx.getSharedPreferences(IXREDOR, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes the change synchronously before returning.
		editor.commit();
	}

	public static String getName(Context ctx, String key) {
		SharedPreferences sp = ctx.getSharedPreferences(IXREDOR, 0);
		return sp.getString(key, null);
	}

	public static String[] getMusicZoneName(Context ctx) {
		// There are 36 entries, ordered by resource name. Index i pairs with entry i of
		// getMusicZoneImgId, for example index 10, danceroom, with the drawable dancingrooms. A
		// new array is built on every call.
		musicZoneName = new String[] { ctx.getString(R.string.avroom),
				ctx.getString(R.string.balcony), ctx.getString(R.string.bar),
				ctx.getString(R.string.bathroom),
				ctx.getString(R.string.billiardroom),
				ctx.getString(R.string.bookroom),
				ctx.getString(R.string.cardroom),
				ctx.getString(R.string.childrenroom),
				ctx.getString(R.string.cloakroom),
				ctx.getString(R.string.courtyard),
				ctx.getString(R.string.danceroom),
				ctx.getString(R.string.dressingroom),
				ctx.getString(R.string.emergency),
				ctx.getString(R.string.garage), ctx.getString(R.string.garden),
				ctx.getString(R.string.greenhouse),
				ctx.getString(R.string.guestroom), ctx.getString(R.string.gym),
				ctx.getString(R.string.hallway),
				ctx.getString(R.string.homegarden),
				ctx.getString(R.string.kitchen),
				ctx.getString(R.string.livingroom), ctx.getString(R.string.loo),
				ctx.getString(R.string.masterbedroom),
				ctx.getString(R.string.nurseroom),
				ctx.getString(R.string.oldroom),
				ctx.getString(R.string.parlour),
				ctx.getString(R.string.receptionroom),
				ctx.getString(R.string.restaurant),
				ctx.getString(R.string.saunaroom),
				ctx.getString(R.string.sidebedroom),
				ctx.getString(R.string.steamroom),
				ctx.getString(R.string.sunroom),
				ctx.getString(R.string.swimmingpool),
				ctx.getString(R.string.teahouse), ctx.getString(R.string.yoga) };

		return musicZoneName;

	}

	public static Integer[] getMusicZoneImgId() {
		// Same order and count as getMusicZoneName. A new array is built and stored on every call.
		musicZoneimage = new Integer[] { R.drawable.avroom, R.drawable.balcony,
				R.drawable.bar, R.drawable.bathroom, R.drawable.billiardroom,
				R.drawable.bookroom, R.drawable.cardroom,
				R.drawable.childrenroom, R.drawable.cloakroom,
				R.drawable.courtyard, R.drawable.dancingrooms,
				R.drawable.dressingroom, R.drawable.emergency,
				R.drawable.garage, R.drawable.garden, R.drawable.greenhouse,
				R.drawable.guestroom, R.drawable.gym, R.drawable.hallway,
				R.drawable.homegarden, R.drawable.kitchen,
				R.drawable.livingroom, R.drawable.loo,
				R.drawable.masterbedroom, R.drawable.nurseroom,
				R.drawable.oldroom, R.drawable.parlour,
				R.drawable.receptionroom, R.drawable.restaurant,
				R.drawable.saunaroom, R.drawable.sidebedroom,
				R.drawable.steamroom, R.drawable.sunroom,
				R.drawable.swimmingpool, R.drawable.teahouse, R.drawable.yoga };
		return musicZoneimage;
	}

	public static String[] getRemoteName(Context ctx) {
		// There are eight remote types, with the user-defined entry at index 0. Each index matches
		// getRemoteImgId, for example index 3, device_box, with stu_s. Unlike the zone getters,
		// nothing is cached.
		return new String[] { ctx.getString(R.string.user_defined),
				ctx.getString(R.string.tv),
				ctx.getString(R.string.air_conditioning),
				ctx.getString(R.string.device_box), ctx.getString(R.string.box),
				ctx.getString(R.string.fan),
				ctx.getString(R.string.project),
				ctx.getString(R.string.dvd), };
	}

	public static Integer[] getRemoteImgId() {
		return new Integer[] { R.drawable.other_remote, R.drawable.tv_s,
				R.drawable.air_conditioning_s, R.drawable.stu_s,
				R.drawable.box_s, R.drawable.fan_s, R.drawable.projector_s,
				R.drawable.dvd_s };
	}

}
