package com.jalvano.app.http.model

import com.hjq.http.exception.HttpException

/**
 * Thrown by RequestHandler when the server reports the login as invalid.
 */
class TokenException(message: String) : HttpException(message)
