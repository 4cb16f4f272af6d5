/*
 * Captures the full generic response type so Gson can deserialize Data.
 */
package app.kuwo.remote

import com.google.gson.reflect.TypeToken
import com.iflytek.aiui.player.players.Data
import com.iflytek.aiui.player.players.KuWoRemoteResponse

class ProductTypeToken : TypeToken<KuWoRemoteResponse<Data>>()
