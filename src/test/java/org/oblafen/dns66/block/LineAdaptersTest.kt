/*
 * Feeds single lines to each line adapter and checks the host it extracts, or null when the line
 * isn't in that adapter's format. The list type and name of the result come from the HostsSource
 * passed in.
 */
package org.oblafen.dns66.block

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.oblafen.dns66.block.db.entity.HostsSource
import org.oblafen.dns66.block.db.entity.ListType
import org.oblafen.dns66.block.parseline.BlackListAdapter
import org.oblafen.dns66.block.parseline.EasyListAdapter
import org.oblafen.dns66.block.parseline.MyDnsAdapter

class LineAdaptersTest {
    private val blocking = HostsSource("block", "file:///b", 1, true)
    private val allowing = HostsSource("allow", "file:///a", 1, false)

    @Test
    fun easyListTakesTheHostAfterBarsOrCaret() {
        val adapter = EasyListAdapter()
        // An option after the caret is dropped and a leading caret works like the bars. Localhost
        // is refused, and so is a bare host without markers.
        assertEquals("a.test", adapter.adapter("||a.test^\$third-party", blocking).host)
        assertEquals("b.test", adapter.adapter("^b.test^", blocking).host)
        assertNull(adapter.adapter("||localhost^", blocking))
        assertNull(adapter.adapter("plain.test", blocking))
    }

    @Test
    fun blackListStripsTheScheme() {
        val adapter = BlackListAdapter()
        assertEquals("a.test", adapter.adapter("http://a.test", blocking).host)
        assertEquals("b.test", adapter.adapter("https://b.test", blocking).host)
        // Only the http and https schemes are accepted.
        assertNull(adapter.adapter("ftp://c.test", blocking))
    }

    @Test
    fun myDnsTakesTheHostBeforeTheMarker() {
        val adapter = MyDnsAdapter()
        assertEquals("a.test", adapter.adapter("p/a.test/#1", blocking).host)
        // The host must be followed by "/#"; a slash and digit without "#" is refused.
        assertNull(adapter.adapter("p/a.test/1", blocking))
    }

    @Test
    fun theSourceDecidesTypeAndName() {
        val item = EasyListAdapter().adapter("||a.test^", allowing)
        assertEquals(ListType.ALLOWED, item.type)
        assertEquals("allow", item.name)
        assertEquals(ListType.BLOCKED, MyDnsAdapter().adapter("x/a.test/#", blocking).type)
        assertEquals(ListType.ALLOWED, BlackListAdapter().adapter("http://a.test", allowing).type)
    }
}
