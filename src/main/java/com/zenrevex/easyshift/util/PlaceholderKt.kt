/*
 * Companion extension factories build sample model objects with fixed field values, meant for use
 * only when isDebug is true. The composite factories call the simpler ones. A Shift placeholder
 * nests a Job and a Store. A Job nests Cash, Date and CashPattern placeholders and a one-task
 * survey list from Placeholder. Each call constructs new instances, so no instance is shared
 * between calls.
 */
@file:JvmName("PlaceholderKt")

package com.zenrevex.easyshift.util

import com.zenrevex.easyshiftrx.api.models.enums.ShiftState
import com.zenrevex.easyshiftrx.api.models.remote.Cash
import com.zenrevex.easyshiftrx.api.models.remote.CashPattern
import com.zenrevex.easyshiftrx.api.models.remote.Job
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.ShiftColor
import com.zenrevex.easyshiftrx.api.models.remote.Store
import com.zenrevex.easyshiftrx.api.models.remote.Task
import com.zenrevex.easyshiftrx.api.network.gson.Date

fun Store.Companion.placeholder(): Store
{
    // require throws IllegalArgumentException when isDebug is false; every factory here except
    // Shift's checks it first.
    require(isDebug)
    return Store(
        id = 3, name = "MyStore", address = "12 Street",
        city = "My Town", state = "Texas", zip = "94608",
        latitude = 14.5, longitude = 150.0, placeId = null
    )
}

fun Job.Companion.placeholder(): Job
{
    require(isDebug)
    return Job(
        id = 10,
        name = "MyJob",
        description = "It's a good job Sam.",
        baseWage = 10,
        cash = Cash.placeholder(),
        breaks = 10,
        extraBreak = Cash.placeholder(),
        createdAt = Date.placeholder(),
        updatedAt = Date.placeholder(),
        active = true,
        userId = 10,
        uiVersion = 10,
        storeId = 10,
        survey = Placeholder.survey(),
        deletedAt = Date.placeholder(),
        cashPattern = CashPattern.placeholder(),
        defaultShiftLength = 60
    )
}


/**
 * This factory has no isDebug check of its own. It still throws when isDebug is false, because the
 * Cash, Date, Job and Store placeholders it calls each require it.
 */
fun Shift.Companion.placeholder(): Shift
{
    return Shift(
        id = 5,
        state = ShiftState.Available,
        baseWage = 15,
        breaks = 20,
        tips = Cash.placeholder(),
        cash = Cash.placeholder(),
        taxes = Cash.placeholder(),
        userId = 50,
        createdAt = Date.placeholder(),
        updatedAt = Date.placeholder(),
        job = Job.placeholder(),
        store = Store.placeholder(),
        statusColor = ShiftColor.GREEN
    )
}

fun Cash.Companion.placeholder(): Cash
{
    require(isDebug)
    return Cash()
}

fun CashPattern.Companion.placeholder(): CashPattern
{
    require(isDebug)
    return CashPattern()
}

fun Task.Companion.placeholder(): Task
{
    require(isDebug)
    return Task()
}

fun Date.Companion.placeholder(): Date
{
    require(isDebug)
    return Date()
}
