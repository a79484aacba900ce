package org.oblafen.dns66.vpn.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.oblafen.dns66.App
import org.oblafen.dns66.api.Api
import org.oblafen.dns66.api.PublicResource
import org.oblafen.dns66.api.enptry.failCall
import org.oblafen.dns66.api.enptry.successCall
import org.oblafen.dns66.rule.splitData
import org.oblafen.dns66.vpn.client.VpnClientImp
import timber.log.Timber

class BlockVM : ViewModel() {

    // 0 when idle, 1 while a check runs
    val updateState = MutableLiveData(0)

    /**
     * Loads the sources whose version the backend raised, then has the running VPN reload its
     * rules. A failed request only logs its msg.
     */
    fun checkBlockUpdate() {
        updateState.value = 1
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Api.getPublicResource(false).successCall { sources ->
                    val (_, outdated) = splitData(sources) { PublicResource.isLastVersion(it) }
                    if (outdated.isNotEmpty()) {
                        App.mSourceModel.retrieveHostsSources(outdated)
                        VpnClientImp.mVpnClientImp.updateRule()
                    }
                }.failCall {
                    Timber.e("Block update failed: %s", it)
                }
            } catch (e: Exception) {
                Timber.e(e, "Block update failed")
            } finally {
                updateState.postValue(0)
            }
        }
    }
}
