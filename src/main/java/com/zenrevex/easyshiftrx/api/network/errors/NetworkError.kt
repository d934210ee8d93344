/*
 * Error with a plain message. errorMessage starts equal to message but can be reassigned on its
 * own.
 */
package com.zenrevex.easyshiftrx.api.network.errors

class NetworkError(override val message: String) : EasyShiftError() {
    var errorMessage = message
}
