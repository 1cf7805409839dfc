package com.renvirix.account

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.tapText
import com.renvirix.TestBackend.waitFor
import com.renvirix.account.Screens.next
import com.renvirix.account.Screens.tap
import com.renvirix.account.Screens.type
import com.renvirix.account.Screens.waitText
import com.renvirix.account.Screens.waitView
import com.renvirix.presentation.screen.sso_auth.login.LoginWebSsoActivity
import com.renvirix.presentation.screen.start.StartActivity
import com.renvirix.ui.activities.InventoryActivity_
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/** Single sign-on: login through a provider's school and page, and sign-up through a provider. */
@RunWith(RobolectricTestRunner::class)
class SsoTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    /** Hands the result [from] finished with back to this screen, which started it for a result. */
    private fun Activity.receive(from: Activity) {
        // Robolectric does not deliver a finished screen's result by itself, so the test waits for
        // the finish and then passes on its result code and intent.
        waitFor("the screen to close") { from.isFinishing }
        shadowOf(this).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    /** On the provider's page the web view shows: signs in, and the page leads on to its success address. */
    private fun Activity.signInOnProviderPage(login: String, password: String): String {
        val webView = findViewById<WebView>(R.id.web_view)
        // The address the screen asked to load; the request to it is made here instead.
        val url = shadowOf(webView).lastLoadedUrl
        // Posts the login form and reads the response body as the page's HTML.
        val page = OkHttpClient().newCall(Request.Builder().url(url)
            .post(FormBody.Builder().add("login", login).add("password", password).build()).build()).execute().body!!.string()
        // The first href ending in sso-success is the address to follow. Without one, the page is
        // returned as it is, as in the wrong-password case.
        val success = Regex("href=\"([^\"]*sso-success)\"").find(page)?.groupValues?.get(1) ?: return page
        navigate(success)
        return page
    }

    /** The page in the web view goes on to the server's [path]. */
    private fun Activity.navigate(path: String) {
        val webView = findViewById<WebView>(R.id.web_view)
        // A main-frame GET request marked as a redirect, aimed at the given path on the backend;
        // trimEnd stops the joined URL from having a double slash.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(server.baseUrl().trimEnd('/') + path)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Calls the app's own WebViewClient, so its handling of the address decides whether the
        // login is complete.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request)
    }

    private fun loginThrough(provider: Int, school: String, login: String, password: String): Activity {
        Robolectric.buildActivity(StartActivity::class.java).setup()
        // Same opening as registration: the screen the start screen opens has the sign-on button.
        next().tap(R.id.btnLoginWithSso)
        val sso = next()
        // The provider is chosen by its icon's view id.
        sso.tap(provider)
        val search = next()
        search.tap(R.id.tv_selected_school)
        // The query narrows the school list; the school is then waited for by its name.
        search.waitView<EditText>(R.id.et_search_school).setText("graz")
        android.os.SystemClock.sleep(500) // the search waits for the typing to pause
        search.waitText(school)
        tapText(search, school)
        // Confirming the school finishes the search screen with a result for the sign-on screen,
        // which then opens the web login.
        search.tap(R.id.btn_select_school_continue)
        sso.receive(search)
        val web = next()
        // A wrong password must answer with the error text and no success link, which leaves the
        // web screen open for the second attempt.
        assertTrue(web.signInOnProviderPage(login, "wrong").contains("Wrong login or password."))
        web.signInOnProviderPage(login, password)
        sso.receive(web)
        return next().also { assertTrue(it is InventoryActivity_) }
    }

    @Test
    fun teacherLogsInThroughUntis() {
        loginThrough(R.id.iv_untis, "Lindenhof Primary School", "anna.berger", "untis123").waitText("2B")
        // Exactly one session row exists, and it belongs to the seeded teacher.
        assertEquals(TestBackend.TEACHER_ID, server.rows("_SsoSessions").single()["userId"].asString)
    }

    @Test
    fun parentLogsInThroughUnivention() {
        loginThrough(R.id.iv_univention, "Lindenhof Primary School", "markus.huber", "univention123").waitText("Paul Huber")
    }

    @Test
    fun aPageThatOnlyNamesTheSuccessAddressKeepsTheWebLoginOpen() {
        // Built directly from a login URL, without the start screen, so that only the web view's
        // handling of addresses is tested.
        val web = Robolectric.buildActivity(LoginWebSsoActivity::class.java,
            LoginWebSsoActivity.getIntent(app, server.baseUrl().trimEnd('/') + "/sso/untis/login?ssoId=s1")).setup().get()
        // Here the success path appears only inside the redirect_uri query, not as the address's
        // own path, and the login screen must stay open.
        web.navigate("/sso/untis/login?ssoId=s1&redirect_uri=%2Fsso%2Funtis%2Fsso-success")
        assertFalse(web.isFinishing)
    }

    @Test
    fun teacherSignsUpThroughUntisWithTheSchoolCode() {
        Robolectric.buildActivity(StartActivity::class.java).setup()
        next().tap(R.id.registrationButton)
        val wizard = next()
        wizard.type(R.id.et_code, "LINDEN-TEACH-1")
        wizard.tap(R.id.btn_continue)
        wizard.waitView<CheckBox>(R.id.cb_accept_info).performClick()
        wizard.tap(R.id.btn_continue)
        // In the wizard, sign-up goes through the provider instead of the e-mail and password
        // step.
        wizard.tap(R.id.btn_sign_up_with_sso)
        wizard.tap(R.id.iv_untis)
        val web = next()
        web.signInOnProviderPage("julia.stern", "untis123")
        // The web screen's result goes back to the wizard, which then starts the screen that names
        // the school.
        wizard.receive(web)

        next().waitText("Lindenhof Primary School")
        val user = server.rows("Users").single { it["email"]?.asString == "julia.stern@lindenhof.test" }
        val identity = server.rows("_SsoIdentities").single { it["login"]?.asString == "julia.stern" }
        // The sign-up must create one user and one identity row for the provider login, and the
        // identity must point at that user.
        assertEquals(user["id"].asString, identity["userId"].asString)
    }
}
