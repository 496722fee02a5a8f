/*
 * Robolectric tests that drive the real screens against the QuoteServer singleton that Koin
 * registers when QuotesApp starts. Each test seeds accounts or quotes directly through the server
 * and builds an activity. It then types into fields and clicks, and reads the toasts, list rows or
 * the next started intent. Every click is followed by idling the main looper, so dialogs, LiveData
 * updates and layout land before assertions. tearDown stops Koin, because the next test's
 * application calls startKoin again, which fails while a context exists.
 */
package com.normelin.quotes

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.normelin.quotes.server.QuoteServer
import com.normelin.quotes.utils.DateFormatter
import com.normelin.quotes.view.login.LoginActivity
import com.normelin.quotes.view.main.QuotesActivity
import com.normelin.quotes.view.signup.SignupActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

private const val ANN = "ann@example.com"

@RunWith(RobolectricTestRunner::class)
class QuotesAppTest {
    /**
     * Looked up on each use, so it is the same instance the view models received in this test's
     * Koin context.
     */
    private val server get() = GlobalContext.get().get<QuoteServer>()

    @After
    fun tearDown() {
        // Drains queued main-looper work before Koin stops, so nothing still pending resolves
        // dependencies afterwards.
        idle()
        stopKoin()
    }

    private fun idle() = shadowOf(getMainLooper()).idle()

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Pops the next intent the activity started, or null if none; each call consumes one.
     */
    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity

    /**
     * Uses ids shared by the login and sign-up layouts; the !! fails the test at once if a layout
     * lacks one.
     */
    private fun submit(activity: Activity, email: String, password: String, button: Int) {
        activity.findViewById<EditText>(R.id.email_input)!!.setText(email)
        activity.findViewById<EditText>(R.id.password_input)!!.setText(password)
        click(activity.findViewById(button)!!)
    }

    /**
     * The account is signed in before the activity exists, so the quotes screen starts with a
     * user.
     */
    private fun signedIn(): QuotesActivity {
        server.signUp(ANN, "secret")
        server.signIn(ANN, "secret")
        return buildActivity(QuotesActivity::class.java).setup().get()
    }

    /**
     * Idles so the adapter has laid out rows; getChildAt counts visible children, which match list
     * positions only while the list is unscrolled.
     */
    private fun row(quotes: QuotesActivity, position: Int): View {
        idle()
        return quotes.findViewById<RecyclerView>(R.id.quotes)!!.getChildAt(position)
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id)!!.text.toString()

