/*
 * Lists the kinds of answer a question can take. Each SerializedName matches the constant's value,
 * so Gson reads and writes the same wire string that toString returns; for example, Photo
 * serializes as "photograph".
 */
package com.zenrevex.easyshiftrx.api.models.enums

import com.google.gson.annotations.SerializedName

enum class AnswerType(internal var value: String) {
    @SerializedName("yes_or_no")
    YesNo("yes_or_no"),

    @SerializedName("open_ended")
    OpenEnded("open_ended"),

    @SerializedName("photograph")
    Photo("photograph"),

    @SerializedName("multiple_choice")
    MultipleChoice("multiple_choice"),

    @SerializedName("multiple_select")
    MultipleSelect("multiple_select"),

    @SerializedName("date")
    Date("date"),

    @SerializedName("numeric")
    Numeric("numeric"),

    @SerializedName("scalar")
    Scalar("scalar"),

    @SerializedName("looped")
    Looped("looped");

    override fun toString(): String {
        return value
    }
}
