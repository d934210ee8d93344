/*
 * Extension functions on FragmentActivity and Fragment that check or ask for the fine-location and
 * camera runtime permissions, then run an onGranted or onRejected callback. Each public extension
 * gets a Context (by cast for an activity, by requireContext for a fragment) and, when it must
 * prompt, builds an RxPermissions from the host, then hands off to private Context or
 * RxPermissions helpers. All checks end in hasAllPermission. The "ThenDo" functions call onGranted
 * at once when every permission is held and otherwise prompt, while the "request" functions always
 * prompt through requestPermissions, which turns the library's single boolean into one callback.
 */
@file:JvmName("PermissionUtilKt")

package com.zenrevex.easyshift.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.rxkotlin.subscribeBy

/**
 * Never prompts; it only reports the current grant state through the callbacks, synchronously.
 */
@SuppressLint("CheckResult", "MissingPermission")
fun FragmentActivity.checkLocationPermission(onGranted: () -> Unit = {}, onRejected: () -> Unit = {}) {
    (this as Context).checkLocationPermission(onGranted, onRejected)
}

@SuppressLint("CheckResult", "MissingPermission")
fun Fragment.checkLocationPermission(onGranted: () -> Unit = {}, onRejected: () -> Unit = {}) {
    // requireContext throws IllegalStateException when the fragment is not attached, so this must
    // run while it is.
    requireContext().checkLocationPermission(onGranted, onRejected)
}

@SuppressLint("CheckResult", "MissingPermission")
private fun Context.checkLocationPermission(onGranted: () -> Unit = {}, onRejected: () -> Unit = {}) {
    // Only fine location is tested, so an app holding just coarse location takes the onRejected
    // branch.
    if (hasAllPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
        onGranted()
    } else {
        onRejected()
    }
}