    /**
     * Relies on the add dialog being the latest shown, so the input and publish lookups hit it.
     */
    private fun publish(quotes: QuotesActivity, text: String) {
        click(quotes.findViewById(R.id.add)!!)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.quote_input)!!.setText(text)
        click(dialog.findViewById(R.id.publish)!!)
    }

    @Test
    fun startRunsTheApplicationAndOpensLogin() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is QuotesApp)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        buildActivity(LoginActivity::class.java, launch).setup()
    }

    @Test
    fun loginOpensQuotesOnAFreshTaskOrToastsFailure() {
        server.signUp(ANN, "secret")
        val login = buildActivity(LoginActivity::class.java).setup().get()
        // Because next pops in order, home below is the quotes intent only if this failed attempt
        // started nothing.
        submit(login, ANN, "wrong", R.id.login)
        assertEquals(string(R.string.login_failed), toast())
        submit(login, ANN, "secret", R.id.login)
        val home = next(login)
        assertEquals(QuotesActivity::class.java.name, home.component!!.className)
        // Equality demands exactly these two flags; any extra flag fails it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, home.flags)
        assertTrue(login.isFinishing)
    }

    @Test
    fun loginChecksEmptyEmailThenFormatThenEmptyPassword() {
        val login = buildActivity(LoginActivity::class.java).setup().get()
        // Each input trips a different check, which proves the order: empty email, then format,
        // then empty password.
        submit(login, "", "secret", R.id.login)
        assertEquals(string(R.string.missing_data), toast())
        submit(login, "ann", "secret", R.id.login)
        assertEquals(string(R.string.invalid_email), toast())
        submit(login, ANN, "", R.id.login)
        assertEquals(string(R.string.missing_data), toast())
        assertNull(next(login))
    }

    @Test
    fun signupSignsTheNewAccountInAndRefusesATakenEmail() {
        val login = buildActivity(LoginActivity::class.java).setup().get()
        click(login.findViewById(R.id.signup)!!)
        val open = next(login)
        assertEquals(SignupActivity::class.java.name, open.component!!.className)
        val signup = buildActivity(SignupActivity::class.java, open).setup().get()
        submit(signup, ANN, "secret", R.id.signup)
        assertEquals(QuotesActivity::class.java.name, next(signup).component!!.className)
        // Reusing the email makes sign-up refuse it, so the combined result is false and the
        // failure toast shows.
        val again = buildActivity(SignupActivity::class.java).setup().get()
        submit(again, ANN, "other", R.id.signup)
        assertEquals(string(R.string.signup_failed), toast())
    }

    @Test
    fun quotesShowNewestFirstWithAuthorAndDate() {
        // Two authors publish in turn, so newest first puts the ANN quote at row 0 and bob's at
        // row 1.
        server.signUp("bob@example.com", "pw")
        server.signIn("bob@example.com", "pw")
        server.publish("\"first\"")
        server.signUp(ANN, "secret")
        server.signIn(ANN, "secret")
        server.publish("\"second\"")
        val shown = buildActivity(QuotesActivity::class.java).setup().get()
        assertEquals("\"second\"", text(row(shown, 0), R.id.quote))
        assertEquals(ANN, text(row(shown, 0), R.id.author))
        assertEquals("bob@example.com", text(row(shown, 1), R.id.author))
        // Uses the screen's own formatter, so the expected text follows the test machine's locale.
        assertEquals(DateFormatter.format(server.quotes()[1].date), text(row(shown, 1), R.id.date))
    }

    @Test
    fun publishWrapsTheQuoteAndListsItUnderTheUser() {
        val quotes = signedIn()
        publish(quotes, "Be kind")
        // Typed without quotes, the text is expected back wrapped in double quotes.
        assertEquals("\"Be kind\"", text(row(quotes, 0), R.id.quote))
        assertEquals(ANN, text(row(quotes, 0), R.id.author))
    }

    @Test
    fun publishRefusesEmptyTextKeepsAStartingQuoteAndToastsServerRefusal() {
        val quotes = signedIn()
        publish(quotes, "")
        assertEquals(string(R.string.missing_quote), toast())
        // Text that already starts with a quote is expected with only the closing one added.
        publish(quotes, "\"Be kind")
        assertEquals("\"Be kind\"", text(row(quotes, 0), R.id.quote))
        // With no user signed in, the server's refusal message must be toasted, and the count
        // stays at the one earlier quote.
        server.signOut()
        publish(quotes, "Be brave")
        assertEquals("Sign in to publish", toast())
        assertEquals(1, server.quotes().size)
    }

    @Test
    fun shareSendsTheQuoteWithTheHashtag() {
        val quotes = signedIn()
        publish(quotes, "Be kind")
        click(row(quotes, 0).findViewById(R.id.share)!!)
        val chooser = next(quotes)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share text is read from the intent that the chooser wraps.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("\"Be kind\" \n\n #Quotes", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aboutOpensEachLinkAndCloses() {
        val quotes = signedIn()
        // Each call reopens the about dialog, clicks one button and expects it closed; OK must
        // start nothing.
        fun open(button: Int): Intent? {
            click(quotes.findViewById(R.id.about)!!)
            val dialog = ShadowDialog.getLatestDialog()
            click(dialog.findViewById(button)!!)
            assertFalse(dialog.isShowing)
            return next(quotes)
        }
        assertEquals("https://app-maker.example/", open(R.id.web)!!.dataString)
        assertEquals("https://web.facebook.com/example.developer/", open(R.id.facebook)!!.dataString)
        assertEquals("https://play.google.com/store/apps/dev?id=1234567890123456789", open(R.id.play_store)!!.dataString)
        assertNull(open(R.id.ok))
    }

    @Test
    fun logoutOpensLoginOrToastsError() {
        val quotes = signedIn()
        // Signing out directly leaves no user when the screen's logout runs, so it must show the
        // generic error toast.
        server.signOut()
        click(quotes.findViewById(R.id.logout)!!)
        assertEquals(string(R.string.error), toast())
        server.signIn(ANN, "secret")
        click(quotes.findViewById(R.id.logout)!!)
        assertEquals(LoginActivity::class.java.name, next(quotes).component!!.className)
        assertTrue(quotes.isFinishing)
    }
}
