/*
 * Runs the VPN on a thread of its own. startThread starts run, which reads the system's DNS
 * servers, sets up an interface routing one address per IPv4 server, and reads packets from it in
 * a loop. handlePacket answers blocked names itself and gives other queries to a thread pool that
 * forwards each to its real server and writes the reply back. stopThread closes the interface, and
 * the thread field, checked under lock, decides which run may install its tunnel and report state.
 * The read loop and the pool threads share one output stream, locked per write.
 */
package org.oblafen.dns66.vpn;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.oblafen.dns66.compat.ContextKt;
import org.oblafen.dns66.vpn.context.VpnContext;
import org.pcap4j.packet.IpV4Packet;
import org.pcap4j.packet.UdpPacket;
import org.pcap4j.packet.UnknownPacket;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Section;

/**
 * Runs the VPN: the device's DNS queries reach it through the interface; a blocked name is answered
 * NXDOMAIN here, any other query goes to the upstream server and its reply back to the asking app.
 */
public class AdVpnThread implements Runnable {
    private static final String TAG = "AdVpnThread";

    /**
     * The interface's own address is .1 of this subnet; the DNS server that stands for upstream
     * server i is .(i + 2).
     */
    private static final byte[] VPN_SUBNET = {10, 111, 111, 0};

    /**
     * How long forward waits for the upstream reply; after that the query stays unanswered and the
     * asking app must retry on its own.
     */
    private static final int FORWARD_TIMEOUT_MS = 10000;

    /**
     * The VPN interface as streams: one packet to a read and to a write.
     */
    public interface Tunnel extends Closeable {
        InputStream getInputStream();

        OutputStream getOutputStream();

        /**
         * The device's streams; closing the tunnel closes the device.
         */
        static Tunnel of(InputStream in, OutputStream out, Closeable device) {
            return new Tunnel() {
                @Override
                public InputStream getInputStream() {
                    return in;
                }

                @Override
                public OutputStream getOutputStream() {
                    return out;
                }

                @Override
                public void close() throws IOException {
                    device.close();
                }
            };
        }
    }

    /**
     * Sets up the interface that a configured builder describes, or gives null: the system's VPN
     * device, or a stand-in put here where no such device can be had.
     */
    public static Function<VpnService.Builder, Tunnel> device = AdVpnThread::establish;

    private final VpnService vpnService;
    private final VpnContext context;
    /**
     * Guards thread and tunnel together so a stop cannot fall between run's ownership check and
     * its install of the tunnel.
     */
    private final Object lock = new Object();
    /**
     * The thread that owns this VPN, or null once stopped; volatile because run's catch block
     * reads it without the lock.
     */
    private volatile Thread thread;
    /**
     * Set by run only after its ownership check and cleared by stopThread, both under lock.
     */
    private Tunnel tunnel;
    /**
     * Index i matches the DNS address 10.111.111.(i + 2); non-IPv4 entries keep their index, so
     * their address is never configured.
     */
    private List<InetAddress> upstreamServers = new ArrayList<>();
    /**
     * Each forwarded query holds a pool thread for up to the timeout; the cached pool adds threads
     * as queries wait.
     */
    private final ExecutorService forwarder = Executors.newCachedThreadPool();

    public AdVpnThread(VpnService vpnService, VpnContext context) {
        this.vpnService = vpnService;
        this.context = context;
    }

    public void startThread() {
        synchronized (lock) {
            // Starting again replaces thread; an older run that has not yet installed its tunnel
            // then closes its interface and returns.
            thread = new Thread(this, TAG);
            thread.start();
        }
    }

