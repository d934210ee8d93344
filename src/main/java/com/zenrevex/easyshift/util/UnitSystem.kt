/*
 * The measurement system returned by the UnitLocale lookups.
 */
package com.zenrevex.easyshift.util

enum class UnitSystem {
    IMPERIAL,
    METRIC
}
