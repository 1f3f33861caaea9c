package com.evritro.smartcare

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import java.net.Socket
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmartCareTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun sessionKeepsTokenAndName() = with(SmartCareApi) {
        // A blank name reads back as "Customer", the same as after clearToken.
        saveSession(ctx, "t1", " ")
        assertEquals("Customer", customerName(ctx))
        saveSession(ctx, "t1", "Ana")
        assertEquals("t1", token(ctx))
        assertEquals("Ana", customerName(ctx))
        clearToken(ctx)
        assertEquals("", token(ctx))
        assertEquals("Customer", customerName(ctx))
    }

    /**
     * Blocks for up to 30 seconds on a one-slot queue that the callback fills with "ok json". The
     * !! throws if poll times out and returns null.
     */
    private fun request(route: String): String {
        val answer = ArrayBlockingQueue<String>(1)
        SmartCareApi.request(route, null, ctx) { ok, json -> answer.put("$ok $json") }
        return answer.poll(30, TimeUnit.SECONDS)!!
    }

    @Test
    fun requestSendsSavedToken() {
        assertEquals("false {\"error\":\"Unknown token\"}", request("profile"))
        SmartCareApi.saveSession(ctx, "token-ana", "")
        assertEquals("true {\"name\":\"Ana Silva\"}", request("profile"))
    }

    /**
     * Polls up to 300 times at 100 ms while idling the main looper, so that posted work can run
     * until the title is no longer empty.
     */
    private fun mainScreen(token: String): List<View> {
        SmartCareApi.saveSession(ctx, token, "Saved Name")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val header = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val views = (0..2).map { header.getChildAt(it) }
        for (i in 1..300) if ((views[1] as TextView).text.isEmpty()) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Only handleResponse sets the logo, so a non-null drawable here means the answer arrived.
        assertNotNull((views[0] as ImageView).drawable)
        return views
    }

    @Test
    fun mainScreenShowsCustomerOrSavedName() {
        val (_, title, badge) = mainScreen("token-ben")
        assertEquals("Ben Okafor", (title as TextView).text)
        assertEquals(View.VISIBLE, badge.visibility)
        assertNotNull((badge as ImageView).drawable)
        assertEquals("Ben Okafor", SmartCareApi.customerName(ctx))
        // The unknown token takes the failure branch, which shows the saved name and hides the
        // badge.
        val (_, savedTitle, noBadge) = mainScreen("unknown")
        assertEquals("Saved Name", (savedTitle as TextView).text)
        assertEquals(View.GONE, noBadge.visibility)
    }

    companion object {
        private lateinit var stub: Process

        @BeforeClass @JvmStatic
        fun startStub() {
            stub = ProcessBuilder("php", "-S", "127.0.0.1:8765", "-t", "stubs").start()
            // Waits up to 5 seconds for the port to accept a connection, but goes on without
            // failing if it never does.
            for (i in 1..50) if (runCatching { Socket("127.0.0.1", 8765).close() }.isFailure) Thread.sleep(100)
        }

        @AfterClass @JvmStatic
        fun stopStub() = stub.destroy()
    }
}
