// Stand-in for the VLC app's org.videolan.vlc.util.Strings: names (intent actions) prefixed with the player's package.
package org.videolan.vlc.util;

public class Strings {
	public static String buildPkgString(String string) {
		return "org.videolan.vlc." + string;
	}
}
