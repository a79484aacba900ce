/*
 * Process-wide client that starts and binds the VPN service, holds the AIDL proxy and fans service
 * callbacks out to local listeners. start() launches the service and binds, and onServiceConnected
 * then stores the proxy and registers the inner Call stub. The service pushes state and block-list
 * updates through Call, which re-posts them to the UI thread for each listener. Until the
 * connection arrives, commands sent through the null proxy are skipped, so they depend on the
 * AdVpnService calls made next to them. isStop records whether the client still wants the VPN, and
 * the death handler reads it.
 */
package org.oblafen.dns66.vpn.client

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import com.blankj.utilcode.util.ThreadUtils

import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicInteger

import org.oblafen.dns66.App
import org.oblafen.dns66.IVpnAidlInterface
import org.oblafen.dns66.IVpnCallBack
import org.oblafen.dns66.vpn.AdVpnService
import org.oblafen.dns66.vpn.context.VpnNotify.StateNotifyListener

class VpnClientImp private constructor() : IVpnClient {

    companion object {
        /**
         * The single shared instance; the private constructor prevents others.
         */
        val mVpnClientImp = VpnClientImp()
    }

    private var mIVpnAidlInterface: IVpnAidlInterface? = null
    /**
     * LinkedHashSet notifies in registration order and stores an equal listener only once.
     */
    private val mListenerList = LinkedHashSet<StateNotifyListener>()
    private val mBlockHistoryList = LinkedHashSet<(String) -> Unit>()
    // Last state reported by the service
    private var state: AtomicInteger = AtomicInteger(AdVpnService.VPN_STATUS_STOPPED)
    /**
     * True means the client does not want the service running, so a dead binder is not rebound.
     */
    private var isStop: Boolean = true
    // From bindService until unbindService, whether or not the connection has arrived yet
    private var isBound: Boolean = false

    override fun addVpnStateListener(mStateNotifyListener: StateNotifyListener) {
        mListenerList.add(mStateNotifyListener)
    }

    override fun removeVpnStateListener(mStateNotifyListener: StateNotifyListener) {
        mListenerList.remove(mStateNotifyListener)
    }

    override fun addBlockListListener(listener: (String) -> Unit) {
        mBlockHistoryList.add(listener)
    }

    override fun removeBlockListListener(listener: (String) -> Unit) {
        mBlockHistoryList.remove(listener)
    }

    override fun getState(): Int = state.get()

    /**
     * Also starts the service directly, so resume has an effect even when no connection exists
     * yet.
     */
    override fun resume() {
        mIVpnAidlInterface?.cmd(VpnStub.VPN_CMD_RESUME)
        AdVpnService.startVpnService(App.context)
    }

    override fun pause() {
        mIVpnAidlInterface?.cmd(VpnStub.VPN_CMD_PAUSE)
        AdVpnService.pauseVpnService(App.context)
    }

    /**
     * Unbind errors are swallowed, and the fields below are reset regardless so that a later
     * start() binds afresh.
     */
    override fun stop() {
        AdVpnService.stopVpnService(App.context)
        if (isBound) {
            try {
                App.context.unbindService(mServiceConnection)
            } catch (_: Exception) {
            }

        }
        isBound = false
        mIVpnAidlInterface = null
        isStop = true
    }

    override fun updateRule() {
        mIVpnAidlInterface?.cmd(VpnStub.VPN_CMD_UPDATE_RULE)
    }

    override fun start() {
        AdVpnService.startVpnService(App.context)
        bind()
        // Set after bind so the death handler will rebind from now on.
        isStop = false
    }

    fun bind() {
        // The guard prevents a second bind while a proxy is held; isBound is set before the
        // connection arrives, so stop() still unbinds a pending bind.
        if (mIVpnAidlInterface == null) {
            AdVpnService.bindService(App.context, mServiceConnection)
            isBound = true
        }
    }

    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {

            // Rebind if the service process dies while the client still wants it running
            service.linkToDeath({
                // Clearing the proxy first lets start() pass the bind() guard and bind again.
                mIVpnAidlInterface = null
                if (!isStop) start()
            }, 0)


            mIVpnAidlInterface = IVpnAidlInterface.Stub.asInterface(service)
            // The service answers setCallBack by sending its current state at once, so state is
            // fresh right after connecting.
            mIVpnAidlInterface?.setCallBack(Call())
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mIVpnAidlInterface = null
        }
    }

    private inner class Call : IVpnCallBack.Stub() {
        override fun call(type: Int, data: String?) {
            when (type) {
                VpnStub.VPN_STATE_CALL_KEY -> {
                    // Data carries the state as decimal text, e.g. "1" becomes 1; null falls back
                    // to stopped.
                    state.set(data?.toInt() ?: AdVpnService.VPN_STATUS_STOPPED)
                    // AIDL callbacks arrive on a binder thread, so listeners are invoked on the
                    // main thread instead.
                    ThreadUtils.runOnUiThread {
                        mListenerList.forEach {
                            it.onStateChange(state.get())
                        }
                    }
                }

                VpnStub.VPN_BLOCK_LIST_CALL -> {
                    ThreadUtils.runOnUiThread {
                        mBlockHistoryList.forEach {
                            // Null data is delivered as an empty string.
                            it.invoke(data ?: "")
                        }
                    }
                }
            }

        }

    }
}
