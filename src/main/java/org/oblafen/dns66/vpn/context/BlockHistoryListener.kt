/*
 * Holds a mutable list of blocked entries and a list of callbacks that update() runs in the order
 * they were added.
 */
package org.oblafen.dns66.vpn.context

/**
 *  Desc:监听blockList更新，通知事件回调
 */
class BlockHistoryListener {

    val blockList= mutableListOf<String>()
    private val calls= mutableListOf<()->Unit>()

    fun update() {
        calls.forEach { it() }
    }

    fun addCall(call: ()->Unit){
        calls.add(call)
    }

    fun remove(call: () -> Unit) {
        calls.remove(call)
    }

}
