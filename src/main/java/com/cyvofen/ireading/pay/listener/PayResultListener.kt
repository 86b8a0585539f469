package com.cyvofen.ireading.pay.listener

import com.cyvofen.ireading.pay.AliPayResult
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * Receives payment results. WeChat answers in its own activity (wxapi.WXPayEntryActivity), which
 * hands the answer to every registered listener.
 */
abstract class PayResultListener {

    open fun onWeChatPayResult(resp: BaseResp) {}

    open fun onAliPayResult(res: AliPayResult) {}

    companion object {
        private val listeners = mutableListOf<PayResultListener>()

        @JvmStatic
        fun register(listener: PayResultListener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }

        @JvmStatic
        fun unregister(listener: PayResultListener) {
            listeners.remove(listener)
        }

        @JvmStatic
        fun notifyWeChatPayResult(resp: BaseResp) {
            listeners.toList().forEach { it.onWeChatPayResult(resp) }
        }
    }
}
