package org.oblafen.dns66;

import android.net.VpnService;

import java.net.DatagramSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Robolectric shadows VpnService.protect(Socket) only; protect(DatagramSocket) would reach the
 * Android-only DatagramSocket.getFileDescriptor$(). No VPN routes the test's sockets here.
 */
@Implements(VpnService.class)
public class ShadowDatagramVpnService extends ShadowVpnService {
    @Implementation
    protected boolean protect(DatagramSocket socket) {
        return true;
    }
}
