package com.zenrevex.easyshift.auth

import com.zenrevex.android.fragment.QBaseFragment

/** The sign-in, sign-up and password reset screens of [AuthActivity]. */
abstract class BaseAuthFragment : QBaseFragment() {
    val authActivity: AuthActivity?
        get() = activity as? AuthActivity
}
