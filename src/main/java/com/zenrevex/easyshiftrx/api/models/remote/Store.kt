/*
 * Holds one store's fields and derives display forms from them: a country-styled address, a map
 * coordinate pair, and straight-line distance from a device location, all read from immutable
 * properties.
 */
package com.zenrevex.easyshiftrx.api.models.remote

import androidx.annotation.Keep

import com.google.android.gms.maps.model.LatLng
import com.google.i18n.addressinput.common.AddressData
import com.google.i18n.addressinput.common.FormOptions
import com.google.i18n.addressinput.common.FormatInterpreter
import com.zenrevex.easyshift.util.Distance

import java.util.Date
import java.util.Locale

@Keep
data class Store(
    val id: Long,
    val retailerName: String?,
    val streetAddress: String?,
    val city: String?,
    val region: String?,
    val postalCode: String?,
    val lat: Double,
    val lng: Double,
    val updatedAt: Date?

) {

    /**
     * No-argument form for reflective deserializers; text fields and the date start null and both
     * coordinates start at 0.0.
     */
    private constructor() : this(0L, null, null, null, null, null, 0.0, 0.0, null)

    /**
     * Formats the selected address components according to the locale's country rules
     * and joins the resulting lines with the format's separator.
     */
    @JvmOverloads
    fun address(
        locale: Locale = Locale.getDefault(),
       components: Set<AddressComponent> = setOf(
           AddressComponent.STREET_ADDRESS,
           AddressComponent.LOCALITY,
           AddressComponent.ADMIN_AREA,
           AddressComponent.POSTAL_CODE),
    format: AddressFormat = AddressFormat.STANDARD
    ): String {

        val controller = FormatInterpreter(FormOptions().createSnapshot())

        val address = AddressData.Builder()
            .apply {
                // Unselected components stay unset, so they drop out of the formatted lines.
                if (components.contains(AddressComponent.STREET_ADDRESS)) setAddress(streetAddress)
                if (components.contains(AddressComponent.LOCALITY)) setLocality(city)
                if (components.contains(AddressComponent.ADMIN_AREA)) setAdminArea(region)
                if (components.contains(AddressComponent.POSTAL_CODE)) setPostalCode(postalCode)
                // Country comes from the caller's locale, not the store, so en_US lays the lines
                // out as a US address whatever region holds.
                setCountry(locale.country)
            }
            .build()

        return controller.getEnvelopeAddress(address).joinToString(format.separator)
    }

    fun asMapCoordinates(): LatLng {
        return LatLng(lat, lng)
    }

    fun getDistanceFromLocation(from: android.location.Location): Distance {
        val dest = FloatArray(1)
        // distanceBetween writes meters into dest[0]; one slot suffices because no bearings are
        // asked for.
        android.location.Location.distanceBetween(from.latitude, from.longitude, lat, lng, dest)
        return Distance(dest[0])
    }

    /**
     * Hashes by id alone; equal stores share an id, so this agrees with the generated equals.
     */
    override fun hashCode(): Int = id.hashCode()

    companion object
}
