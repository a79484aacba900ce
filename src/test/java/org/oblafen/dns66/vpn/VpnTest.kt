package org.oblafen.dns66.vpn

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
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
import org.oblafen.dns66.IVpnAidlInterface
import org.oblafen.dns66.R
import org.oblafen.dns66.ShadowDatagramVpnService
import org.oblafen.dns66.api.enptry.SPInstance
import org.oblafen.dns66.createVpnService
import org.oblafen.dns66.deliver
import org.oblafen.dns66.timer.AlarmReceiver
import org.oblafen.dns66.block.db.entity.HostsSource
import org.oblafen.dns66.offMain
import org.oblafen.dns66.vpn.client.VpnClientImp
import org.oblafen.dns66.vpn.client.VpnStub
import org.oblafen.dns66.vpn.context.VpnContext
import org.oblafen.dns66.vpn.vm.VPNvm
import org.oblafen.dns66.waitUntil
import org.pcap4j.packet.IpV4Packet
import org.pcap4j.packet.IpV4Rfc791Tos
import org.pcap4j.packet.UdpPacket
import org.pcap4j.packet.UnknownPacket
import org.pcap4j.packet.namednumber.IpNumber
import org.pcap4j.packet.namednumber.IpVersion
import org.pcap4j.packet.namednumber.UdpPort
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Rcode
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import vpndevice.StandInVpnDevice
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDatagramVpnService::class])
class VpnTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val device = StandInVpnDevice()
    /**
     * Every forwarded reply carries this address, so seeing it shows the reply came from the
     * responder.
     */
    private val answer = InetAddress.getByName("192.0.2.7")

    // The network's DNS server: a responder on this machine that answers every name with `answer`
    private val upstream = DatagramSocket(0, InetAddress.getLoopbackAddress())
    /**
     * Names the responder received, in order; the responder thread appends while the test thread
     * reads.
     */
    private val asked = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        // The device is a static field of AdVpnThread. It is set before each test, so a test that
        // replaces it doesn't affect the next.
        AdVpnThread.device = device
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setLinkProperties(connectivity.activeNetwork,
            LinkProperties().apply { setDnsServers(listOf(InetAddress.getLoopbackAddress())) })
        // A daemon thread can't keep the JVM running; closing the socket in tearDown makes receive
        // throw and ends the loop.
        thread(isDaemon = true) {
            val buffer = ByteArray(4096)
            while (!upstream.isClosed) {
                val packet = DatagramPacket(buffer, buffer.size)
                try {
                    upstream.receive(packet)
                } catch (e: Exception) {
                    break
                }
                // The buffer is reused, so only the received length is parsed.
                val query = Message(buffer.copyOf(packet.length))
                // toString(true) omits the trailing dot, so the name matches the host passed to
                // ask.
                asked += query.question.name.toString(true)
                // Reusing the query's id and setting QR makes this a response to that query; it
                // carries one A record with a 60 second TTL.
                val reply = Message(query.header.id).apply {
                    header.setFlag(Flags.QR.toInt())
                    addRecord(query.question, Section.QUESTION)
                    addRecord(ARecord(query.question.name, DClass.IN, 60, answer), Section.ANSWER)
                }.toWire()
                upstream.send(DatagramPacket(reply, reply.size, packet.socketAddress))
            }
        }
        val list = folder.newFile("ads.txt").apply { writeText("||ads.test^\n") }
        offMain { App.mSourceModel.retrieveHostsSources(listOf(HostsSource("ads", "file://$list", 1, true))) }
    }

    @After
    fun tearDown() = upstream.close()

    /** Asks the VPN, through the stand-in device, as an app would ask its DNS server. */
    private fun ask(host: String): Message? {
        val query = Message.newQuery(Record.newRecord(Name.fromString("$host."), Type.A, DClass.IN)).toWire()
        device.send(ipPacket(UnknownPacket.Builder().rawData(query)))
        // receive returns null when nothing arrives within the wait, and ask then returns null.
        // The reply must come from the DNS address the query was sent to and go back to the
        // query's source port.
        val reply = device.receive(3000) ?: return null
        val ip = IpV4Packet.newPacket(reply, 0, reply.size)
        assertEquals(InetAddress.getByName("10.111.111.2"), ip.header.srcAddr)
        val udp = UdpPacket.newPacket(ip.payload.rawData, 0, ip.payload.rawData.size)
        assertEquals(40000, udp.header.dstPort.valueAsInt())
        return Message(udp.payload.rawData)
    }

    private fun ipPacket(payload: UnknownPacket.Builder): ByteArray {
        val app = InetAddress.getByName("10.111.111.1") as Inet4Address
        val dns = InetAddress.getByName("10.111.111.2") as Inet4Address
        // UdpPort takes a Short: 40000.toShort() wraps to 40000 - 65536 = -25536, and valueAsInt
        // reads the 16 bits as unsigned, giving 40000 again. The destination port is the
        // responder's own port.
        val udp = UdpPacket.Builder().srcPort(UdpPort.getInstance(40000.toShort()))
            .dstPort(UdpPort.getInstance(upstream.localPort.toShort())).srcAddr(app).dstAddr(dns)
            .payloadBuilder(payload).correctChecksumAtBuild(true).correctLengthAtBuild(true)
        return IpV4Packet.Builder().version(IpVersion.IPV4).tos(IpV4Rfc791Tos.newInstance(0)).ttl(64)
            .protocol(IpNumber.UDP).srcAddr(app).dstAddr(dns).payloadBuilder(udp)
            .correctChecksumAtBuild(true).correctLengthAtBuild(true).build().rawData
    }

    private fun assertBlocked(host: String) {
        val before = asked.size
        assertEquals(Rcode.NXDOMAIN, ask(host)!!.rcode)
        // An unchanged count shows the NXDOMAIN came from the VPN itself and nothing was
        // forwarded.
        assertEquals(before, asked.size)
    }

    private fun assertForwarded(host: String) {
        val reply = ask(host)!!
        assertEquals(answer, (reply.getSection(Section.ANSWER)[0] as ARecord).address)
        // The last name the responder saw must be this host, so this query itself was forwarded.
        assertEquals(host, asked.last())
    }

    @Test
    fun btnStartRunsTheVpnThatAnswersQueries() {
        val service = createVpnService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val state = activity.findViewById<TextView>(R.id.tv_state)!!
        val button = activity.findViewById<TextView>(R.id.btn_start)!!
        val blockedNames = CopyOnWriteArrayList<String>()
        VpnClientImp.mVpnClientImp.addBlockListListener { blockedNames += it }

        // A null prepare result means VpnService.prepare asks for no user consent, so the click
        // goes straight to starting.
        ShadowVpnService.setPrepareResult(null)
        button.performClick()
        deliver(service)
        // State 1 comes with the "running..." label, and the button switches to "stoped".
        waitUntil { VpnClientImp.mVpnClientImp.getState() == 1 && state.text == "running..." }
        assertEquals("stoped", button.text)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)!!)
            .getNotification(AdVpnService.NOTIFICATION_ID_STATE)
        assertEquals("Running", notification.extras.getString(Notification.EXTRA_TEXT))

        val heard = CopyOnWriteArrayList<NetNotify.NetInfo>()
        NetNotify.addListener { heard += it.copy() }
        assertBlocked("ads.test")
        waitUntil { blockedNames.any { it.contains("ads.test") } }
        // The time field can't be known in advance, so it is taken from the first event heard; the
        // other fields must match.
        assertTrue(heard.contains(NetNotify.NetInfo("ads.test", "10.111.111.2", true, heard[0].time)))
        assertForwarded("news.test")

        val control = IVpnAidlInterface.Stub.asInterface(service.onBind(Intent(app, AdVpnService::class.java)))
        // While paused, ads.test is forwarded to the responder; after resume it is blocked again.
        control.cmd(VpnStub.VPN_CMD_PAUSE)
        assertForwarded("ads.test")
        control.cmd(VpnStub.VPN_CMD_RESUME)
        assertBlocked("ads.test")

        val states = CopyOnWriteArrayList<Int>()
        VpnClientImp.mVpnClientImp.addVpnStateListener(object : org.oblafen.dns66.vpn.context.VpnNotify.StateNotifyListener {
            override fun onStateChange(state: Int) {
                states += state
            }
        })
        // A no-connectivity broadcast takes the VPN to state 3 with "reconnect...". A plain
        // broadcast brings it back to 1, passing through 4, and forwarding works again.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION)
            .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true))
        waitUntil { states.lastOrNull() == 3 }
        assertEquals("reconnect...", state.text)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil { states.lastOrNull() == 1 }
        assertTrue(states.contains(4))
        assertForwarded("news.test")

        // A second click stops the VPN: state 6, label "stop", and the button back to "start".
        button.performClick()
        deliver(service)
        waitUntil { state.text == "stop" }
        assertEquals("start", button.text)
        assertEquals(6, VpnClientImp.mVpnClientImp.getState())
    }

    @Test
    fun mainActivityOpenedWhileTheVpnRunsShowsItRunning() {
        val service = createVpnService()
        // The service is started before MainActivity exists, so the activity must pick up the
        // running state when it is created.
        service.onStartCommand(null, 0, 1)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        waitUntil { activity.findViewById<TextView>(R.id.tv_state)!!.text == "running..." }
        waitUntil { VpnClientImp.mVpnClientImp.getState() == 1 }
        // Once the screen is gone, its view model hears no more states
        val vpnState = ViewModelProvider(activity)[VPNvm::class.java].vpnStateLd
        controller.destroy()
        VpnClientImp.mVpnClientImp.stop()
        deliver(service)
        waitUntil { VpnClientImp.mVpnClientImp.getState() == 6 }
        // The value from before the destroy stays 1 although the VPN reached state 6.
        assertEquals(1, vpnState.value)
    }

    @Test
    fun timerExpiryReloadsTheRunningVpnsRules() {
        val service = createVpnService()
        VpnClientImp.mVpnClientImp.start()
        deliver(service)
        waitUntil { VpnClientImp.mVpnClientImp.getState() == 1 }
        // The running VPN keeps the rules it loaded. Replacing the list with an empty file still
        // leaves ads.test blocked until the timer-expired broadcast makes the VPN reload, after
        // which ads.test resolves with NOERROR.
        assertBlocked("ads.test")
        val emptied = folder.newFile("empty.txt")
        offMain { App.mSourceModel.retrieveHostsSources(listOf(HostsSource("ads", "file://$emptied", 1, true))) }
        assertBlocked("ads.test")

        app.sendBroadcast(Intent(app, AlarmReceiver::class.java).setAction(AlarmReceiver.ACTION_TIMER_EXPIRED))
        waitUntil { SPInstance.getStr("isYoutubeAdBlockEnabled") == "true" && ask("ads.test")!!.rcode == Rcode.NOERROR }
        VpnClientImp.mVpnClientImp.stop()
        deliver(service)
    }

    @Test
    fun threadDropsWhatIsNoDnsQueryAndReportsAFailedInterface() {
        val service = Robolectric.buildService(AdVpnService::class.java).create().get()
        val context = VpnContext()
        val vpnThread = AdVpnThread(service, context)
        vpnThread.startThread()
        waitUntil { context.notify.stateChange == AdVpnService.VPN_STATUS_RUNNING }

        // Neither a UDP payload that isn't DNS nor a 4-byte packet whose version nibble is 6 gets
        // any reply, and the thread still forwards a real query afterwards.
        device.send(ipPacket(UnknownPacket.Builder().rawData(byteArrayOf(1, 2, 3))))
        device.send(byteArrayOf(0x60, 0, 0, 0))
        assertNull(device.receive(300))
        assertForwarded("still.test")
        vpnThread.stopThread()
        // Stopping the thread leaves the reported state at RUNNING.
        assertEquals(AdVpnService.VPN_STATUS_RUNNING, context.notify.stateChange)

        // A device function returning null makes the thread report the network-error reconnecting
        // state.
        AdVpnThread.device = java.util.function.Function { null }
        vpnThread.startThread()
        waitUntil { context.notify.stateChange == AdVpnService.VPN_STATUS_RECONNECTING_NETWORK_ERROR }
        vpnThread.stopThread()
    }

    @Test
    fun commandsSetTheServiceState() {
        val controller = Robolectric.buildService(AdVpnService::class.java).create()
        val isActive = { app.getSharedPreferences("state", Context.MODE_PRIVATE).getBoolean("isActive", false) }
        fun command(command: Command) = controller.withIntent(
            Intent(app, AdVpnService::class.java).putExtra("COMMAND", command.ordinal)).startCommand(0, 1)

        // A start with no COMMAND extra marks the service active in the "state" preferences and
        // sets STARTING. PAUSE clears the flag with STOPPING, START sets it again, and STOP clears
        // it with STOPPED.
        controller.startCommand(0, 1)
        assertTrue(isActive())
        waitUntil { AdVpnService.vpnStatus == AdVpnService.VPN_STATUS_STARTING }

        command(Command.PAUSE)
        assertFalse(isActive())
        assertEquals(AdVpnService.VPN_STATUS_STOPPING, AdVpnService.vpnStatus)

        command(Command.START)
        assertTrue(isActive())
        command(Command.STOP)
        assertFalse(isActive())
        assertEquals(AdVpnService.VPN_STATUS_STOPPED, AdVpnService.vpnStatus)
        // Drains every recorded service start until nextStartedService returns null and keeps the
        // last HolderService start, which must carry the STOP command; last throws if there was
        // none.
        val holder = generateSequence<Intent> { shadowOf(app).nextStartedService }
            .last { it.component?.className == org.oblafen.dns66.vpn.hold.HolderService::class.java.name }
        assertEquals(Command.STOP.ordinal, holder.getIntExtra("COMMAND", -1))
    }
}
