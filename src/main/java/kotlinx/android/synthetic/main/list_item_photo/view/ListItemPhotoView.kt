@file:JvmName("ListItemPhotoViewKt")

package kotlinx.android.synthetic.main.list_item_photo.view

import android.view.View
import android.widget.ImageView
import com.zenrevex.easyshift.R

// View accessors of layout list_item_photo, as the Kotlin Android Extensions plugin generated them.
val View.photo_container: ImageView get() = findViewById(R.id.photo_container)
