package com.renvirix.classpupils

import com.google.gson.JsonObject
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.waitFor
import com.renvirix.classpupils.ClassScreens.open
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

@RunWith(RobolectricTestRunner::class)
class ClassRegisterTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun teacherReadsTheClassRegisterWeekByWeek() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        open(main, app.getString(R.string.class_register), app.getString(R.string.class_register_not_in_plan))

        // Back to the week of the seeded lessons (14.12.2026).
        val thisMonday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        val weeks = ChronoUnit.WEEKS.between(LocalDate.of(2026, 12, 14), thisMonday).toInt()
        repeat(Math.abs(weeks)) {
            TestBackend.tapText(main, app.getString(if (weeks > 0) R.string.class_register_previous_week else R.string.class_register_next_week))
        }
        waitFor("the week's lessons") {
            TestBackend.texts(main).containsAll(listOf("14.12. – 20.12.2026", "Adding up to 100\nWorksheet page 12", "Reading: the winter story\nRead pages 4 to 6 at home"))
        }
        TestBackend.tapText(main, app.getString(R.string.class_register_previous_week))
        waitFor("an empty week") { TestBackend.texts(main).contains(app.getString(R.string.class_register_empty_week)) }

        // The school buys the module (test code only): the notice goes.
        server.update("Schools", "5c000000-0000-4000-8000-000000000001", JsonObject().apply { addProperty("classRegisterEnabled", true) })
        TestBackend.tapText(main, app.getString(R.string.class_register_next_week))
        waitFor("the module on") { !TestBackend.texts(main).contains(app.getString(R.string.class_register_not_in_plan)) }
    }
}
