/*
 * Sends each request through the given Volley queue, serializing any body with Gson and parsing
 * the text answer into the requested type. The callback and suspend forms both go through the same
 * non-inline enqueue.
 */
package app.data

import com.android.volley.ParseError
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.suspendCancellableCoroutine
import java.lang.reflect.Type
import kotlin.coroutines.resume

/**
 * JSON calls to the app's backend at [baseUrl] through Volley; answers arrive on the main thread.
 */
class Backend(private val queue: RequestQueue, private val baseUrl: String, private val gson: Gson) {

    /**
     * Network and HTTP errors reach onResult as a Failure of the Volley error; unparsable JSON
     * reaches it as a Failure wrapping a ParseError.
     */
    fun <T> enqueue(method: Int, path: String, body: Any?, type: Type, onResult: (ApiResult<T>) -> Unit) {
        val request = object : StringRequest(method, baseUrl + path,
            { text -> onResult(parse(text, type)) },
            { error -> onResult(ApiResult.Failure(error)) }) {
            override fun getBodyContentType() = "application/json; charset=utf-8"
            // With no body, the request sends none; otherwise the JSON is encoded as UTF-8,
            // matching the content type.
            override fun getBody(): ByteArray? = body?.let { gson.toJson(it).toByteArray() }
        }
        queue.add(request)
    }

    inline fun <reified T> enqueue(method: Int, path: String, noinline onResult: (ApiResult<T>) -> Unit) =
        enqueue(method, path, null, object : TypeToken<T>() {}.type, onResult)

    suspend inline fun <reified T> call(method: Int, path: String, body: Any? = null): ApiResult<T> =
        suspendCancellableCoroutine { continuation ->
            enqueue<T>(method, path, body, object : TypeToken<T>() {}.type) { continuation.resume(it) }
        }

    private fun <T> parse(text: String, type: Type): ApiResult<T> = try {
        ApiResult.Success(gson.fromJson<T>(text, type))
    } catch (e: JsonParseException) {
        ApiResult.Failure(ParseError(e))
    }
}
