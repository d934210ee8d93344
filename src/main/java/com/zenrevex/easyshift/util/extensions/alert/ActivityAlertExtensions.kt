/*
 * Shows error or titled alert dialogs and a loading dialog on a FragmentActivity, resolving string
 * resources through the application context. The public error overloads build a message string and
 * pass it to the private showAlertDialogError. That function adds the error title and calls the
 * private showAlertDialog, which does the actual display. Loading dialogs are shared state in a
 * map keyed by activity: showLoadingDialog creates or reuses the entry, and only hideLoadingDialog
 * dismisses and removes it.
 */
package com.zenrevex.easyshift.util.extensions.alert

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.view.Window

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import com.zenrevex.android.util.Foreground
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R

/**
 * Holds at most one ProgressDialog per activity. An entry stays until hideLoadingDialog removes
 * it.
 */
private val loadingDialogs = mutableMapOf<FragmentActivity, ProgressDialog>()

private val context: Context
    get() = EasyShiftApplication.application.applicationContext

fun FragmentActivity.hideLoadingDialog() {
    // Does nothing when this activity has no loading dialog.
    val dialog = loadingDialogs[this@hideLoadingDialog] ?: return
    // Dismiss failures are swallowed so the map entry is still removed below.
    try {
        dialog.dismiss()
    } catch (e: Exception) { // ignore
    }
    loadingDialogs.remove(this@hideLoadingDialog)
}

private fun FragmentActivity.requestLoadingDialog(): ProgressDialog {
    // A new dialog is stored only on first request. Later calls return the same dialog with its
    // settings kept. Because it is not cancelable, it closes only through hideLoadingDialog.
    return loadingDialogs.getOrElse(this@requestLoadingDialog) {
        ProgressDialog(this@requestLoadingDialog).also {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.isIndeterminate = true
            it.setCancelable(false)
            loadingDialogs[this@requestLoadingDialog] = it
        }
    }
}

fun FragmentActivity.showAlertDialog(throwable: Throwable, onOkListener: DialogInterface.OnClickListener? = null) {
    // A Throwable with a null message shows its toString instead.
    showAlertDialogError(message = throwable.message ?: throwable.toString(), onOkListener = onOkListener)
}

fun FragmentActivity.showAlertDialog(throwable: Throwable) {
    showAlertDialogError(throwable.message ?: throwable.toString(), null)
}

fun FragmentActivity.showAlertDialogError(@StringRes messageId: Int, throwable: Throwable? = null, onOkListener: DialogInterface.OnClickListener? = null) {
    // The throwable's string is appended directly after the text, or nothing when it is null. For
    // example, "Failed" plus IOException("x") gives "Failedjava.io.IOException: x".
    showAlertDialogError("${context.getString(messageId)}${throwable ?: ""}", onOkListener)
}

fun FragmentActivity.showAlertDialogErrorFormat(@StringRes messageId: Int, vararg args: Any) {
    // Fills the resource's format placeholders with args.
    showAlertDialogError(String.format(context.getString(messageId), *args), null)
}

fun FragmentActivity.showLoadingDialog(@StringRes messageId: Int) {
    showLoadingDialog(context.getString(messageId))
}

fun FragmentActivity.showAlertDialog(
    @StringRes titleId: Int,
    @StringRes messageId: Int,
    onOkListener: DialogInterface.OnClickListener? = null
) {
    showAlertDialog(context.getString(titleId), context.getString(messageId), onOkListener)
}

private fun FragmentActivity.showAlertDialog(
    title: String,
    message: String,
    onOkListener: DialogInterface.OnClickListener?
) {
    when {
        // Returns without showing anything while the app is in the background or this activity is
        // finishing.
        Foreground.getInstance().isBackground -> return
        isFinishing -> return
    }
    AlertDialog.Builder(this)
        .setIcon(R.drawable.ic_launcher)
        .setTitle(title)
        .setMessage(message)
        .setNeutralButton(android.R.string.ok, onOkListener)
        .show()
}

fun FragmentActivity.showAlertDialogError(@StringRes messageId: Int, onOkListener: DialogInterface.OnClickListener? = null) {
    showAlertDialogError(context.getString(messageId), onOkListener)
}

private fun FragmentActivity.showAlertDialogError(message: String, onOkListener: DialogInterface.OnClickListener? = null) {
    // Every error message gets the same error title.
    val title = context.getString(R.string.app_alert_title_error)
    showAlertDialog(title, message, onOkListener)
}

fun FragmentActivity.showLoadingDialog(message: String) {
    // Reuses an existing dialog, so a second call only replaces its message.
    val dialog = this@showLoadingDialog.requestLoadingDialog()
    dialog.setMessage(message)
    dialog.show()
}
