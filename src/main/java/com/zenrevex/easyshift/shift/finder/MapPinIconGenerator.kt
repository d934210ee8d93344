/*
 * Draws the map pin vector into a square bitmap filled with a shift colour, and keeps one bitmap
 * per colour for reuse.
 */
package com.zenrevex.easyshift.shift.finder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.models.remote.ShiftColor
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable

class MapPinIconGenerator(val context: Context) {
    /**
     * Keyed by ShiftColor equality and never cleared, so it holds one bitmap for each distinct
     * colour requested.
     */
    private val bitmapCache = mutableMapOf<ShiftColor, Bitmap>()

    private fun newBitmapIcon(color: ShiftColor) : Bitmap {
        val pinDimensions = context.resources.getDimensionPixelSize(R.dimen.map_pin_size)
        val drawable = VectorMasterDrawable(context, R.drawable.ic_map_pin)

        // Only the path named base_color is recoloured; the rest of the pin keeps its drawn
        // colours.
        drawable.getPathModelByName("base_color").setFillColor(color.colorInt)

        val bitmap = Bitmap.createBitmap(pinDimensions, pinDimensions, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.width, bitmap.height);
        drawable.draw(canvas);
        return bitmap
    }

    fun mapPinBitmap(color: ShiftColor) : Bitmap {
        // On a miss the icon is rendered once and stored, and later calls with the same colour
        // return that bitmap.
        return bitmapCache[color] ?: newBitmapIcon(color).also {
            bitmapCache[color] = it
        }
    }
}
