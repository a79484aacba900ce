/*
 * Hosts a screen whose start button asks the system for VPN consent and then starts, resumes or
 * stops the shared VPN client based on the state held by VPNvm. onCreate binds the layout and
 * obtains both view models before init and observe run, since both use them. The observed state
 * drives the label and the button text.
 */
package org.oblafen.dns66.vpn

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.oblafen.dns66.BaseActivity
import org.oblafen.dns66.databinding.ActivityMainBinding
import org.oblafen.dns66.vpn.client.VpnClientImp
import org.oblafen.dns66.vpn.vm.BlockVM
import org.oblafen.dns66.vpn.vm.VPNvm
import schemas.org.jak_linux.dns66.AppDatabase

class MainActivity : BaseActivity() {

    companion object {
        /**
         * Request code for the VPN consent screen; the start button also passes it directly when
         * consent already exists.
         */
        const val REQUEST_START_VPN = 0xff
    }

    private lateinit var mBind: ActivityMainBinding
    private lateinit var mVPNvm: VPNvm
    private lateinit var mBlockVM: BlockVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBind = ActivityMainBinding.inflate(layoutInflater)
        setContentView(mBind.root)
        mVPNvm = ViewModelProvider(this)[VPNvm::class.java]
        mBlockVM = ViewModelProvider(this)[BlockVM::class.java]
        init()
        observe()
    }


    private fun init() {
        mBind.btnStart.setOnClickListener {
            // prepare returns an Intent only when consent is still needed; null means consent is
            // already granted, so the result handler is called directly with RESULT_OK.
            val i = VpnService.prepare(this)
            if (i != null) {
                startActivityForResult(i, REQUEST_START_VPN)
            } else {
                onActivityResult(REQUEST_START_VPN, Activity.RESULT_OK, null)
            }
        }

        mBind.btnFlutter.setOnClickListener {
            mBlockVM.updateState.value.let {
                // A check starts only while updateState reads 0, so clicks while it holds any
                // other value do nothing.
                if (it == 0) {
                    mBlockVM.checkBlockUpdate()
                }
            }

        }

        mBind.button.setOnClickListener {
            MainScope().launch {
                // The query runs on the IO dispatcher to keep it off the main thread, and its
                // result is only printed.
                withContext(Dispatchers.IO) {
                    val list =  AppDatabase.getInstance(this@MainActivity).hostsListItemDao().getAll()
                    println(list)
                }
            }
        }

    }

    private fun observe() {
        // VPN state codes as reported by the view model
        mVPNvm.vpnStateLd.observe(this) {
            when (it) {
                AdVpnService.VPN_STATUS_STARTING, AdVpnService.VPN_STATUS_RUNNING -> {
                    mBind.tvState.text = "running..."
                    mBind.btnStart.text = "stoped"
                }

                AdVpnService.VPN_STATUS_STOPPING, AdVpnService.VPN_STATUS_STOPPED -> {
                    mBind.tvState.text = "stop"
                    mBind.btnStart.text = "start"
                }

                // These states change only the label and leave the button text from the previous
                // state.
                AdVpnService.VPN_STATUS_RECONNECTING, AdVpnService.VPN_STATUS_WAITING_FOR_NETWORK ->
                    mBind.tvState.text = "reconnect..."
            }

        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_START_VPN -> {
                // Only a granted result acts, so a cancelled dialog leaves the client as it was;
                // if the state has no value yet, neither comparison matches and stop is called.
                if (Activity.RESULT_OK == resultCode) {
                    // State 6 starts the client and state 2, paused, resumes it; every other state,
                    // including running and reconnecting, stops it.
                    if (mVPNvm.vpnStateLd.value == AdVpnService.VPN_STATUS_STOPPED) {
                        VpnClientImp.mVpnClientImp.start()
                    } else if (mVPNvm.vpnStateLd.value == AdVpnService.VPN_STATUS_STOPPING) {
                        VpnClientImp.mVpnClientImp.resume()
                    } else {
                        VpnClientImp.mVpnClientImp.stop()
                    }
                }
            }
        }

    }
}
