/*
 * Maps a locale's country code to a unit system: US, MM and LR give imperial, and every other
 * code, including an empty one, gives metric.
 */
package com.zenrevex.easyshift.util

import java.util.Locale

class UnitLocale {

    companion object{
        fun getDefault(): UnitSystem
        {
            return getFrom( Locale.getDefault() )
        }

        fun getFrom(locale: Locale): UnitSystem
        {
            return when( locale.country ) {
                "US","MM","LR" -> UnitSystem.IMPERIAL
                else -> UnitSystem.METRIC
            }
        }
    }

}
