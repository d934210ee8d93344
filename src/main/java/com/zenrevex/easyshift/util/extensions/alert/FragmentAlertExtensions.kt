/*
 * Forwards alert and loading-dialog calls from a Fragment to its host activity. When the fragment
 * has no activity, each call does nothing and returns null.
 */
package com.zenrevex.easyshift.util.extensions.alert

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

fun Fragment.hideLoadingDialog() = activity?.hideLoadingDialog()

fun Fragment.showAlertDialog(throwable: Throwable) = activity?.showAlertDialog(throwable)

fun Fragment.showAlertDialogError(@StringRes messageId: Int, throwable: Throwable? = null) =
    activity?.showAlertDialogError(messageId, throwable)

fun Fragment.showLoadingDialog(@StringRes messageId: Int) = activity?.showLoadingDialog(messageId)

fun Fragment.showAlertDialog(@StringRes titleId: Int, @StringRes messageId: Int) =
    activity?.showAlertDialog(titleId, messageId)

fun Fragment.showAlertDialogError(@StringRes messageId: Int) =
    activity?.showAlertDialogError(messageId, null, null)
