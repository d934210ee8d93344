package com.zenrevex.easyshiftrx.api.models.remote

/** The parts of a [Store]'s address that [Store.address] may show. */
enum class AddressComponent {
    STREET_ADDRESS,
    LOCALITY,
    ADMIN_AREA,
    POSTAL_CODE
}

/** How [Store.address] joins the formatted address lines. */
enum class AddressFormat(val separator: String) {
    STANDARD("\n"),
    COMMA_SEPARATED(", ")
}
