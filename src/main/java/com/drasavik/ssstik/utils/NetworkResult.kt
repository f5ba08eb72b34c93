/*
 * Wraps an outcome as a success with data, an error with a message, or loading. Each of onSuccess,
 * onError and onLoading runs its handler only for the matching case and returns the same object,
 * so the calls can be chained and one handler fires at most.
 */
package com.drasavik.ssstik.utils

sealed class NetworkResult<T>(val data: T? = null, val message: String? = null) {
    class Success<T>(data: T) : NetworkResult<T>(data)
    class Error<T>(message: String, data: T? = null) : NetworkResult<T>(data, message)
    class Loading<T> : NetworkResult<T>()

    fun onSuccess(successHandler: (T?) -> Unit): NetworkResult<T> {
        if (this is Success<T>) {
            successHandler(data)
        }
        return this
    }

    fun onError(errorHandler: (Error<out T>) -> Unit): NetworkResult<T> {
        if (this is Error<T>) {
            errorHandler(this)
        }
        return this
    }

    fun onLoading(loadingHandler: () -> Unit): NetworkResult<T> {
        if (this is Loading<T>) {
            loadingHandler()
        }
        return this
    }
}
