// Stand-in for iFlytek AIUI player (com.iflytek.aiui.player.players.KuWoRemoteResponse): a Kuwo remote reply as Gson reads it.
package com.iflytek.aiui.player.players;

import java.util.List;

public class KuWoRemoteResponse<T> {
	/** null when the reply has none */
	public List<T> productTypes;
}
