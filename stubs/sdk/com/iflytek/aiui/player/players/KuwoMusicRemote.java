// Stand-in for iFlytek AIUI player (com.iflytek.aiui.player.players.KuwoMusicRemote): the Kuwo music remote; here only its Gson.
package com.iflytek.aiui.player.players;

import com.google.gson.Gson;

public class KuwoMusicRemote {
	public final Gson mGson = new Gson();
}
