/*
 * Severity levels of a feed item, mapped by Gson from their wire names; toString gives the same
 * string back, e.g. "warning".
 */
package com.zenrevex.easyshiftrx.api.models.enums

import com.google.gson.annotations.SerializedName

enum class FeedItemType(internal var value: String) {
    @SerializedName("info") Info("info"),
    @SerializedName("success") Success("success"),
    @SerializedName("warning") Warning("warning"),
    @SerializedName("danger") Danger("danger");

    override fun toString(): String {
        return value
    }

}
