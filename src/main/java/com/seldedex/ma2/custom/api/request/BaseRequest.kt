/*
 * Shape shared by the request bodies: an operation name paired with a typed parameters object.
 */
package com.seldedex.ma2.custom.api.request

interface BaseRequest<out T> {

    val operationId: String

    val parameters: T
}
