// Stand-in for iFlytek AIUI player (com.iflytek.aiui.player.players.Data): the element type of a Kuwo remote response.
package com.iflytek.aiui.player.players;

public class Data {
}
