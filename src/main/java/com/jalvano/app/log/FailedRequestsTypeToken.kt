/*
 * Keeps the generic list type so Gson can deserialize cached DurationLogData lists.
 */
package com.jalvano.app.log

import com.google.gson.reflect.TypeToken

class FailedRequestsTypeToken : TypeToken<List<DurationLogReporter.DurationLogData>>()
