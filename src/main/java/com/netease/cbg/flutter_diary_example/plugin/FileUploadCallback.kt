/*
 * Turns the outcome of an upload request into a result for the router callback: the parsed
 * response body under "response" on success, an empty object when the response is not a success,
 * and the status code under "http_code" when handling throws or the request fails.
 */
package com.netease.cbg.flutter_diary_example.plugin

import lib.core.base.http.request.HttpCallback
import lib.core.base.http.request.HttpCallback.HttpError
import okhttp3.Response
import org.json.JSONObject
import router.Router

class FileUploadCallback(private val callback: Router.RouterCallback?, url: String, tag: String) : HttpCallback(tag) {

    override fun onResponse(response: Response) {
        // A body that is not a JSON object makes JSONObject throw here, so the catch reports false
        // with the status code.
        try {
            super.onResponse(response)
            if (isSuccess()) {
                callback?.onResult(isSuccess(), JSONObject().put("response", JSONObject(responseBody())))
            } else {
                callback?.onResult(isSuccess(), JSONObject().put("response", JSONObject("{}")))
            }
        } catch (e: Exception) {
            callback?.onResult(false, JSONObject().put("http_code", response.code))
        }
    }

    override fun onFailure(t: Throwable?) {
        super.onFailure(t)
        val data = JSONObject()
        // Only HttpError carries a status code; any other failure reports false with an empty
        // object.
        if (t is HttpError) {
            data.put("http_code", t.code)
        }
        callback?.onResult(false, data)
    }
}
