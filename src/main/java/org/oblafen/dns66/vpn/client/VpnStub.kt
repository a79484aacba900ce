/*
 * Service-side AIDL implementation that routes command codes to a VpnControl and pushes updates to
 * a single client callback. State changes are sent as decimal text when they happen, and once more
 * when a callback is set. Blocked entries are batched: the first new entry runs the poller at
 * once, and the poller sends the list as JSON, clears it and re-polls every 5 seconds while
 * entries keep arriving. A poll that finds the list empty ends the cycle, and the next new entry
 * starts another.
 */
package org.oblafen.dns66.vpn.client

import android.os.Handler
import android.os.Looper

import com.blankj.utilcode.util.GsonUtils

import org.oblafen.dns66.IVpnAidlInterface
import org.oblafen.dns66.IVpnCallBack
import org.oblafen.dns66.vpn.context.VpnContext
import org.oblafen.dns66.vpn.context.VpnNotify

/**
 * The stub of vpn context.
 * This is the Service Impl of AidlInterface.
 */
class VpnStub(private val context: VpnContext, private val mVpnControl: VpnControl) : IVpnAidlInterface.Stub() {
    /**
     * Bound to the main looper, so the delayed polls run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val runnable = object : Runnable {
        override fun run() {
            // Drops any queued copy of itself so that at most one poll is pending.
            handler.removeCallbacks(this)
            hasNewBlockList = !context.blockHistoryListener.blockList.isEmpty()
            if (hasNewBlockList) {
                val s = GsonUtils.toJson(context.blockHistoryListener.blockList)
                // Clearing after serialising means each entry is sent at most once.
                context.blockHistoryListener.blockList.clear()
                callback?.call(VPN_BLOCK_LIST_CALL, s)
            }

            // Keep polling while new blocked entries keep arriving
            if (hasNewBlockList)
                handler.postDelayed(this, 5000L)
        }
    }

    companion object {
        const val VPN_STATE_CALL_KEY = 0
        const val VPN_BLOCK_LIST_CALL = 1
        const val VPN_CMD_RESUME = 2
        const val VPN_CMD_PAUSE = 3
        const val VPN_CMD_UPDATE_RULE = 5
    }

    private var hasNewBlockList = false

    /**
     * Holds only one callback; a later setCallBack replaces the earlier one.
     */
    private var callback: IVpnCallBack? = null


    init {
        context.notify.addStateNotifyListener(object : VpnNotify.StateNotifyListener {
            override fun onStateChange(state: Int) {
                callback?.call(VPN_STATE_CALL_KEY, context.notify.stateChange.toString())
            }
        })
        context.blockHistoryListener.addCall {
            // Runs the poller directly on the calling thread only when no cycle is active; while
            // one is active, entries wait for the next 5-second poll.
            if (!hasNewBlockList) {
                hasNewBlockList = true
                runnable.run()
            }
        }
    }

    override fun setCallBack(callback: IVpnCallBack) {
        this.callback = callback
        callback.call(VPN_STATE_CALL_KEY, context.notify.stateChange.toString())
    }

    /**
     * Codes not listed below are ignored.
     */
    override fun cmd(cmdType: Int) {
        when (cmdType) {
            VPN_CMD_RESUME -> {
                mVpnControl.resume()
            }

            VPN_CMD_PAUSE -> {
                mVpnControl.pause()
            }

            VPN_CMD_UPDATE_RULE -> {
                mVpnControl.updateRule()
            }

        }
    }
}
