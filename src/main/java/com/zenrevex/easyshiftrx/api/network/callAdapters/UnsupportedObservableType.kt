/*
 * Signals a value that is not one of the supported RxJava types.
 */
package com.zenrevex.easyshiftrx.api.network.callAdapters

class UnsupportedObservableType : RuntimeException("Not an Observable or related type")