    /**
     * Closing the interface ends the thread's blocking read; a thread that is no longer the current
     * one reports nothing on its way out.
     */
    public void stopThread() {
        Thread stopping;
        synchronized (lock) {
            // Clearing thread first keeps the stopping run's catch block quiet; closing the tunnel
            // ends its blocking read.
            stopping = thread;
            thread = null;
            closeTunnel();
        }
        if (stopping != null) {
            try {
                // Waits at most two seconds, so stopThread can return while the old thread is
                // still finishing.
                stopping.join(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller instead of dropping it.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void run() {
        // Local so finally closes this run's own interface, even one never installed as tunnel.
        Tunnel opened = null;
        try {
            upstreamServers = ContextKt.INSTANCE.getDnsServers(vpnService);
            opened = device.apply(configure(upstreamServers));
            // Null from device means no interface; the IOException lets the catch block report it.
            if (opened == null) {
                throw new IOException("The VPN interface could not be set up");
            }
            synchronized (lock) {
                // A stopThread or a newer startThread happened since this run began: give up and
                // let finally close the interface.
                if (thread != Thread.currentThread()) {
                    return;
                }
                tunnel = opened;
            }
            context.getNotify().notifyStateChange(AdVpnService.VPN_STATUS_RUNNING);

            InputStream in = opened.getInputStream();
            OutputStream out = opened.getOutputStream();
            byte[] buffer = new byte[32767];
            while (true) {
                int length = in.read(buffer);
                if (length == -1) {
                    throw new EOFException("The VPN interface was closed");
                }
                // copyOf trims to the packet's length and gives each packet its own array, since
                // forwarded queries outlive this pass of the loop.
                handlePacket(Arrays.copyOf(buffer, length), out);
            }
        } catch (Exception e) {
            // For the current thread, any failure during setup or reading is reported as a network
            // error, and the thread ends.
            if (thread == Thread.currentThread()) {
                Log.e(TAG, "VPN thread failed", e);
                context.getNotify().notifyStateChange(AdVpnService.VPN_STATUS_RECONNECTING_NETWORK_ERROR);
            }
        } finally {
            // Closes the interface this run opened, whether or not it was installed as tunnel.
            close(opened);
        }
    }

    private VpnService.Builder configure(List<InetAddress> servers) throws IOException {
        VpnService.Builder builder = vpnService.new Builder();
        builder.addAddress(subnetAddress(1), 24);
        for (int i = 0; i < servers.size(); i++) {
            // Only IPv4 servers get an address, as handlePacket parses IPv4 packets only.
            if (servers.get(i) instanceof Inet4Address) {
                builder.addDnsServer(subnetAddress(i + 2));
                // Only these /32 routes enter the VPN, so only traffic to the DNS addresses is
                // captured; all else keeps its normal path.
                builder.addRoute(subnetAddress(i + 2), 32);
            }
        }
        // Blocking mode makes each read wait for a packet instead of returning none.
        return builder.setBlocking(true);
    }

    private static InetAddress subnetAddress(int host) throws IOException {
        // clone leaves the shared VPN_SUBNET array unchanged.
        byte[] address = VPN_SUBNET.clone();
        // The host must stay within 0..255, or the byte cast wraps it, as 256 becomes 0.
        address[3] = (byte) host;
        return InetAddress.getByAddress(address);
    }

    private static Tunnel establish(VpnService.Builder builder) {
        ParcelFileDescriptor fd = builder.establish();
        // establish gives null when the app is not prepared as the VPN or has lost that right.
        if (fd == null) {
            return null;
        }
        // Both streams use the one descriptor, so closing the ParcelFileDescriptor ends both.
        return Tunnel.of(new FileInputStream(fd.getFileDescriptor()),
                new FileOutputStream(fd.getFileDescriptor()), fd);
    }

    private void closeTunnel() {
        // Callers hold lock, as stopThread does.
        close(tunnel);
        tunnel = null;
    }

    private static void close(Tunnel closing) {
        // Null is allowed, for a run that opened nothing; a failed close is only logged.
        if (closing != null) {
            try {
                closing.close();
            } catch (IOException e) {
                Log.w(TAG, "Closing the VPN interface failed", e);
            }
        }
    }

    /**
     * Answers one packet read from the interface. What is not an IPv4/UDP DNS query to one of the
     * interface's DNS servers is dropped.
     */
    void handlePacket(byte[] data, OutputStream out) {
        IpV4Packet ip;
        UdpPacket udp;
        Message query;
        try {
            // The high four bits of the first byte are the IP version: 0x45 gives 4 and goes on,
            // 0x60 gives 6 and is dropped.
            if (data.length == 0 || (data[0] >> 4) != 4) {
                return;
            }
            ip = IpV4Packet.newPacket(data, 0, data.length);
            // get gives null when the packet carries no UDP, as with TCP.
            udp = ip.get(UdpPacket.class);
            if (udp == null || udp.getPayload() == null) {
                return;
            }
            // A payload that is not a valid DNS message throws here and is dropped by the catch.
            query = new Message(udp.getPayload().getRawData());
        } catch (Exception e) {
            Log.i(TAG, "Dropping a packet that is no DNS query", e);
            return;
        }
        InetAddress destination = ip.getHeader().getDstAddr();
        // Only packets to a configured DNS address yield a real server to forward to.
        InetAddress upstream = upstreamFor(destination);
        if (upstream == null || query.getQuestion() == null) {
            return;
        }

        // toString(true) leaves out the trailing dot, so ads.test. is checked as ads.test.
        String name = query.getQuestion().getName().toString(true);
        boolean blocked = context.getRuleProxy().isBlocked(name);
        NetNotify.INSTANCE.notify(new NetNotify.NetInfo(name, destination.getHostAddress(), blocked, 0));
        if (blocked) {
            // The reply keeps the query's id so the asker can match it; QR marks a response and RA
            // says recursion is available.
            Message reply = new Message(query.getHeader().getID());
            reply.getHeader().setFlag(Flags.QR);
            reply.getHeader().setFlag(Flags.RA);
            reply.getHeader().setRcode(Rcode.NXDOMAIN);
            // The question is echoed back, as a DNS response carries it.
            reply.addRecord(query.getQuestion(), Section.QUESTION);
            writeReply(ip, udp, reply.toWire(), out);
            // Only blocked names enter the block history.
            context.getBlockHistoryListener().getBlockList().add(name);
            context.getBlockHistoryListener().update();
        } else {
            // The real server gets the query on the same port the app sent it to.
            InetSocketAddress server = new InetSocketAddress(upstream, udp.getHeader().getDstPort().valueAsInt());
            // Forwarding runs on the pool so a slow server does not stall the read loop.
            forwarder.execute(() -> forward(ip, udp, server, out));
        }
    }

    private InetAddress upstreamFor(InetAddress destination) {
        byte[] address = destination.getAddress();
        // Anything outside 10.111.111.x, IPv6 included, has no upstream.
        if (address.length != 4 || address[0] != VPN_SUBNET[0] || address[1] != VPN_SUBNET[1]
                || address[2] != VPN_SUBNET[2]) {
            return null;
        }
        int index = (address[3] & 0xff) - 2;
        return index >= 0 && index < upstreamServers.size() ? upstreamServers.get(index) : null;
    }

    private void forward(IpV4Packet ip, UdpPacket udp, InetSocketAddress server, OutputStream out) {
        byte[] query = udp.getPayload().getRawData();
        try (DatagramSocket socket = new DatagramSocket()) {
            // protect keeps this socket out of the VPN, so the query goes to the real server
            // instead of back into the interface.
            vpnService.protect(socket);
            socket.setSoTimeout(FORWARD_TIMEOUT_MS);
            socket.send(new DatagramPacket(query, query.length, server));
            // A reply longer than 4096 bytes is cut to the buffer; receive drops the rest.
            byte[] buffer = new byte[4096];
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            socket.receive(reply);
            // The reply is passed on unchanged; its id already matches the asker's query.
            writeReply(ip, udp, Arrays.copyOf(buffer, reply.getLength()), out);
        } catch (IOException e) {
            Log.w(TAG, "Forwarding a query to " + server + " failed", e);
        }
    }

    /**
     * Sends a DNS reply back to the asker, from the address and port that it asked.
     */
    private void writeReply(IpV4Packet ip, UdpPacket udp, byte[] dns, OutputStream out) {
        // Starts from the query's UDP header with ports swapped; the addresses set here feed the
        // UDP checksum's pseudo-header, and checksum and length are recomputed for the new
        // payload.
        UdpPacket.Builder udpReply = new UdpPacket.Builder(udp)
                .srcPort(udp.getHeader().getDstPort())
                .dstPort(udp.getHeader().getSrcPort())
                .srcAddr(ip.getHeader().getDstAddr())
                .dstAddr(ip.getHeader().getSrcAddr())
                .correctChecksumAtBuild(true)
                .correctLengthAtBuild(true)
                .payloadBuilder(new UnknownPacket.Builder().rawData(dns));
        // Copying the query's IPv4 header keeps fields such as TTL; checksum and total length are
        // recomputed.
        IpV4Packet reply = new IpV4Packet.Builder(ip)
                .srcAddr(ip.getHeader().getDstAddr())
                .dstAddr(ip.getHeader().getSrcAddr())
                .correctChecksumAtBuild(true)
                .correctLengthAtBuild(true)
                .payloadBuilder(udpReply)
                .build();
        try {
            // The read loop and several pool threads write replies, and each write must carry one
            // whole packet.
            synchronized (out) {
                out.write(reply.getRawData());
            }
        } catch (IOException e) {
            Log.w(TAG, "Writing a reply to the VPN interface failed", e);
        }
    }
}
