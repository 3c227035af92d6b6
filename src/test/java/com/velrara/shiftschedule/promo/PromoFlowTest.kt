/*
 * Drives the promotion flow the way the Application starts it, through PromoEventHelper. Each test
 * calls PromoUtils.initPromoHelper, creates the androidx startup provider and sets up an activity,
 * then waits for ProcessLifecycleOwner to reach RESUMED. It then triggers an event, takes the
 * intent of the promo activity that was started, builds that activity and reads its Compose
 * semantics tree for texts and click actions. waitFor polls the main looper up to 300 times, and
 * waitForStarted uses it to take the next started intent. The second test starts AppsServer on
 * port 443 and swaps the default HTTPS socket factory for one that trusts its keystore, then
 * restores the old factory in finally.
 */
package com.velrara.shiftschedule.promo

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import com.velrara.shiftschedule.R
import com.velrara.shiftschedule.ShiftScheduleApplication
import com.velrara.shiftschedule.mainpage.CalendarViewerActivity
import example.apps.AppsServer
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowEnvironment
import pro.lanrorio.shiftschedule.promotion.domain.PromoEvent
import pro.lanrorio.shiftschedule.promotion.ui.PromoEventHelper
import pro.lanrorio.shiftschedule.promotion.ui.processor.compose.dialog.PromoEventDialogActivity
import pro.lanrorio.shiftschedule.promotion.ui.processor.compose.fullscreen.PromoEventFullScreenActivity

/**
 * Promotion as the Application starts it: a happy moment on a fresh install offers Get Pro (the key app is not
 * installed; rate us and share wait for days since install), its button leads to the store; the more-apps screen
 * shows its error text when the apps server can't be reached, and from the launcher's item the list the stand-in
 * server serves (the test JVM maps its host to this machine; the JDK's TLS, not Conscrypt, so it trusts the server).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PromoFlowTest {

    /**
     * A getter, so each access reads the current test's Application.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ShiftScheduleApplication

    /**
     * The helper and the promo screens' pending callbacks are process-wide: an earlier test's Application and
     * screens would hold them.
     */
    @Before
    fun resetPromoStatics() {
        // PromoEventHelper's static field "instance" and the two activities' static field
        // "callback" are set to null; set(null, null) works only on static fields.
        for (holder in listOf(PromoEventHelper::class.java, PromoEventDialogActivity::class.java, PromoEventFullScreenActivity::class.java)) {
            holder.getDeclaredField(if (holder == PromoEventHelper::class.java) "instance" else "callback")
                .apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun happyMomentShowsGetProDialogAndMoreAppsShowsNetworkError() {
        // frames only as the clock moves: the dialog's button pulses forever
        ShadowChoreographer.setPaused(true)
        PromoUtils.initPromoHelper(app)
        // the app comes to the foreground
        Robolectric.buildContentProvider(InitializationProvider::class.java).create()
        // Resuming a plain ComponentActivity moves the process lifecycle, started by the startup
        // provider, to RESUMED.
        Robolectric.buildActivity(ComponentActivity::class.java).setup()
        waitFor { ProcessLifecycleOwner.get().lifecycle.currentState == Lifecycle.State.RESUMED }

        PromoEventHelper.instance!!.happyMoment()
        val dialogIntent = waitForStarted()
        assertEquals(PromoEventDialogActivity::class.java.name, dialogIntent.component!!.className)
        // The "event" extra carries the event class's name.
        assertEquals(PromoEvent.GetPro::class.java.name, dialogIntent.getStringExtra("event"))

        val dialog = Robolectric.buildActivity(PromoEventDialogActivity::class.java, dialogIntent).setup().get()
        idle()
        val texts = texts(dialog.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Get Pro", "Support the app and unlock the Pro key", "Cancel")))
        // The dialog must show one of get_pro_message_1 to get_pro_message_10, looked up by name.
        val messages = (1..10).map { app.getString(app.resources.getIdentifier("get_pro_message_$it", "string", app.packageName)) }
        assertTrue(texts.toString(), texts.any { it in messages })

        click(dialog.window.decorView, "Get Pro")
        val store = waitForStarted()
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store URI names the key app's package.
        assertEquals("market://details?id=com.velrara.shiftscheduledonation", store.dataString)
        assertTrue(dialog.isFinishing)

        PromoEventHelper.instance!!.showMoreApps()
        val moreAppsIntent = waitForStarted()
        assertEquals(PromoEventFullScreenActivity::class.java.name, moreAppsIntent.component!!.className)
        val moreApps = Robolectric.buildActivity(PromoEventFullScreenActivity::class.java, moreAppsIntent).setup().get()
        val error = "A network error occurred. Check your connection and try again."
        // No server is started in this test, so the screen is expected to end on the error text.
        waitFor { error in texts(moreApps.window.decorView) }
        assertTrue(texts(moreApps.window.decorView).contains("More apps from us"))
    }

    @Test
    fun moreAppsItemOfTheLauncherShowsTheServedList() {
        // 443 is the default HTTPS port, so https URLs without a port reach this server.
        val server = AppsServer.start(443)
        // The trust managers come from the server's keystore; the old default factory is kept so
        // finally can put it back.
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(server.keyStore) }
        val factory = HttpsURLConnection.getDefaultSSLSocketFactory()
        HttpsURLConnection.setDefaultSSLSocketFactory(
            SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
            PromoUtils.initPromoHelper(app)
            Robolectric.buildContentProvider(InitializationProvider::class.java).create()
            val launcher = Robolectric.buildActivity(CalendarViewerActivity::class.java).setup().get()
            waitFor { ProcessLifecycleOwner.get().lifecycle.currentState == Lifecycle.State.RESUMED }

            shadowOf(launcher).clickMenuItem(R.id.more_apps)
            val intent = waitForStarted()
            assertEquals(PromoEventFullScreenActivity::class.java.name, intent.component!!.className)
            val moreApps = Robolectric.buildActivity(PromoEventFullScreenActivity::class.java, intent).setup().get()
            waitFor { "Night Notes" in texts(moreApps.window.decorView) }
            val texts = texts(moreApps.window.decorView)
            assertTrue(texts.toString(), texts.containsAll(listOf("More apps from us", "More apps",
                "Quick notes with a dark theme", "Route Timer", "★ 4.2 · 10K+ · 7.9 MB · $1.99")))
        } finally {
            // Restored in finally, so a failed assertion still leaves later code with the old
            // factory and frees the port.
            HttpsURLConnection.setDefaultSSLSocketFactory(factory)
            server.stop()
        }
    }

    /**
     * Moves the main looper's clock by 20 ms; with the choreographer paused, frames run only as
     * this clock moves.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * 300 rounds, each idling 20 ms of looper time and sleeping 20 ms, about 6 s of real time,
     * before an AssertionError.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 300) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met")
    }

    private fun waitForStarted(): Intent {
        var intent: Intent? = null
        // Each poll takes one intent off the app's queue and keeps it, so the lambda's result
        // shows whether one arrived.
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Recurses through view groups until it reaches Compose roots; merged semantics put child
     * texts on the clickable node that holds them.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is RootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(view: View) =
        nodes(view).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    private fun click(view: View, text: String) {
        // first throws NoSuchElementException when no clickable node has that text.
        val node = nodes(view).first {
            it.config.getOrNull(SemanticsActions.OnClick) != null &&
                it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == text }
        }
        // Invokes the click action directly rather than sending a touch.
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
