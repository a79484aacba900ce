package org.oblafen.dns66.block

import backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.oblafen.dns66.App
import org.oblafen.dns66.R
import org.oblafen.dns66.api.PublicResource
import org.oblafen.dns66.block.db.entity.HostsSource
import org.oblafen.dns66.block.db.entity.ListType
import org.oblafen.dns66.block.error.HostError
import org.oblafen.dns66.block.error.HostErrorException
import org.oblafen.dns66.offMain
import org.oblafen.dns66.rule.RuleProxy
import org.oblafen.dns66.vpn.MainActivity
import org.oblafen.dns66.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import schemas.org.jak_linux.dns66.AppDatabase
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.io.StringReader
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class HostsSourcesTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: com.sun.net.httpserver.HttpServer
    private lateinit var url: String

    @Before
    fun serve() {
        // Port 0 lets the system pick a free port; the port actually bound is read back from
        // server.address to build url.
        server = BackendStub.start(0, folder.root.toPath())
        url = "http://localhost:${server.address.port}"
    }

    @After
    fun stop() = server.stop(0)

    private fun hostsFile(name: String, vararg hosts: String): File =
        folder.newFile(name).apply {
            // Writes five lines: a "!" comment, one host in each of the EasyList, scheme and "/#"
            // marker formats, then a line no adapter accepts; at least three hosts must be passed
            // or hosts[2] throws.
            writeText("! a comment\n||${hosts[0]}^\nhttps://${hosts[1]}\ntag/${hosts[2]}/#1\nno adapter takes this\n")
        }

    @Test
    fun sourcesLoadIntoTheDatabaseAndAnswerLookups() {
        hostsFile("ads.txt", "ads.test", "track.test", "metrics.test")
        val local = hostsFile("allow.txt", "cdn.test", "img.test", "api.test")
        // The last argument picks the list type: true gives BLOCKED entries and false gives
        // ALLOWED ones, as the asserts below show.
        val http = HostsSource("ads", "$url/ads.txt", 3, true)
        val file = HostsSource("allow", "file://${local.path}", 1, false)

        offMain { App.mSourceModel.retrieveHostsSources(listOf(http, file)) }

        val rules = RuleProxy()
        offMain {
            for (host in listOf("ads.test", "track.test", "metrics.test")) {
                val entry = App.mSourceModel.getEntry(host)
                assertEquals("ads", entry.name)
                assertEquals(ListType.BLOCKED, entry.type)
                assertTrue(rules.isBlocked(host))
            }
            for (host in listOf("cdn.test", "img.test", "api.test")) {
                assertEquals(ListType.ALLOWED, App.mSourceModel.getEntry(host).type)
                assertFalse(rules.isBlocked(host))
            }
            // A host in no list has no entry and is not blocked.
            assertNull(App.mSourceModel.getEntry("unknown.test"))
            assertFalse(rules.isBlocked("unknown.test"))
        }
        // After a successful download this source counts as the latest version; the unreachable
        // source below does not.
        assertTrue(PublicResource.isLastVersion(http))
    }

    @Test
    fun onlyEverySourceFailingThrows() {
        // Nothing is expected to listen on port 1 and the file doesn't exist, so both sources fail
        // and the load throws DOWNLOAD_FAILED; once a reachable source is added, the failing one
        // no longer makes the load throw.
        val unreachable = HostsSource("down", "http://localhost:1/hosts.txt", 1, true)
        val missing = HostsSource("gone", "file://${folder.root}/missing.txt", 1, true)
        try {
            offMain { App.mSourceModel.retrieveHostsSources(listOf(unreachable, missing)) }
            fail("no exception")
        } catch (e: java.util.concurrent.ExecutionException) {
            assertEquals(HostError.DOWNLOAD_FAILED, (e.cause as HostErrorException).error)
        }

        hostsFile("ads.txt", "one.test", "two.test", "three.test")
        offMain {
            App.mSourceModel.retrieveHostsSources(listOf(unreachable, HostsSource("ads", "$url/ads.txt", 1, true)))
        }
        assertFalse(PublicResource.isLastVersion(unreachable))
        assertEquals(ListType.BLOCKED, offMain { App.mSourceModel.getEntry("one.test") }.type)
    }

    @Test
    fun loaderSkipsUnknownLinesAndReplacesASourcesEntries() {
        val dao = AppDatabase.getInstance(App.context).hostsListItemDao()
        val source = HostsSource("list", "file:///list.txt", 1, true)
        val other = HostsSource("other", "file:///other.txt", 1, true)
        fun load(source: HostsSource, text: String) = offMain {
            SourceLoader(source, Executors.newSingleThreadExecutor()).parse(BufferedReader(StringReader(text)), dao)
        }
        load(other, "||kept.test^\n")
        load(source, "||old.test^\n# nothing\n\n127.0.0.1 plain.test\n")
        load(source, "||new.test^\n")

        // Entries are compared as sorted "host/name" strings, so the order getAll returns doesn't
        // matter.
        val hosts = offMain { dao.getAll() }.map { it.host + "/" + it.name }.sorted()
        assertEquals(listOf("kept.test/other", "new.test/list"), hosts)
    }

    @Test
    fun buttonPrintsTheStoredEntries() {
        hostsFile("ads.txt", "printed.test", "b.test", "c.test")
        offMain { App.mSourceModel.retrieveHostsSources(listOf(HostsSource("ads", "$url/ads.txt", 1, true))) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val printed = ByteArrayOutputStream()
        val out = System.out
        // System.out is redirected to a buffer with auto-flush, so each printed line reaches it at
        // once; the finally block puts the old stream back even if the wait fails.
        System.setOut(PrintStream(printed, true))
        try {
            activity.findViewById<android.view.View>(R.id.button)!!.performClick()
            waitUntil { printed.toString().contains("printed.test") }
        } finally {
            System.setOut(out)
        }
    }
}
