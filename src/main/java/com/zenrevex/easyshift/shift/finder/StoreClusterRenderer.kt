/*
 * Renders store markers for the cluster manager. A cluster of several stores gets a round badge
 * whose colour and label come from its size bucket. The badge is drawn by one shared
 * `IconGenerator`, set up once in `init` with a padded square text view. Each cluster render
 * installs a fresh ring background on that generator before making the icon. A single store gets a
 * pin bitmap coloured by its `markerColor`, which sorts its shifts with `ShiftColorComparator` and
 * takes the first colour.
 */
package com.zenrevex.easyshift.shift.finder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.zenrevex.easyshift.R
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

/**
 * Handles the logic of displaying marker clusters on the map.
 */
class StoreClusterRenderer(
  val context: Context,
  map: GoogleMap,
  clusterManager: ClusterManager<StoreClusterItem>
) : DefaultClusterRenderer<StoreClusterItem>(context, map, clusterManager) {

  private val mapPinIconGenerator = MapPinIconGenerator(context)

  private val pixelDensity: Float = context.getResources().getDisplayMetrics().density

  private val iconClusterGenerator: com.google.maps.android.ui.IconGenerator =
      com.google.maps.android.ui.IconGenerator(context)

  /**
   * Initializers run in declaration order, so `pixelDensity` is already set when
   * `makeSquareTextView` reads it. The content view is set before the text appearance so that the
   * style applies to its text.
   */
  init {
    iconClusterGenerator.setContentView(makeSquareTextView(context, CLUSTER_PADDING))
    iconClusterGenerator.setTextAppearance(R.style.ClusterIcon_TextAppearance)
  }

  private fun makeClusterBackground(color: Int): LayerDrawable {
    val outline = ShapeDrawable(OvalShape())
    outline.paint.color = -0x7f000001 // Semi-transparent white
    val background = ShapeDrawable(OvalShape())
    background.paint.color = color
    val drawable = LayerDrawable(arrayOf<Drawable>(outline, background))
    // The stroke is 3 dp: at density 2.0 it is 6 px.
    val strokeWidth = (3f * pixelDensity).toInt()
    // Insetting the coloured layer by the stroke leaves the outline showing as a ring around it.
    drawable.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth)
    return drawable
  }

  private fun makeSquareTextView(context: Context, size: Int) =
      com.google.maps.android.ui.SquareTextView(context).also {
        val svcl = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        it.layoutParams = svcl
        it.id = R.id.text
        // The padding is in dp. For example, `CLUSTER_PADDING` 12 at density 3.0 gives 36 px on
        // each side.
        val densePadding = (size * pixelDensity).toInt()
        it.setPadding(densePadding, densePadding, densePadding, densePadding)
      }

  override fun onBeforeClusterRendered(cluster: Cluster<StoreClusterItem>, markerOptions: MarkerOptions) {
    // `DefaultClusterRenderer` groups cluster sizes into buckets, so clusters of similar size
    // share a colour and label text.
    val bucket = getBucket(cluster)
    // The background is set on the shared generator before `makeIcon`, so the icon uses this
    // bucket's colour.
    iconClusterGenerator.setBackground(makeClusterBackground(getColor(bucket)))
    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconClusterGenerator.makeIcon(getClusterText(bucket))))
  }

  override fun onBeforeClusterItemRendered(storeClusterItem: StoreClusterItem?, markerOptions: MarkerOptions?) {
    val pinBitmap: Bitmap = mapPinIconGenerator.mapPinBitmap(storeClusterItem!!.markerColor)
    markerOptions!!.icon(BitmapDescriptorFactory.fromBitmap(pinBitmap))
  }

  companion object {
    private val CLUSTER_PADDING = 12
  }
}
