@file:JvmName("FragmentShiftLocationComponentViewKt")

package kotlinx.android.synthetic.main.fragment_shift_location_component.view

import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.MapView
import com.zenrevex.easyshift.R

// View accessors of layout fragment_shift_location_component, as the Kotlin Android Extensions plugin generated them.
val View.location_map_view: MapView get() = findViewById(R.id.location_map_view)
val View.store_name: TextView get() = findViewById(R.id.store_name)
val View.store_address: TextView get() = findViewById(R.id.store_address)
val View.store_distance: TextView get() = findViewById(R.id.store_distance)
