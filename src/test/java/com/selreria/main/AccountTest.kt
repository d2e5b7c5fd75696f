package com.selreria.main

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.sahooz.library.Country
import com.sahooz.library.CountryStaticVar
import com.sahooz.library.PickActivity
import com.selreria.common.activity.RichTextActivity
import com.selreria.common.livedata.ClientIdLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.data.enums.EnterTypeEnum
import com.selreria.common.data.enums.LoginTypeEnum
import com.selreria.live.Phone
import com.selreria.main.feature.account.login.LoginActivity
import com.selreria.main.feature.browser.BrowserActivity
import com.selreria.main.feature.account.register.RegisterActivity
import com.selreria.main.feature.account.register.RegisterSettingPwdActivity
import com.selreria.main.feature.account.verify.InputEmailCodeActivity
import com.selreria.main.feature.account.verify.InputVerifyCodeActivity
import com.selreria.main.feature.main.MainActivity
import com.selreria.main.feature.splash.SplashActivity
import com.selreria.main.feature.user.edit.EditInfoActivity
import com.selreria.main.ui.dialog.AccountExceptionActivity
import com.selreria.theme.ui.widgets.NormalNavigationBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.AccountRoutes
import standin.backend.Backend
import com.selreria.lib_live.toastText

/** Code login, binding, registering, the country picker, the agreements and account problems. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Nullable so that stop can still run when a test fails before start has brought a backend up.
     */
    private var backend: Backend? = null
    /**
     * Set by start, so it may be used only after start has returned.
     */
    private lateinit var phone: Phone
    private lateinit var account: AccountRoutes

    @After
    fun stop() {
        backend?.shutdown()
    }

    /** The app started from its launcher to the main screen, logged in with its device account. */
    private fun start(prepare: Backend.() -> Unit = {}): Backend {
        // The backend is stored before anything else can fail, so stop shuts it down even if the
        // launch below times out.
        val server = Backend.start(18080, "local-sign-key").also { backend = it }
        account = AccountRoutes.of(server)
        // Runs before the phone is launched, so changes to the backend's state are already in
        // place for the app's first calls.
        server.prepare()
        phone = Phone().launch()
        // A null here means the main screen was not reached within the 60 000 ms given for the
        // launch.
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
        return server
    }

    /**
     * Reads from whichever activity is current at the moment of the call, so a view found before a
     * screen change belongs to the old screen.
     */
    private fun <V : View> view(id: Int): V = phone.current!!.findViewById(id)

    /**
     * performClick is used here on the view itself, without checking that it is shown or enabled.
     */
    private fun tap(id: Int) = view<View>(id).performClick()

    /** The user's pause between two taps on one view (the app ignores a second tap within 600 ms). */
    private fun pause() = phone.runUntil(650) { false }

    /** A view of the dialog the current screen (or one of its fragments) shows. */
    private fun <V : View> dialogView(id: Int): V {
        // A lambda and not a value, so each search reads the activity that is current at that
        // moment, as the screen may change while waiting.
        val activity = { phone.current as FragmentActivity }
        // Searches depth first: a DialogFragment's own view is tried first, then its child
        // fragments, and any other fragment is searched through its children only.
        fun find(fragments: List<Fragment>): V? = fragments.firstNotNullOfOrNull {
            (it as? DialogFragment)?.view?.findViewById<V>(id) ?: find(it.childFragmentManager.fragments)
        }
        phone.runUntil { find(activity().supportFragmentManager.fragments) != null }
        // The result of the wait above is not checked, so if no dialog with the id appears in time
        // this !! throws.
        return find(activity().supportFragmentManager.fragments)!!
    }

    /**
     * Compares with the toast text in full, so a toast that only contains text does not count.
     */
    private fun toastShows(text: String) = phone.runUntil { toastText() == text }

    /** On the bind screen: [name] typed in [field], a code asked for, and on the code screen [C] the code the backend sent. */
    private inline fun <reified C : Activity> bind(field: Int, name: String) {
        // The field id decides the kind of name: R.id.edtEmail for an email, R.id.edtPhone for a
        // phone number.
        view<EditText>(field).setText(name)
        tap(R.id.btnGetCode)
        // The type C must match the field: InputEmailCodeActivity for an email,
        // InputVerifyCodeActivity for a phone.
        phone.runUntilShown<C>()
        enterCode(name)
    }

    /** Types the code the backend sent to name on the code screen, as the user reads it off the message. */
    private fun enterCode(name: String) {
        // The code is read only after the backend has recorded it under name, since the request is
        // sent asynchronously.
        phone.runUntil { account.sent[name] != null }
        view<EditText>(R.id.pinEntry).setText(account.sent[name])
    }

    @Test
    fun logInWithAnSmsCodeToTheCountryPickedResentAfterTheCountdown() {
        start()
        // A countdown of 1 lets the resend link come back well within the 5 000 ms wait further
        // down.
        account.countDown = 1
        AppRouter.routeLoginActivity()
        phone.runUntilShown<LoginActivity>()
        // Before any choice is made, the login screen shows +1 as its country code.
        assertEquals("+1", view<TextView>(R.id.tvCountryCode).text.toString())
        // an empty phone is refused before anything is sent
        tap(R.id.btnGetCode)
        assertTrue(toastShows(phone.app.getString(R.string.main_phone_must_not_empty)))
        // No code is recorded for any name, which shows the request never reached the backend.
        assertTrue(account.sent.isEmpty())
        // the country picker: the choice comes back to the login screen, and comes first next time
        tap(R.id.layoutArea)
        val list = phone.runUntilShown<PickActivity>()!!.findViewById<RecyclerView>(R.id.recyclerView)
        // The picker first lists the history countries and then every country; after dropping that
        // many history entries, the rest must be in case-insensitive order.
        val names = (list.adapter as MultiTypeAdapter).items.drop(CountryStaticVar.historyCountries.size).map { (it as Country).name }
        assertEquals(names.sortedWith(String.CASE_INSENSITIVE_ORDER), names)
        // The index is taken from the whole list, history included, so it matches the adapter
        // position that is scrolled to below.
        val france = (list.adapter as MultiTypeAdapter).items.indexOfFirst { (it as Country).name == "France" }
        list.scrollToPosition(france)
        // Scrolling only lays out the row later; the view holder is null until the phone has run.
        phone.runUntil { list.findViewHolderForAdapterPosition(france) != null }
        list.findViewHolderForAdapterPosition(france)!!.itemView.performClick()
        phone.runUntilShown<LoginActivity>()
        assertEquals("+33", view<TextView>(R.id.tvCountryCode).text.toString())
        // Without this pause, the second tap on the area would fall within the 600 ms in which the
        // app ignores taps.
        pause()
        tap(R.id.layoutArea)
        val again = phone.runUntilShown<PickActivity>()!!.findViewById<RecyclerView>(R.id.recyclerView)
        // The country picked last time now comes first, at index 0, ahead of the rest.
        assertEquals("France", ((again.adapter as MultiTypeAdapter).items[0] as Country).name)
        phone.current!!.onBackPressed()
        phone.runUntilShown<LoginActivity>()

        view<EditText>(R.id.edtPhone).setText("612345678")
        pause()
        tap(R.id.btnGetCode)
        phone.runUntilShown<InputVerifyCodeActivity>()
        assertEquals(phone.app.getString(R.string.theme_close), view<TextView>(R.id.ivClose).text)
        // The tip joins the picked code +33 and the typed 612345678 as +33612345678.
        assertTrue(view<TextView>(R.id.tvTips).text.contains("+33612345678"))
        phone.runUntil { account.sent["612345678"] != null }
        val first = account.sent["612345678"]
        // a new code once the countdown is over; it replaces the first
        val countDown = view<TextView>(R.id.tvCountDown)
        // The countdown view's text turns into the retry label once the countdown is over, and the
        // view then takes the tap that asks for a new code.
        assertTrue(phone.runUntil(5_000) { countDown.text == phone.app.getString(R.string.main_retry_get) })
        countDown.performClick()
        assertTrue(phone.runUntil { account.sent["612345678"] != first })
        // The first code no longer works once the second has replaced it, so the app shows its
        // wrong-code toast.
        view<EditText>(R.id.pinEntry).setText(first)
        assertTrue(toastShows("The verification code is wrong"))
        // Read before the login so that the client id given after reconnecting can be told apart
        // from the one the device account had.
        val deviceClient = ClientIdLiveData.get().value
        enterCode("612345678")
        // The current activity alone is not enough, since MainActivity is already in the stack;
        // the wait also needs the user to have become the phone number.
        phone.runUntil { phone.current is MainActivity && UserLiveData.get().value?.username == "612345678" }
        val user = UserLiveData.get().value!!
        // The app must hold the very token the backend issued to this account.
        assertEquals(account.byName("612345678")!!.access_token, user.access_token)
        // the websocket connects again with the new token, and the backend gives it a new client id
        assertTrue(phone.runUntil { ClientIdLiveData.get().value.let { it != null && it != deviceClient } })
    }

    /**
     * Same flow as the SMS login, by email, with the close button's Wait and Leave choices added.
     */
    @Test
    fun logInWithAnEmailCodeResentAfterTheCountdown() {
        start()
        account.countDown = 1
        // Defined locally because the test reaches the email code screen twice, once for Wait and
        // once for Leave.
        fun codeScreen() {
            AppRouter.routeLoginActivity()
            phone.runUntilShown<LoginActivity>()
            // tvAnotherEnter switches the login screen from phone to email, where the edtEmail
            // field is used.
            tap(R.id.tvAnotherEnter)
            view<EditText>(R.id.edtEmail).setText("fan@example.com")
            tap(R.id.btnGetCode)
            phone.runUntilShown<InputEmailCodeActivity>()
        }
        codeScreen()
        phone.runUntil { account.sent["fan@example.com"] != null }
        val first = account.sent["fan@example.com"]
        // the code can be asked for again once the countdown is over; the new one replaces it
        val countDown = view<TextView>(R.id.tvCountDown)
        assertTrue(phone.runUntil(5_000) { countDown.text == phone.app.getString(R.string.main_retry_get) })
        countDown.performClick()
        assertTrue(phone.runUntil { account.sent["fan@example.com"] != first })
        view<EditText>(R.id.pinEntry).setText(first)
        assertTrue(toastShows("The verification code is wrong"))
        // the close asks first: Wait stays on the code screen
        tap(R.id.ivClose)
        dialogView<TextView>(R.id.tvPositive).apply { assertEquals(phone.app.getString(R.string.main_wait), text) }.performClick()
        // Gives the phone 300 ms to act on the Wait tap, so a screen change would already have
        // happened before the check below.
        phone.runUntil(300) { false }
        assertTrue(phone.current is InputEmailCodeActivity)
        enterCode("fan@example.com")
        assertTrue(phone.runUntil { phone.current is MainActivity && UserLiveData.get().value?.email == "fan@example.com" })
        assertEquals(account.byName("fan@example.com")!!.access_token, UserLiveData.get().value!!.access_token)
        // and Leave leaves it
        codeScreen()
        tap(R.id.ivClose)
        dialogView<TextView>(R.id.tvNegative).apply { assertEquals(phone.app.getString(R.string.main_leave), text) }.performClick()
        // Leave returns to the login screen rather than the main one.
        assertTrue(phone.runUntil { phone.current is LoginActivity })
    }

    @Test
    fun bindAnEmailBeforeWithdrawingAndAPhoneFromTheProfile() {
        val server = start()
        // The backend's own record of the device account; the backend changes its fields as the
        // binds go through.
        val me = server.state().account(UserLiveData.get().value!!.show_id)!!
        // Mine tab, withdraw: with nothing bound the app asks to bind first
        phone.current!!.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.action_mine
        phone.runUntil { phone.current!!.findViewById<View>(R.id.tvWithdraw)?.isShown == true }
        tap(R.id.tvWithdraw)
        // With nothing bound yet, the withdraw tap shows a dialog whose positive button offers to
        // bind an email.
        dialogView<TextView>(R.id.tvPositive).apply { assertEquals(phone.app.getString(R.string.common_bind_email), text) }.performClick()
        phone.runUntilShown<LoginActivity>()
        assertEquals(phone.app.getString(R.string.common_bind_email), view<TextView>(R.id.tvTitle).text)
        bind<InputEmailCodeActivity>(R.id.edtEmail, "me@example.com")
        // Waits on the backend record, not on the app, so this holds only once the bind has been
        // stored by the backend.
        assertTrue(phone.runUntil { phone.current is MainActivity && me.email_is_binded == 1 })
        assertEquals("me@example.com", me.email)
        assertEquals(1, UserLiveData.get().value!!.email_is_binded)
        // The phone flag still holds 2 while the email flag is 1, as only the email has been
        // bound.
        assertEquals(2, UserLiveData.get().value!!.phone_is_binded)

        // the profile's phone row
        AppRouter.routeEditInfoActivity(phone.current!!)
        phone.runUntilShown<EditInfoActivity>()
        // The phone row opens the bind screen through the description text of its navigation bar.
        view<NormalNavigationBar>(R.id.navPhoneNum).getDescriptionTextView().performClick()
        phone.runUntilShown<LoginActivity>()
        assertEquals(phone.app.getString(R.string.main_bind_phone), view<TextView>(R.id.tvTitle).text)
        bind<InputVerifyCodeActivity>(R.id.edtPhone, "5550101")
        assertTrue(phone.runUntil { phone.current is MainActivity && me.phone_is_binded == 1 })
        // A bound phone number becomes the account's username in the backend.
        assertEquals("5550101", me.username)
        // Binding keeps the same account, with the show_id unchanged.
        assertEquals(me.show_id, UserLiveData.get().value!!.show_id)
    }

    @Test
    fun bindAPhoneBeforeTopUpAndAnEmailFromTheProfile() {
        val server = start()
        val me = server.state().account(UserLiveData.get().value!!.show_id)!!
        // The top-up entry shows a dialog whose negative button offers to bind a phone.
        tap(R.id.ivActionCenter)
        dialogView<TextView>(R.id.tvNegative).apply { assertEquals(phone.app.getString(R.string.common_bind_phone), text) }.performClick()
        phone.runUntilShown<LoginActivity>()
        bind<InputVerifyCodeActivity>(R.id.edtPhone, "5550103")
        assertTrue(phone.runUntil { phone.current is MainActivity && me.phone_is_binded == 1 })
        AppRouter.routeEditInfoActivity(phone.current!!)
        phone.runUntilShown<EditInfoActivity>()
        // The email row, like the phone row, is opened through its description text.
        view<NormalNavigationBar>(R.id.navEmail).getDescriptionTextView().performClick()
        phone.runUntilShown<LoginActivity>()
        assertEquals(phone.app.getString(R.string.common_bind_email), view<TextView>(R.id.tvTitle).text)
        bind<InputEmailCodeActivity>(R.id.edtEmail, "you@example.com")
        assertTrue(phone.runUntil { phone.current is MainActivity && me.email_is_binded == 1 })
        assertEquals("you@example.com", UserLiveData.get().value!!.email)
    }

    @Test
    fun registerByPhoneOrEmailWithACodeAndAPassword() {
        start()
        // One pass registers by phone and one by email; a name with @ takes the email path through
        // tvAnotherEnter.
        for (name in listOf("5550102", "new@example.com")) {
            AppRouter.routeLoginActivity()
            phone.runUntilShown<LoginActivity>()
            assertTrue(view<TextView>(R.id.tvRegister).text.contains("email"))
            tap(R.id.tvRegister)
            phone.runUntilShown<RegisterActivity>()
            if ("@" in name) {
                tap(R.id.tvAnotherEnter)
                bind<InputEmailCodeActivity>(R.id.edtEmail, name)
            } else bind<InputVerifyCodeActivity>(R.id.edtPhone, name)
            // Once the code is right, registration goes on to setting a password.
            phone.runUntilShown<RegisterSettingPwdActivity>()
            assertTrue(phone.texts().contains(phone.app.getString(R.string.theme_back)))
            view<EditText>(R.id.edtPwd).setText("secret12")
            tap(R.id.btnConfirm)
            // A phone name shows up as the username and an email name as the email, so either
            // match ends the wait.
            assertTrue(phone.runUntil { phone.current is MainActivity && UserLiveData.get().value.let { name == it?.username || name == it?.email } })
            val user = UserLiveData.get().value!!
            // The backend keeps passwords by show_id, so the one typed must be stored for the new
            // user.
            assertEquals("secret12", account.passwords[user.show_id])
            assertEquals(account.byName(name)!!.access_token, user.access_token)
        }
    }

    @Test
    fun theBindEmailScreenStaysOneOnATurnOfThePhone() {
        start()
        // Routes straight to the login screen in bind mode for an email, as it is reached from the
        // profile.
        AppRouter.routeLoginActivity(EnterTypeEnum.BIND.value(), LoginTypeEnum.EMAIL.value())
        val login = phone.runUntilShown<LoginActivity>()!!
        login.recreate() // as on turning the phone
        // recreate makes a new instance, so the wait is for a LoginActivity that is not the one
        // held in login.
        assertTrue(phone.runUntil { phone.current.let { it is LoginActivity && it !== login } })
        // The new instance must still be the email bind screen, titled as such, rather than the
        // default login.
        assertEquals(phone.app.getString(R.string.common_bind_email), view<TextView>(R.id.tvTitle).text)
        view<EditText>(R.id.edtEmail).setText("turned@example.com")
        tap(R.id.btnGetCode)
        // The request must still go out and lead to the email code screen from the recreated
        // activity.
        assertTrue(phone.runUntil { account.sent["turned@example.com"] != null && phone.current is InputEmailCodeActivity })
    }

    @Test
    fun readTheAgreementAndThePrivacyPolicyFromTheLoginScreen() {
        start()
        AppRouter.routeLoginActivity()
        phone.runUntilShown<LoginActivity>()
        val tips = view<TextView>(R.id.tvRuleTips)
        // The spans are taken in the order they occur: the first opens the agreement, the second
        // the privacy policy.
        val links = (tips.text as Spanned).getSpans(0, tips.text.length, ClickableSpan::class.java)
        links[0].onClick(tips)
        // The rich text screen must show the exact content the backend serves for each document.
        assertEquals(account.agreement, phone.runUntilShown<RichTextActivity>()!!.content)
        phone.current!!.onBackPressed()
        phone.runUntilShown<LoginActivity>()
        links[1].onClick(tips)
        assertEquals(account.privacy, phone.runUntilShown<RichTextActivity>()!!.content)
        // the close shows its placeholder and closes the login screen
        phone.current!!.onBackPressed()
        phone.runUntilShown<LoginActivity>()
        // The close image must have a drawable set.
        assertNotNull(view<ImageView>(R.id.ivClose).drawable)
        // Closing the login screen returns to the main screen already below it.
        tap(R.id.ivClose)
        assertTrue(phone.runUntil { phone.current is MainActivity })
    }

    @Test
    fun loggedInElsewhereLogsOutToTheOfflineLoginWhoseVisitorEntryMakesANewAccount() {
        val server = start()
        // The device account's id, kept to check that the visitor entry makes a different account.
        val first = UserLiveData.get().value!!.show_id
        // another phone logs in to this account: the next call the app makes is refused
        server.state().account(first)!!.access_token = "issued-to-another-phone"
        // Any call would do; opening the level screen makes the app send one.
        AppRouter.routeMyLevelActivity()
        phone.runUntilShown<AccountExceptionActivity>()
        assertTrue(phone.texts().contains(phone.app.getString(R.string.common_tips_login_elsewhere)))
        dialogView<TextView>(R.id.tvPositive).performClick()
        phone.runUntilShown<LoginActivity>()
        // Confirming the notice logs the user out, so no user is left in UserLiveData.
        assertNull(UserLiveData.get().value)
        // offline: no close, back ignored
        assertEquals(View.GONE, view<View>(R.id.ivClose).visibility)
        phone.current!!.onBackPressed()
        // Back on the offline login screen leaves it open.
        assertFalse(phone.current!!.isFinishing)
        tap(R.id.tvVisitorEnter)
        // The visitor entry restarts the splash with forceNew set to 1, which leads to a new
        // account.
        assertEquals(1, phone.runUntilShown<SplashActivity>()!!.forceNew)
        // A long wait, because going through the splash to the main screen takes as long as a
        // launch.
        phone.runUntil(60_000) { phone.current is MainActivity && UserLiveData.get().value != null }
        assertNotEquals(first, UserLiveData.get().value!!.show_id)
    }

    @Test
    fun aForbiddenAccountIsSentToCustomerServiceAndMayLogInAgainUnlessNewAccountsAreBlocked() {
        val cs = "https://cs.example/chat"
        // Adds a customer service entry to the global config before launch, so the app knows its
        // link from the start.
        val server = start { state().globalConfig.add("customer", JsonParser.parseString("{\"type\":2,\"customer_url\":\"$cs\"}")) }
        val me = server.state().account(UserLiveData.get().value!!.show_id)!!
        // Each call sends a request while the account is forbidden and waits for the account
        // problem screen.
        val forbidden = { AppRouter.routeMyLevelActivity(); phone.runUntilShown<AccountExceptionActivity>() }
        // The URL last loaded into the browser's WebView, read through its Robolectric shadow.
        val browsed = { shadowOf(phone.runUntilShown<BrowserActivity>()!!.findViewById<WebView>(R.id.webView)).lastLoadedUrl }
        me.forbidden = true
        forbidden()
        dialogView<TextView>(R.id.tvNegative).apply { assertEquals(phone.app.getString(R.string.common_contact_cs), text) }.performClick()
        assertEquals(cs, browsed())
        // Finishes the top activity, one at a time, until the main screen is on top again, so the
        // next request starts from there.
        while (phone.current !is MainActivity) phone.current!!.let { top -> top.finish(); phone.runUntil { phone.current !== top } }
        // once customer service lifts the ban, logging in again reaches the main screen
        forbidden()
        // The ban is lifted after the notice shows, so the login that follows succeeds.
        me.forbidden = false
        // The block is set now and read by the app only when the next account problem is handled.
        server.state().globalConfig.addProperty("blocked_new_account", 2)
        dialogView<TextView>(R.id.tvPositive).performClick()
        assertEquals(1, phone.runUntilShown<SplashActivity>()!!.forceNew)
        // Logging in again goes through the splash to the main screen, given the full launch time.
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
        // where new accounts are blocked (2), a forbidden account has customer service only
        me.forbidden = true
        forbidden()
        // With new accounts blocked, the negative button is gone and the positive one turns into
        // the customer service link.
        assertEquals(View.GONE, dialogView<TextView>(R.id.tvNegative).visibility)
        dialogView<TextView>(R.id.tvPositive).apply { assertEquals(phone.app.getString(R.string.common_contact_cs), text) }.performClick()
        assertEquals(cs, browsed())
    }
}
