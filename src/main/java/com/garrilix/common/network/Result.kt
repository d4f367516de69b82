package com.garrilix.common.network

/** How a server call ended, as the screens read it. */
enum class Status { SUCCESS, EMPTY, ERROR }

/** A server answer: its [status], its [data] (the answer's "result"), and on ERROR or EMPTY the [message]. */
class Result<out T>(val status: Status, val data: T?, val message: String? = null) {
    companion object {
        fun <T> success(data: T) = Result(Status.SUCCESS, data)
    }
}

typealias ResultState<T> = Result<T>

/** A page whose data can be asked for again. */
interface Refreshable {
    fun onRefreshRequested()
}

/** A page's retry action, for its error view. */
interface OnRetryListener {
    fun onRetry()
}
