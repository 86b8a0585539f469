/*
 * Shows the available app version and its notes, and on Update hands the download URL to
 * VersionUpdateService before closing. The VersionInfo travels as a Serializable argument from
 * newInstance to onCreate, and onViewCreated fills the views from it.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.service.VersionUpdateService

class VersionUpdateDialog: FixedSizeDialog() {
    private var versionInfo: VersionInfo? = null

    companion object {
        private const val ARG_INFO = "version_info"

        fun newInstance(info: VersionInfo): VersionUpdateDialog {
            val dialog = VersionUpdateDialog()
            dialog.arguments = Bundle().apply {
                // This literal matches ARG_INFO, the key onCreate reads.
                putSerializable("version_info", info)
            }
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val info = it.getSerializable(ARG_INFO)
            // Anything that is not a VersionInfo is ignored, leaving versionInfo null so
            // onViewCreated fills no text and wires no buttons.
            if (info is VersionInfo) {
                versionInfo = info
            }
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.c9, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        versionInfo?.let {
            // A version of "2.1" shows as "V2.1".
            view.findViewById<TextView>(R.id.version_name).text = "V" + it.version
            view.findViewById<TextView>(R.id.version_description).text = it.desc
            // Lets long release notes scroll inside the text view.
            view.findViewById<TextView>(R.id.version_description).movementMethod = ScrollingMovementMethod.getInstance()
            view.findViewById<ImageView>(R.id.close).setOnClickListener {
                dismiss()
            }
            // The click parameter is named _ so that it still refers to the VersionInfo and its
            // url.
            view.findViewById<TextView>(R.id.update).setOnClickListener { _ ->
                VersionUpdateService.start(context!!, it.url)
                dismiss()
            }
        }
    }
}
