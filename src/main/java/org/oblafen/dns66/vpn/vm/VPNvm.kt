/*
 * Exposes the VPN state to the UI as LiveData: a listener on the shared VpnClientImp posts each
 * change, init seeds the current state, and a service binder adds the state once bound. onCleared
 * undoes the binder start and the listener registration.
 */
package org.oblafen.dns66.vpn.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.oblafen.dns66.App
import org.oblafen.dns66.vpn.client.ServiceBinderState
import org.oblafen.dns66.vpn.client.VpnClientImp
import org.oblafen.dns66.vpn.context.VpnNotify

class VPNvm : ViewModel() {

    val vpnStateLd = MutableLiveData<Int>()


    private val mStateNotifyListener: VpnNotify.StateNotifyListener =
        object : VpnNotify.StateNotifyListener {
            override fun onStateChange(state: Int) {
                // postValue may be called from any thread, unlike setting value directly.
                vpnStateLd.postValue(state)
            }
        }


    private val mServiceBinderState = ServiceBinderState(App.context)

    init {
        VpnClientImp.mVpnClientImp.addVpnStateListener(mStateNotifyListener)
        vpnStateLd.value = VpnClientImp.mVpnClientImp.getState()
        // A service that is running already answers with its state; binding to it brings the
        // changes that follow.
        mServiceBinderState.clientOnStart()
        mServiceBinderState.getStateIfBind {
            vpnStateLd.postValue(it)
            VpnClientImp.mVpnClientImp.bind()
        }
    }

    override fun onCleared() {
        mServiceBinderState.clientOnStop()
        // Without this, the shared client would keep this listener, and through it this ViewModel,
        // reachable.
        VpnClientImp.mVpnClientImp.removeVpnStateListener(mStateNotifyListener)
    }
}
