/*
 * Exposes the views of layout activity_shift_details as properties on any Activity. Each read
 * calls findViewById again and nothing is cached, so a read finds a view only once that layout is
 * the activity's content.
 */
@file:JvmName("ActivityShiftDetailsKt")

package kotlinx.android.synthetic.main.activity_shift_details

import android.app.Activity
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.shift.details.ShiftDetailsDescriptionComponent
import com.zenrevex.easyshift.shift.details.ShiftLocationComponent

// Activity accessors of layout activity_shift_details, as the Kotlin Android Extensions plugin generated them.
val Activity.collapsing_toolbar: CollapsingToolbarLayout get() = findViewById(R.id.collapsing_toolbar)
/**
 * The type is the app's own component class, so the cast from View is made again on every read.
 */
val Activity.shift_details_component: ShiftDetailsDescriptionComponent get() = findViewById(R.id.shift_details_component)
val Activity.shift_location_component: ShiftLocationComponent get() = findViewById(R.id.shift_location_component)
