package com.zenrevex.easyshift.shift.finder

import i.a.a

internal object ShiftMapFragmentAttachAndConfigureGoogleMapClosure9 : (Throwable) -> Unit {

  override fun invoke(throwable: Throwable) {
    a.e(throwable, throwable.message)
  }
}
