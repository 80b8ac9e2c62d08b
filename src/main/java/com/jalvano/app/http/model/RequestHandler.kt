/*
 * Sits between the HTTP library and callers. requestSuccess turns a raw OkHttp response into the
 * parsed object, checking in order the status, a present body, readable text, parseable JSON, a
 * non-null result and, for a BaseResponse, the business code. The first check that fails throws.
 * requestFail maps any other thrown exception to an HttpException subclass whose message comes
 * from string resources. An invalid-login code also wipes the stored login before TokenException
 * is thrown.
 */
package com.jalvano.app.http.model

import android.app.Application
import com.google.gson.JsonParseException
import com.hjq.gson.factory.GsonFactory
import com.hjq.http.config.IRequestHandler
import com.hjq.http.exception.CancelException
import com.hjq.http.exception.DataException
import com.hjq.http.exception.HttpException
import com.hjq.http.exception.NetworkException
import com.hjq.http.exception.NullBodyException
import com.hjq.http.exception.ResponseException
import com.hjq.http.exception.ResultException
import com.hjq.http.exception.ServerException
import com.hjq.http.exception.TimeoutException
import com.hjq.http.request.HttpRequest
import com.jalvano.app.R
import com.jalvano.app.application.AppApplication
import com.jalvano.app.utils.UserInfoUtils
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 *    desc   : 请求处理：解析返回的数据并把异常换成给用户看的提示
 */
class RequestHandler(private val application: Application) : IRequestHandler {

    companion object {
        // 业务成功
        private const val CODE_SUCCESS = 1
        // 登录失效
        private const val CODE_TOKEN_INVALID = 10001
    }

    override fun requestSuccess(httpRequest: HttpRequest<*>, response: Response, type: Type): Any {
        if (!response.isSuccessful) {
            throw ResponseException(
                application.getString(R.string.http_response_error) + "，responseCode：" +
                        response.code + "，message：" + response.message, response
            )
        }
        val body = response.body
            ?: throw NullBodyException(application.getString(R.string.http_response_null))
        val text = try {
            body.string()
        } catch (e: IOException) {
            throw DataException(application.getString(R.string.http_data_explain_error), e)
        }
        val result: Any? = try {
            // Parses into the caller's declared type. Only a BaseResponse result gets the code
            // check below; any other type is returned exactly as parsed.
            GsonFactory.getSingletonGson().fromJson<Any>(text, type)
        } catch (e: JsonParseException) {
            throw DataException(application.getString(R.string.http_data_explain_error), e)
        }
        // An empty body parses to null.
        if (result == null) {
            throw NullBodyException(application.getString(R.string.http_response_null))
        }
        if (result is BaseResponse<*>) {
            when (result.code) {
                // The whole envelope is returned, not data, so callers unwrap data themselves.
                CODE_SUCCESS -> return result
                CODE_TOKEN_INVALID -> {
                    UserInfoUtils.clearLoginInfo()
                    // TokenException extends HttpException, so requestFail hands it back
                    // unchanged.
                    throw TokenException(application.getString(R.string.http_token_error))
                }
                else -> throw ResultException(result.msg ?: "", result)
            }
        }
        return result
    }

    override fun requestFail(httpRequest: HttpRequest<*>, e: Exception): Exception {
        // Already turned into a message above (or by the library).
        if (e is HttpException) {
            return e
        }
        // SocketTimeoutException, UnknownHostException and ConnectException are all IOExceptions,
        // so they must be tested before the general IOException branch.
        if (e is SocketTimeoutException) {
            return TimeoutException(application.getString(R.string.http_server_out_time), e)
        }
        if (e is UnknownHostException || e is ConnectException) {
            // Sets the process-wide netWorkError flag on AppApplication before the error is
            // reported.
            AppApplication.netWorkError = true
            return NetworkException(application.getString(R.string.http_network_error), e)
        }
        if (e is IOException) {
            // OkHttp reports a cancelled call as IOException("Canceled").
            if ("Canceled".equals(e.message, true)) {
                return CancelException(application.getString(R.string.http_request_cancel), e)
            }
            return ServerException(application.getString(R.string.http_server_error), e)
        }
        // Anything that is not an IOException, such as an unchecked exception, gets the generic
        // unknown-error message.
        return HttpException(application.getString(R.string.http_unknown_error), e)
    }
}
