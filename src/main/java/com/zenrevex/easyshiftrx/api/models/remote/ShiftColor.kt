/*
 * Lists shift colors as fully opaque ARGB integers, each read by Gson from a lowercase JSON name.
 * Declaration order matters, because ShiftColorComparator sorts shifts by ordinal, so reordering
 * or inserting entries changes the sort results.
 */
package com.zenrevex.easyshiftrx.api.models.remote

import android.graphics.Color
import android.graphics.Color.argb
import com.google.gson.annotations.SerializedName

enum class ShiftColor(val colorInt: Int) {
    /**
     * Gson reads and writes these exact lowercase strings rather than the constant names.
     */
    @SerializedName("blue")
    BLUE(argb(255, 26, 119, 184)),
    @SerializedName("green")
    GREEN(argb(255, 61, 189, 42)),
    @SerializedName("yellow")
    YELLOW(argb(255, 229, 191, 52)),
    @SerializedName("white")
    WHITE(Color.WHITE),
    @SerializedName("silver")
    SILVER(argb(255, 191, 191, 191)),
    @SerializedName("black")
    BLACK(argb(255, 0, 0, 0)),
    @SerializedName("red")
    RED(argb(255, 197, 26, 47)),
    @SerializedName("maroon")
    MAROON(argb(255, 128, 0, 0)),
    @SerializedName("olive")
    OLIVE(argb(255, 128, 128, 0)),
    @SerializedName("lime")
    LIME(argb(255, 0, 255, 0)),
    @SerializedName("aqua")
    AQUA(argb(255, 0, 255, 255)),
    @SerializedName("teal")
    TEAL(argb(255, 0, 128, 128)),
    @SerializedName("navy")
    NAVY(argb(255, 0, 0, 128)),
    @SerializedName("fuchsia")
    FUCHSIA(argb(255, 255, 0, 255)),
    @SerializedName("purple")
    PURPLE(argb(255, 128, 0, 128)),
    @SerializedName("gray")
    GRAY(argb(255, 129, 129, 129)),
}
