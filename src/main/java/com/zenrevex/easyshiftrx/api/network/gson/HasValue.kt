/*
 * Gives a type a string form, which EnumTypeAdapter writes as its JSON representation.
 */
package com.zenrevex.easyshiftrx.api.network.gson

interface HasValue {

    val value: String

}
