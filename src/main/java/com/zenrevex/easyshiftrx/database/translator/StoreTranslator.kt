/*
 * Converts stores between the remote API model and the database Store entity, copying every field
 * and renaming only lat/lng to latitude/longitude. fromLegacy wraps the entity in a fresh DataSet
 * so that ShiftTranslator can merge it with the shift's other parts.
 */
package com.zenrevex.easyshiftrx.database.translator

import com.zenrevex.easyshiftrx.database.entity.Store
import com.zenrevex.easyshiftrx.api.models.remote.Store as LegacyStore

object StoreTranslator {
    fun fromLegacy(store: LegacyStore): DataSet {
        return DataSet()
            .plus(
                Store(
                    id = store.id,
                    retailerName = store.retailerName,
                    streetAddress = store.streetAddress,
                    city = store.city,
                    region = store.region,
                    postalCode = store.postalCode,
                    latitude = store.lat,
                    longitude = store.lng,
                    updatedAt = store.updatedAt
                )
            )
    }

    /**
     * Throws NoSuchElementException if no store in dataSet has storeId; if ids repeat, the first
     * match is used.
     */
    fun toLegacy(storeId: Long, dataSet: DataSet): LegacyStore {
        return dataSet.stores.first { store -> store.id == storeId }.let {
            toLegacy(it)
        }
    }

    fun toLegacy(store: Store): LegacyStore {
        return LegacyStore(
            id = store.id,
            retailerName = store.retailerName,
            streetAddress = store.streetAddress,
            city = store.city,
            region = store.region,
            postalCode = store.postalCode,
            lat = store.latitude,
            lng = store.longitude,
            updatedAt = store.updatedAt
        )
    }
}
