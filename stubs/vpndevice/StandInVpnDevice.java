/*
 * Stand-in for the VPN device, the interface that VpnService.Builder.establish() opens on a phone,
 * which can't be had here. Put in AdVpnThread.device, it gives each thread that sets up the
 * interface a tunnel over two queues: send() plays an app's packet going into the VPN, receive()
 * takes a packet that the VPN wrote back. Closing a tunnel ends its reads.
 */
package vpndevice;

import android.net.VpnService;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import org.oblafen.dns66.vpn.AdVpnThread;

public class StandInVpnDevice implements Function<VpnService.Builder, AdVpnThread.Tunnel> {
    private final BlockingQueue<byte[]> toVpn = new LinkedBlockingQueue<>();
    private final BlockingQueue<byte[]> fromVpn = new LinkedBlockingQueue<>();

    public void send(byte[] packet) {
        toVpn.add(packet);
    }

    public byte[] receive(long timeoutMillis) throws InterruptedException {
        return fromVpn.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public AdVpnThread.Tunnel apply(VpnService.Builder builder) {
        AtomicBoolean closed = new AtomicBoolean();
        InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                try {
                    while (!closed.get()) {
                        byte[] packet = toVpn.poll(50, TimeUnit.MILLISECONDS);
                        if (packet != null) {
                            int length = Math.min(len, packet.length);
                            System.arraycopy(packet, 0, b, off, length);
                            return length;
                        }
                    }
                    return -1;
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
        };
        OutputStream out = new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                fromVpn.add(Arrays.copyOfRange(b, off, off + len));
            }
        };
        return AdVpnThread.Tunnel.of(in, out, () -> closed.set(true));
    }
}
