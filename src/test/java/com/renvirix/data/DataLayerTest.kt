/*
 * Runs the app's data layer under Robolectric against the server that TestBackend.start launches
 * before each test and that tearDown stops afterwards. Each test takes its repositories and use
 * cases from the global Koin context, signs in as the seeded teacher, and checks both what the
 * layer returns and the rows the server holds. One test covers sign-in, a synced class list and
 * two ways of pushing user edits. One shows stored classes still served after the server stops.
 * One checks how a refused sign-in is reported.
 */
package com.renvirix.data

import com.renvirix.TestBackend
import com.renvirix.data.entities.InventoryItemType
import com.renvirix.data.entities.Users
import com.renvirix.data.facades.PersistenceFacade_
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacade_
import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.schoolclassesshort.SchoolClassesShortRepository
import com.renvirix.domain.auth.LoginUseCase
import com.renvirix.domain.model.Result
import com.renvirix.settings.SettingsFacade_
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // A fresh server for each test, so one test's writes never reach the next.
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun teacherSessionPullsClassesAndUpdatesRows() = runBlocking {
        val koin = GlobalContext.get()
        val auth = koin.get<AuthRepository>()
        // Sign-in must come first: it stores the user in the settings that the next asserts read,
        // and the later calls need its session.
        auth.login(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        val settings = SettingsFacade_.getInstance_(app)
        assertEquals(TestBackend.TEACHER_ID, settings.user.id)
        assertEquals(TestBackend.TEACHER_ID, auth.checkToken().user.id)

        // withSync = true fetches from the server first. The filter keeps only the class items,
        // which must come back in the seeded order.
        val pulled = koin.get<InventoryRepository>().getInventories(withSync = true, appType = "KidsFox")
            .filter { it.itemType == InventoryItemType.CLASS.value }
        assertEquals(listOf("1A", "2B"), pulled.map { it.name })
        val stored = PersistenceFacade_.getInstance_(app).inventories
            .filter { it.itemType == InventoryItemType.CLASS.value }
        // Compares ids as sets, so the sync must have written every pulled class to local storage,
        // whatever order the store keeps.
        assertEquals(pulled.map { it.id }.toSet(), stored.map { it.id }.toSet())

        val remote = RemoteFacade_.getInstance_(app)
        val user: Users = settings.user
        user.phoneNumber1 = "+43 1 111"
        // A direct update: the server row must carry the new number as soon as the call returns.
        remote.updateUsers(user)
        assertEquals("+43 1 111", server.row("Users", user.id).get("phoneNumber1").asString)

        remote.syncUsers()
        user.phoneNumber2 = "+43 1 222"
        // updateUser reports through a listener instead of returning, so the latch lets this
        // coroutine wait for the callback.
        val pushed = CountDownLatch(1)
        remote.updateUser(user, object : RemoteFacade.Listener<String> {
            override fun onSuccess(value: String?) = pushed.countDown()
            // When the update fails, the latch is never counted down, so the await below returns
            // false after 20 seconds and the test fails there.
            override fun onFailed(throwable: Throwable) = throw AssertionError(throwable)
        })
        assertTrue(pushed.await(20, TimeUnit.SECONDS))
        assertEquals("+43 1 222", server.row("Users", user.id).get("phoneNumber2").asString)
    }

    @Test
    fun storedTimetableClassesOutlastARefreshTheServerDoesNotAnswer() = runBlocking {
        GlobalContext.get().get<AuthRepository>().login(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        val classes = GlobalContext.get().get<SchoolClassesShortRepository>()
        // The first sync fills local storage with all three classes of the school.
        assertEquals(listOf("1A", "2B", "3C"), classes.getSchoolClassesShort(SCHOOL, withSync = true).map { it.name })
        server.stop()
        // With the server stopped, a call that asks for a sync must fail instead of quietly
        // returning stored data.
        assertTrue(runCatching { classes.getSchoolClassesShort(SCHOOL, withSync = true) }.isFailure)
        // Without withSync, the classes stored by the first call are still returned, all three in
        // the same order.
        assertEquals(listOf("1A", "2B", "3C"), classes.getSchoolClassesShort(SCHOOL).map { it.name })
    }

    @Test
    fun wrongPasswordFailsWithTheServersStatus() = runBlocking {
        val result = GlobalContext.get().get<LoginUseCase>()(LoginUseCase.Params(TestBackend.TEACHER, "wrong"))
        // The result's text is the failure message, so a wrong result type or code shows up in the
        // report.
        assertTrue(result.toString(), result is Result.Failure.MobileServiceError && result.errorCode == 401)
    }

    private companion object {
        const val SCHOOL = "5c000000-0000-4000-8000-000000000001"
    }
}
