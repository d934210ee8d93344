/*
 * Exercises the Room database through its DAOs on a fresh in-memory instance for each test, closed
 * afterwards. Main-thread queries are allowed so that blockingGet can run on the test thread. A
 * shift points at a job through jobId and the anywhere flag belongs to the job, so each test
 * upserts jobs before the shifts that refer to them.
 */
package com.zenrevex.easyshiftrx.database

import androidx.room.Room
import com.zenrevex.easyshiftrx.api.models.enums.ShiftState
import com.zenrevex.easyshiftrx.api.models.remote.Cash
import com.zenrevex.easyshiftrx.api.models.remote.ShiftColor
import com.zenrevex.easyshiftrx.database.entity.Job
import com.zenrevex.easyshiftrx.database.entity.Shift
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private lateinit var db: Database

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), Database::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = db.close()

    /**
     * Builds a Job by position; only the id, the "Job id" name and the anywhere flag vary, and
     * every other argument is the same for each job.
     */
    private fun job(id: Long, anywhere: Boolean) = Job(id, "Job $id", null, 4, Cash(12.5f), 0, null, null, null, anywhere, 0, 3, 1, Date(1_600_000_000_000), null, 600)

    @Test
    fun shiftRoundTripsThroughDatabaseImpl() {
        db.jobDao().upsert(job(7, anywhere = false))
        val shift = Shift(id = 42, state = ShiftState.Reserved, jobId = 7, storeId = 3, reward = Cash(12.5f),
            points = 5, expiresAt = Date(1_700_000_000_000), color = ShiftColor.GREEN)
        db.shiftDao().upsert(shift)

        // Equality needs every field to survive storage, including the Cash, Date, enum and color
        // conversions.
        assertEquals(shift, db.shiftDao().shift(42).blockingGet())
        assertEquals(listOf(shift), db.shiftDao().shifts(listOf(ShiftState.Reserved)).blockingGet())
        assertEquals(Cash(12.5f), db.jobDao().job(7).blockingGet()!!.reward)
    }

    @Test
    fun anywhereShiftsFollowTheirJob() {
        db.jobDao().upsert(listOf(job(1, anywhere = true), job(2, anywhere = false)))
        db.shiftDao().upsert(listOf(Shift(id = 10, jobId = 1), Shift(id = 20, jobId = 2), Shift(id = 11, jobId = 1)))
        // A list upserted again updates the rows it already has
        db.jobDao().upsert(listOf(job(2, anywhere = false).copy(name = "Renamed"), job(3, anywhere = false)))
        assertEquals("Renamed", db.jobDao().job(2).blockingGet()!!.name)

        // Only shifts whose job has the anywhere flag come back, 10 and 11 through job 1; shift 20
        // belongs to job 2.
        assertEquals(listOf(10L, 11L), db.shiftDao().anywhereShifts().blockingGet().map { it.id })
        // Deletes the anywhere shifts except the ids it is given: 11 stays, 10 goes, and 20 is
        // untouched because its job is not an anywhere job.
        db.shiftDao().deleteAnywhereShifts(listOf(11L))
        assertEquals(1, db.shiftDao().count(11))
        assertEquals(1, db.shiftDao().count(20))
        assertNull(db.shiftDao().shift(10).blockingGet())
    }
}
