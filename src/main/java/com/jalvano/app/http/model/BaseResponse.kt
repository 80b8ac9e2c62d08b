package com.jalvano.app.http.model

/**
 * The server's envelope: code 1 is success, 10001 an invalid login, anything else a failure whose
 * msg is shown to the user. RequestHandler checks code before callers see data.
 */
class BaseResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null
)
