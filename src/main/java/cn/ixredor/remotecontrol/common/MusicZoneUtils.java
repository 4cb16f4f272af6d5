/*
 * Provides the fixed tables for music zones and remote controls and stores zone names. The zone
 * name and image arrays list the same 36 rooms in the same order, so an index picks matching
 * entries in both; the eight remote names and images are paired the same way. Names are kept in a
 * private SharedPreferences file under caller-chosen keys: saveName writes with commit and getName
 * reads back, giving null for keys never saved.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ixredor.remotecontrol.R;

public class MusicZoneUtils {

    /**
     * Name of the preferences file that saveName and getName both open.
     */
    public static final String IXREDOR = "ixredor_music_zone_name";
    /**
     * Both static arrays are null until their getter first runs, and each getter call replaces
     * them with a fresh array.
     */
    public static String[] musicZoneName = null;
    public static Integer[] musicZoneimage = null;

    public static void saveName(Context mContext, String key, String name) {
        // Obtain the shared Preferences object
        SharedPreferences sp = mContext.getSharedPreferences(IXREDOR,
                Context.MODE_PRIVATE);
        // Create an editor
        SharedPreferences.Editor editor = sp.edit();
        // Any name stored earlier under the same key is overwritten.
        editor.putString(key, name);
        // Submit The Data
        editor.commit();
    }

    public static String getName(Context mContext, String key) {
        // Obtain the shared Preferences object
        SharedPreferences sp = mContext.getSharedPreferences(IXREDOR,
                Context.MODE_PRIVATE);
        // The null default lets callers tell a key that was never saved from a stored name.
        String name = sp.getString(key, null);
        return name;
    }

    public static String[] getMusicZoneName(Context mContext) {
        // The strings are resolved from the context on every call, so they follow its current
        // locale. The order must stay aligned with getMusicZoneImgId, entry for entry.
        musicZoneName = new String[]{
                mContext.getString(R.string.avroom),
                mContext.getString(R.string.balcony),
                mContext.getString(R.string.bar),
                mContext.getString(R.string.bathroom),
                mContext.getString(R.string.billiardroom),
                mContext.getString(R.string.bookroom),
                mContext.getString(R.string.cardroom),
                mContext.getString(R.string.childrenroom),
                mContext.getString(R.string.cloakroom),
                mContext.getString(R.string.courtyard),
                mContext.getString(R.string.danceroom),
                mContext.getString(R.string.dressingroom),
                mContext.getString(R.string.emergency),
                mContext.getString(R.string.garage),
                mContext.getString(R.string.garden),
                mContext.getString(R.string.greenhouse),
                mContext.getString(R.string.guestroom),
                mContext.getString(R.string.gym),
                mContext.getString(R.string.hallway),
                mContext.getString(R.string.homegarden),
                mContext.getString(R.string.kitchen),
                mContext.getString(R.string.livingroom),
                mContext.getString(R.string.loo),
                mContext.getString(R.string.masterbedroom),
                mContext.getString(R.string.nurseroom),
                mContext.getString(R.string.oldroom),
                mContext.getString(R.string.parlour),
                mContext.getString(R.string.receptionroom),
                mContext.getString(R.string.restaurant),
                mContext.getString(R.string.saunaroom),
                mContext.getString(R.string.sidebedroom),
                mContext.getString(R.string.steamroom),
                mContext.getString(R.string.sunroom),
                mContext.getString(R.string.swimmingpool),
                mContext.getString(R.string.teahouse),
                mContext.getString(R.string.yoga)};
        return musicZoneName;
    }

    public static Integer[] getMusicZoneImgId() {
        // Index i pairs with name i from getMusicZoneName; for example index 34 is the teahouse
        // icon and the teahouse name, and index 35 is the last.
        musicZoneimage = new Integer[]{R.drawable.avroom,
                R.drawable.balcony,
                R.drawable.bar,
                R.drawable.bathroom,
                R.drawable.billiardroom,
                R.drawable.bookroom,
                R.drawable.cardroom,
                R.drawable.childrenroom,
                R.drawable.cloakroom,
                R.drawable.courtyard,
                R.drawable.dancingrooms,
                R.drawable.dressingroom,
                R.drawable.emergency,
                R.drawable.garage,
                R.drawable.garden,
                R.drawable.greenhouse,
                R.drawable.guestroom,
                R.drawable.gym,
                R.drawable.hallway,
                R.drawable.homegarden,
                R.drawable.kitchen,
                R.drawable.livingroom,
                R.drawable.loo,
                R.drawable.masterbedroom,
                R.drawable.nurseroom,
                R.drawable.oldroom,
                R.drawable.parlour,
                R.drawable.receptionroom,
                R.drawable.restaurant,
                R.drawable.saunaroom,
                R.drawable.sidebedroom,
                R.drawable.steamroom,
                R.drawable.sunroom,
                R.drawable.swimmingpool,
                R.drawable.teahouse,
                R.drawable.yoga};
        return musicZoneimage;
    }

    public static String[] getRemoteName(Context mContext) {
        // Position i pairs with icon i from getRemoteImgId, with the user-defined type at index 0.
        String[] remoteName = {mContext.getString(R.string.user_defined),
                mContext.getString(R.string.tv),
                mContext.getString(R.string.air_conditioning),
                mContext.getString(R.string.device_box),
                mContext.getString(R.string.box),
                mContext.getString(R.string.fan),
                mContext.getString(R.string.project),
                mContext.getString(R.string.dvd)};
        return remoteName;
    }


    public static Integer[] getRemoteImgId() {
        // Same order as getRemoteName; unlike the zone arrays this one is local, so each call
        // returns a new array and no static field changes.
        Integer[] remoteImg = {R.drawable.other_remote,
                R.drawable.tv_s,
                R.drawable.air_conditioning_s,
                R.drawable.stu_s,
                R.drawable.box_s,
                R.drawable.fan_s,
                R.drawable.projector_s,
                R.drawable.dvd_s};
        return remoteImg;
    }
}
