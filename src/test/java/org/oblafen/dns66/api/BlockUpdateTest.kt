/*
 * Tests block-list updates against a local HTTP backend stub that serves files from a temporary
 * folder. Before each test the stub starts on a free port and api_host points at it; helpers write
 * sources.json and list files with one rule per line. The main test clicks btn_flutter to run
 * BlockVM's check, then queries stored entries off the main thread. The others cover Api.request,
 * getPublicResource's failure codes and how isLastVersion splits sources.
 */
package org.oblafen.dns66.api

import androidx.lifecycle.ViewModelProvider
import backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.oblafen.dns66.App
import org.oblafen.dns66.R
import org.oblafen.dns66.api.enptry.SPInstance
import org.oblafen.dns66.block.db.entity.HostsSource
import org.oblafen.dns66.block.db.entity.ListType
import org.oblafen.dns66.offMain
import org.oblafen.dns66.rule.RuleProxy
import org.oblafen.dns66.rule.splitData
import org.oblafen.dns66.vpn.MainActivity
import org.oblafen.dns66.vpn.vm.BlockVM
import org.oblafen.dns66.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class BlockUpdateTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: com.sun.net.httpserver.HttpServer

    @Before
    fun serve() {
        // Port 0 lets the system pick a free port, read back through server.address.
        server = BackendStub.start(0, folder.root.toPath())
        SPInstance.putStr("api_host", "http://localhost:${server.address.port}")
    }

    @After
    fun stop() = server.stop(0)

    /**
     * ads is a block list and allowed is not; their versions can be raised separately.
     */
    private fun sources(adsVersion: Int, allowedVersion: Int) = File(folder.root, "sources.json").writeText(
        """[{"name": "ads", "url": "{host}/ads.txt", "version": $adsVersion, "isBlock": true},
           {"name": "allowed", "url": "{host}/allowed.txt", "version": $allowedVersion, "isBlock": false}]"""
    )

    private fun list(name: String, vararg lines: String) = File(folder.root, name).writeText(lines.joinToString("\n"))

    /**
     * null when no enabled entry exists for the host.
     */
    private fun entry(host: String) = offMain { App.mSourceModel.getEntry(host) }

    @Test
    fun btnFlutterLoadsOnlyTheSourcesWhoseVersionRose() {
        sources(1, 1)
        list("ads.txt", "||ads.test^", "||flip.test^")
        list("allowed.txt", "||cdn.test^")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val blockVM = ViewModelProvider(activity)[BlockVM::class.java]
        fun click() {
            activity.findViewById<android.view.View>(R.id.btn_flutter)!!.performClick()
            // The click must set 1 at once, before the background work runs.
            assertEquals(1, blockVM.updateState.value)
            waitUntil { blockVM.updateState.value == 0 }
        }

        // First click: no versions are stored yet, so both sources count as outdated and both
        // lists load.
        click()
        assertEquals(ListType.BLOCKED, entry("ads.test").type)
        assertEquals(ListType.ALLOWED, entry("cdn.test").type)
        val rules = RuleProxy()
        assertTrue(offMain { rules.isBlocked("flip.test") })

        // Only ads rises to 2, so only ads.txt is fetched again although allowed.txt changed too.
        sources(2, 1)
        list("ads.txt", "||ads.test^", "||later.test^")
        list("allowed.txt", "||cdn.test^", "||unasked.test^")
        click()
        assertEquals("ads", entry("later.test").name)
        // unasked.test is only in allowed.txt, which was not fetched again.
        assertNull(entry("unasked.test"))
        assertTrue(PublicResource.isLastVersion(HostsSource("ads", "", 2, true)))
        rules.update(activity)
        // After update, flip.test, gone from the new ads.txt whose rows replaced the old ones, is
        // no longer blocked.
        assertFalse(offMain { rules.isBlocked("flip.test") })

        // With the backend down, the raised versions cannot be seen; the stored version stays 2
        // and the entries stay.
        server.stop(0)
        sources(3, 3)
        // click still requires the state to return to 0 after the failed request.
        click()
        assertTrue(PublicResource.isLastVersion(HostsSource("ads", "", 2, true)))
        assertEquals("ads", entry("later.test").name)
    }

    @Test
    fun requestReturnsServedFilesAndThrowsForMissingOnes() {
        list("ads.txt", "||ads.test^")
        assertEquals("||ads.test^", Api.request("GET", "/ads.txt", emptyMap()))
        try {
            // A file the stub does not have must throw IOException; the AssertionError catches a
            // normal return.
            Api.request("GET", "missing.txt", mapOf("a" to 1))
            throw AssertionError("no exception")
        } catch (expected: IOException) {
        }
    }

    @Test
    fun getPublicResourceFailsWithTransportAndParseCodes() {
        File(folder.root, "sources.json").writeText("not json")
        // The test expects -2000 for a parse failure here and -1000 for the transport failure once
        // the server is stopped.
        assertEquals(-2000, Api.getPublicResource(false).code)
        server.stop(0)
        assertEquals(-1000, Api.getPublicResource(false).code)
    }

    @Test
    fun isLastVersionSplitsStoredVersionsFromNewOnes() {
        PublicResource.putHostsSource(HostsSource("a", "http://x/a", 1, true))
        PublicResource.putHostsSource(HostsSource("b", "http://x/b", 1, true))
        // c's stored value is text with no version in it.
        SPInstance.putStr("c", "no version here")
        val current = HostsSource("a", "http://x/a", 1, true)
        val raised = HostsSource("b", "http://x/b", 2, true)
        val unknown = HostsSource("d", "http://x/d", 1, true)
        val malformed = HostsSource("c", "http://x/c", 1, true)
        // a is stored at 1 and asked at 1, so it is latest; b is raised to 2, d was never stored
        // and c's stored value is unreadable, so all three are outdated, in input order.
        val (latest, outdated) = splitData(listOf(current, raised, unknown, malformed)) { PublicResource.isLastVersion(it) }
        assertEquals(listOf(current), latest)
        assertEquals(listOf(raised, unknown, malformed), outdated)
    }
}
