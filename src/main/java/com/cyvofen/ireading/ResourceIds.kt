package com.cyvofen.ireading

/**
 * View ids under the names the screens use, each the R.id of the same name.
 */
object ResourceIds {
    object Id {
        const val button_area = R.id.button_area
        const val cancel = R.id.cancel
        const val cancel_container = R.id.cancel_container
        const val content_container = R.id.content_container
        const val d4 = R.id.d4
        const val nf = R.id.nf
        const val ok = R.id.ok
        const val ok_container = R.id.ok_container
        const val prompt = R.id.prompt
        const val title = R.id.title
        const val vj = R.id.vj
        const val integrity = R.id.integrity
        const val fluency = R.id.fluency
        const val accuracy = R.id.accuracy
    }

    object Styleable {
        @JvmField val CircularProgressView = R.styleable.CircularProgressView
    }
}
