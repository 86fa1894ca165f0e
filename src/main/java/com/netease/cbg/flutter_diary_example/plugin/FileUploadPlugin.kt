/*
 * Registers an "upload_file" handler under the "filepicker2" command and turns its parameters into
 * a multipart form request. handleRequest reads url, filePath, optional base64 fileData, headers
 * and params. upload then builds the file part, adds each param as a text field, copies the
 * headers onto a FileUploadCallback, sets the body on that callback and hands it to HttpManager.
 * The upload's outcome reaches the router callback through FileUploadCallback; only exceptions
 * thrown while preparing the request are reported here.
 */
package com.netease.cbg.flutter_diary_example.plugin

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import lib.core.base.http.HttpManager
import lib.core.base.util.JsonUtil
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.json.JSONObject
import router.CommandRequest
import router.Router
import router.handler.ApiCommand
import router.handler.BaseRouteHandler
import java.io.File
import java.io.IOException

object FileUploadPlugin : ApiCommand("filepicker2") {
    init {
        addHandler(object : BaseRouteHandler("upload_file") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                handleRequest(request, callback)
            }
        })
    }

    @Throws(IOException::class)
    fun upload(url: String, file: File, header: JSONObject?, params: JSONObject?, fileData: String, callback: Router.RouterCallback?) {
        var fileBody: RequestBody? = null
        // Inline base64 data wins over the file on disk, and the literal string "null" counts as
        // no data. The part's filename comes from file.name in both branches, so filePath is
        // needed even when fileData is sent.
        fileBody = if (!TextUtils.isEmpty(fileData) && fileData != "null") {
            val byteArray = Base64.decode(fileData, Base64.DEFAULT)
            byteArray.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        } else {
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        }
        // 构建请求体
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, fileBody)
        if (!JsonUtil.isEmpty(params) && params != null) {
            val keys = params.keys()
            if (keys != null) {
                while (keys.hasNext()) {
                    val key = keys.next()
                    // Each value is sent as its toString form, so numbers go as decimal text and
                    // nested objects or arrays go as JSON text.
                    val value = params[key].toString()
                    builder.addFormDataPart(key, value)
                }
            }
        }

        val body = builder.build()
        // 发送请求并获取响应
        val callback1 = FileUploadCallback(
            callback = callback,
            url = url,
            tag = url
        )
        // 添加请求头参数
        if (!JsonUtil.isEmpty(header) && header != null) {
            val keys = header.keys()
            if (keys != null) {
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = header[key].toString()
                    // Header values are stringified the same way as the form params above.
                    callback1.addHeader(key, value)
                }
            }
        }
        // The callback carries the headers and the body, so it is the single object HttpManager
        // receives to run the upload.
        callback1.setBody(body)
        HttpManager.getInstance().execute(callback1)
    }

    fun handleRequest(request: CommandRequest, callback: Router.RouterCallback?) {
        // getString throws JSONException when url or filePath is missing. These reads sit outside
        // the try, so that exception is not turned into a false result.
        val url = request.params.getString("url")
        val filePath = request.params.getString("filePath")
        val fileData = request.params.optString("fileData")
        val header = request.params.optJSONObject("headers")
        val params = request.params.optJSONObject("params")
        Log.d("upload_file", "handRequest$url")
        // The catch covers base64 decoding of malformed fileData and building the request, and
        // replies false with an empty object.
        try {
            val file = File(filePath)
            upload(url, file, header, params, fileData, callback)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onResult(false, JSONObject())
        }
    }
}
