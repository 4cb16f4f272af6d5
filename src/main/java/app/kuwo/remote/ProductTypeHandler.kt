/*
 * Turns a JSON string into either a product-type list for the success callback or an error for the
 * failure callback; being a (String) -> Unit, it can be passed directly as a response handler.
 */
package app.kuwo.remote

import com.google.gson.JsonParseException
import com.iflytek.aiui.player.players.Data
import com.iflytek.aiui.player.players.KuWoRemoteResponse
import com.iflytek.aiui.player.players.KuwoMusicRemote

// Parses a product-type response with the remote's Gson and reports the result to the callbacks.
class ProductTypeHandler(
    private val remote: KuwoMusicRemote,
    private val failed: (Int, String) -> Unit,
    private val success: (List<*>) -> Unit
) : (String) -> Unit {

    override fun invoke(json: String) {

        val result: KuWoRemoteResponse<Data>? = try {
            // The TypeToken subclass keeps the Data type argument, which erasure would drop from a
            // plain class literal.
            remote.mGson.fromJson<KuWoRemoteResponse<Data>>(json,
                ProductTypeToken().type)
        } catch (e: JsonParseException) {
            // Malformed JSON is not rethrown; it takes the failure path below.
            null
        }

        val productTypes: List<*>? = result?.productTypes

        // Parse errors and responses lacking productTypes both report code -1.
        if (productTypes == null) {
            failed.invoke(-1, "get productTypes is null")
        } else {
            success.invoke(productTypes)
        }
    }
}
