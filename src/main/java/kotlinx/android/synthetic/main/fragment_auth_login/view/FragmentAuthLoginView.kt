/*
 * Finds the login form's views under any View by ID: two MaterialEditText fields, a text link and
 * two Iconify buttons. Each read searches that view and its descendants again.
 */
@file:JvmName("FragmentAuthLoginViewKt")

package kotlinx.android.synthetic.main.fragment_auth_login.view

import android.view.View
import android.widget.TextView
import com.joanzapata.iconify.widget.IconButton
import com.joanzapata.iconify.widget.IconTextView
import com.rengwuxian.materialedittext.MaterialEditText
import com.zenrevex.easyshift.R

// View accessors of layout fragment_auth_login, as the Kotlin Android Extensions plugin generated them.
val View.et_email: MaterialEditText get() = findViewById(R.id.et_email)
/**
 * Nothing is cached, so keeping the result in a local avoids repeating the tree search inside
 * loops or listeners.
 */
val View.et_password: MaterialEditText get() = findViewById(R.id.et_password)
val View.forgot_password: TextView get() = findViewById(R.id.forgot_password)
val View.ob_help_button: IconTextView get() = findViewById(R.id.ob_help_button)
val View.ob_action_button: IconButton get() = findViewById(R.id.ob_action_button)
