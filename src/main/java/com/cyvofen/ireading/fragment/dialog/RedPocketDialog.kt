/*
 * Shows a centred red-envelope dialog that redeems a lucky token for credits. newInstance stores
 * the token and a description in the arguments. Tapping the portrait swaps it for an opening GIF
 * and, a second later, sends the token to LuckyEnvelopeApi through SuspendHelper. On success the
 * layout turns into the opened envelope, showing the credit amount and a button that leads to
 * CreditActivity; on failure it shows the error message.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.mine.CreditActivity
import com.cyvofen.ireading.model.SuspendHelper
import com.cyvofen.ireading.model.event.EventMessage
import lib.app.reading.model.network.LuckyEnvelopeApi
import org.greenrobot.eventbus.EventBus
import pl.droidsonroids.gif.GifImageView

class RedPocketDialog : BaseDialog(), View.OnClickListener {

    /**
     * Reads the token from the given dialog's arguments and hands the envelope-opening call, plus
     * a result callback, to SuspendHelper. The toast branch is reached when the arguments or the
     * token are absent.
     */
    private fun redeemLuckyToken(dialog: RedPocketDialog) {
        dialog.arguments?.getString(ARG_TOKEN)?.run {
            SuspendHelper().post({
                LuckyEnvelopeApi().openLuckyEnvelope(this)
            }) {
                // The result is dropped when the dialog has no activity or the activity is
                // finishing, so no views are touched after it goes away.
                dialog.activity?.run {
                    if (this.isFinishing) {
                        return@run
                    }

                    // A null result writes null into the message view and clears it, while a
                    // non-zero errorCode shows errorMsg. In both cases the envelope stays closed
                    // and no event is posted.
                    if (it == null || it.errorCode != 0) {
                        dialog.view?.findViewById<TextView>(R.id.dialog_message)?.text = it?.errorMsg
                        return@post
                    }

                    // With the close icon hidden and onCancelable returning false, the credits
                    // picture and the button are the ways to leave.
                    dialog.view?.apply {
                        findViewById<ImageView>(R.id.iv_envelope).setImageResource(R.drawable.red_pocket_opened)
                        findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
                        findViewById<GifImageView>(R.id.tv_opening).visibility = View.GONE
                        findViewById<TextView>(R.id.dialog_message).visibility = View.GONE
                        findViewById<ImageView>(R.id.tv_jinbi_pic).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_jinbi).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_banzhuan).visibility = View.VISIBLE
                        findViewById<Button>(R.id.btn_now).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_jinbi).text = it.aquiredCredits.toString()
                        findViewById<Button>(R.id.btn_now).setOnClickListener(dialog)
                    }

                    // Tell subscribers that the credits have changed
                    EventBus.getDefault().post(EventMessage(3))
                }
            }

        } ?: kotlin.run {
            Toast.makeText(dialog.context, R.string.red_pocket_token_missing, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_red_pocket, container, false)
    }

    override fun onLocation(): BaseDialog.Location {
        return BaseDialog.Location.CENTER
    }

    override fun onClick(view: View?) {
        // Each branch compares the clicked view with views looked up by id; a null view matches
        // none.
        when (view) {
            requireView().findViewById<ImageView>(R.id.iv_close), requireView().findViewById<ImageView>(R.id.tv_jinbi_pic) -> {
                dismiss()
            }
            requireView().findViewById<ImageView>(R.id.iv_portrait) -> {
                requireView().findViewById<ImageView>(R.id.iv_portrait).visibility = View.GONE
                requireView().findViewById<GifImageView>(R.id.tv_opening).visibility = View.VISIBLE
                // The GIF plays for a second before the request starts. The portrait stays hidden
                // from then on, so it cannot start a second request.
                requireView().findViewById<GifImageView>(R.id.tv_opening).postDelayed({ redeemLuckyToken(this) }, 1000)
            }
            // This button gets its listener only after a successful redemption.
            requireView().findViewById<Button>(R.id.btn_now) -> {
                CreditActivity.start(context!!)
                dismiss()
            }
        }
    }

    override fun onCancelable(): Boolean {
        return false
    }

    override fun onTheme(): Int {
        return R.style.RedPocketDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val desc = view.findViewById<TextView>(R.id.dialog_message)
        desc.text = arguments?.getString(ARG_DESC)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.tv_jinbi_pic).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_portrait).setOnClickListener(this)
    }

    companion object {
        private const val ARG_TOKEN = "lucky_token"
        private const val ARG_DESC = "description"
        private val TAG = RedPocketDialog::class.java.simpleName

        fun newInstance(luckyToken: String, desc: String): RedPocketDialog {
            return RedPocketDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TOKEN, luckyToken)
                    putString(ARG_DESC, desc)
                }
            }
        }
    }
}