/** basic permission handler */
fun FragmentActivity.getAllPermissionsThenDo(
    onGranted: () -> Unit = {},
    onRejected: () -> Unit = {}
) {
    // Both location and camera are checked together. If either one is missing, the prompt asks for
    // both.
    val rxPermissions = RxPermissions(this)
    this.getAllPermissionsThenDo(rxPermissions, onGranted, onRejected, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
}

/** basic permission handler */
fun Fragment.getAllPermissionsThenDo(onGranted: () -> Unit = {}, onRejected: () -> Unit = {}) {
    val context = requireContext()
    // The RxPermissions is tied to the fragment itself. The context is used only for the grant
    // check.
    val rxPermissions = RxPermissions(this)
    context.getAllPermissionsThenDo(rxPermissions, onGranted, onRejected, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
}

/** basic permission handler */
private fun Context.getAllPermissionsThenDo(
    rxPermissions: RxPermissions,
    onGranted: () -> Unit,
    onRejected: () -> Unit,
    vararg permissions: String
) {
    // Example: location granted and camera denied makes hasAllPermission false, so onGranted runs
    // only after the request path answers.
    if (hasAllPermission(*permissions)) {
        onGranted()
    } else {
        // Here the callbacks run later, when the request observable emits, not before this
        // function returns.
        requestPermissions(rxPermissions, onGranted, onRejected, *permissions)
    }
}

/** camera permission handler */
@SuppressLint("CheckResult")
fun Fragment.getCameraPermissionThenDo(
    onGranted: () -> Unit = {},
    onRejected: () -> Unit = {}
) = this.requireContext()
    .getCameraPermissionThenDo(RxPermissions(this), onGranted, onRejected)

/**
 * Single-permission form of the shared check-then-request logic, used by the fragment camera entry
 * point.
 */
@SuppressLint("CheckResult")
private fun Context.getCameraPermissionThenDo(
    rxPermissions: RxPermissions,
    onGranted: () -> Unit,
    onRejected: () -> Unit
) = this.getAllPermissionsThenDo(rxPermissions, onGranted, onRejected, Manifest.permission.CAMERA)

/** location permission handler */
@SuppressLint("CheckResult")
fun FragmentActivity.getLocationPermissionThenDo(
    onGranted: () -> Unit = {},
    onRejected: () -> Unit = {}
) = this.getLocationPermissionThenDo(RxPermissions(this), onGranted, onRejected)

/** location permission handler */
@SuppressLint("CheckResult")
fun Fragment.getLocationPermissionThenDo(
    onGranted: () -> Unit = {},
    onRejected: () -> Unit = {}
) = this.requireContext()
    .getLocationPermissionThenDo(RxPermissions(this), onGranted, onRejected)

/**
 * Shared by the activity and fragment location entry points. It checks and asks only for
 * ACCESS_FINE_LOCATION.
 */
@SuppressLint("CheckResult")
private fun Context.getLocationPermissionThenDo(
    rxPermissions: RxPermissions,
    onGranted: () -> Unit = {},
    onRejected: () -> Unit = {}
) = this.getAllPermissionsThenDo(
    rxPermissions,
    onGranted,
    onRejected,
    Manifest.permission.ACCESS_FINE_LOCATION
)

/**
 * Returns true only when no listed permission reports PERMISSION_DENIED. An empty argument list
 * returns true.
 */
private fun Context.hasAllPermission(vararg permission: String): Boolean {
    // Starts optimistic and can only flip to false. The loop checks every entry and does not stop
    // at the first denial.
    var result = true
    permission.forEach {
        // If permission not granted
        if (ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_DENIED) {
            // Example: [granted, denied] sets false on the second entry, and a later granted entry
            // cannot reset it.
            result = false
        }
    }
    return result
}

/**
 * Function that handles asking for certain [permissions].
 *
 * @param permissions Vararg of all permissions that we want to ask for.
 * @param onGranted Function called when permissions are permitted.
 * @param onRejected Function called when permissions are denied.
 */
@SuppressLint("CheckResult")
private fun requestPermissions(
    rxPermissions: RxPermissions,
    onGranted: () -> Unit,
    onRejected: () -> Unit,
    vararg permissions: String
) {
    // RxPermissions.request emits one combined boolean, true only when every requested permission
    // is granted. The returned subscription is not kept.
    rxPermissions.request(*permissions)
        .subscribeBy {
            // A partial grant, such as camera allowed but location refused, arrives as false and
            // goes to onRejected.
            if (it) {
                onGranted()
            } else {
                onRejected()
            }
        }
}

/** basic permission handler */
@SuppressLint("CheckResult")
fun FragmentActivity.requestPermissions(
    onGranted: () -> Unit = {},
    onRejected: () -> Unit = {},
    vararg permissions: String
) {
    // Unlike getAllPermissionsThenDo, there is no check first, so the library request always
    // starts.
    val rxPermissions = RxPermissions(this)
    requestPermissions(rxPermissions, onGranted, onRejected, *permissions)
}

/** basic permission handler */
@SuppressLint("CheckResult")
fun Fragment.requestPermissions(
    onGranted: () -> Unit = {},
    onRejected: () -> Unit = {},
    vararg permissions: String
) {
    val rxPermissions = RxPermissions(this)
    requestPermissions(rxPermissions, onGranted, onRejected, *permissions)
}

/** camera permission handler */
@SuppressLint("CheckResult")
fun FragmentActivity.requestCameraPermission(
    onGranted: () -> Unit = {},
    onRejected: () -> Unit = {}
) {
    val rxPermissions = RxPermissions(this)
    rxPermissions.requestCameraPermission(onGranted, onRejected)
}

/** camera permission handler */
@SuppressLint("CheckResult")
fun Fragment.requestCameraPermission(onGranted: () -> Unit = {}, onRejected: () -> Unit = {}) {
    val rxPermissions = RxPermissions(this)
    rxPermissions.requestCameraPermission(onGranted, onRejected)
}

/**
 * Shared by the activity and fragment camera request functions, so both ask for exactly CAMERA.
 */
@SuppressLint("CheckResult")
private fun RxPermissions.requestCameraPermission(
    onGranted: () -> Unit = {},
    onRejected: () -> Unit = {}
) {
    requestPermissions(this, onGranted, onRejected, Manifest.permission.CAMERA)
}

/** location permission handler */
@SuppressLint("CheckResult")
fun FragmentActivity.requestLocationPermission(
    onGranted: () -> Unit = {},
    onRejected: () -> Unit = {}
) {
    val rxPermissions = RxPermissions(this)
    rxPermissions.requestLocationPermission(onGranted, onRejected)
}

/** location permission handler */
@SuppressLint("CheckResult")
fun Fragment.requestLocationPermission(onGranted: () -> Unit = {}, onRejected: () -> Unit = {}) {
    val rxPermissions = RxPermissions(this)
    rxPermissions.requestLocationPermission(onGranted, onRejected)
}

/**
 * Shared by both location request entry points, which differ only in the RxPermissions host.
 */
@SuppressLint("CheckResult")
private fun RxPermissions.requestLocationPermission(
    onGranted: () -> Unit = {},
    onRejected: () -> Unit = {}
) {
    requestPermissions(this, onGranted, onRejected, Manifest.permission.ACCESS_FINE_LOCATION)
}

/**
 * The cast reuses the private Context check. It is a pure query and never prompts.
 */
fun FragmentActivity.hasLocationPermission(): Boolean = (this as Context).hasLocationPermission()

fun FragmentActivity.hasCameraPermission(): Boolean = (this as Context).hasCameraPermission()

fun Fragment.hasLocationPermission(): Boolean = this.requireContext().hasLocationPermission()

fun Fragment.hasCameraPermission(): Boolean = this.requireContext().hasCameraPermission()

private fun Context.hasLocationPermission(): Boolean =
    hasAllPermission(Manifest.permission.ACCESS_FINE_LOCATION)

/** This function will be used to know if the [Manifest.permission.CAMERA] permission is granted or not. */
private fun Context.hasCameraPermission(): Boolean =
    hasAllPermission(Manifest.permission.CAMERA)
