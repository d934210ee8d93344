/*
 * Singleton no-op callback: invoking it does nothing and returns Unit.
 */
package com.zenrevex.easyshift.util

internal object PermissionUtilGetLocationPermissionThenDoClosure4 : (() -> Unit)
{
    override fun invoke() = Unit
}
