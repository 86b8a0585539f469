/*
 * Shows a screen with three clearable storage rows: the app cache directory, the two recording
 * directories together with the record database, and the album audio directory. createView
 * measures each row once, writes the size into the row's label and disables any row whose reported
 * size is zero. The cache row clears at once on click, while the recording and audio rows first
 * ask for confirmation through a ConfirmDialog. After each deletion, the same updateSizeDesc call
 * re-measures the row, resets both enabled states and shows a short toast.
 */
package com.cyvofen.ireading.activity.mine

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds.Id
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSimpleViewActivity
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.fragment.dialog.BaseDialog
import com.cyvofen.ireading.fragment.dialog.ConfirmDialog
import com.cyvofen.ireading.fragment.dialog.DialogCallbacks
import com.cyvofen.ireading.model.db.RecordDBHelper
import com.cyvofen.ireading.utils.AudioAndRecordHelper

import java.io.File

class CacheClearActivity: BaseSimpleViewActivity() {

    /**
     * The helper is only needed when the recording deletion is confirmed, so lazy creation means
     * it is never built if that does not happen.
     */
    private val recordDBHelper by lazy {
        RecordDBHelper(this)
    }

    private val cacheDirectory by lazy {
        cacheDir
    }

    private val audiosDirectory by lazy {
        AudioAndRecordHelper.getAlbumDir(this)
    }

    /**
     * Both recording directories are measured as one row, so this array is spread into
     * updateSizeDesc's vararg. It is built once on first access and reused by every later
     * measurement.
     */
    private val recordRelevantDirectory by lazy {
        arrayOf(
                AudioAndRecordHelper.getRecordDir(this),
                AudioAndRecordHelper.getRecordOriginalDir(this)
        )
    }

    override fun createView(): View {
        val cacheClearView = layoutInflater.inflate(R.layout.a6, null)
        // The row's enabled state is the result of the size check. A row whose reported size is 0
        // starts disabled, and as a disabled view it does not deliver its click to the listener
        // set below.
        cacheClearView.findViewById<RelativeLayout>(Id.Z2).isEnabled =
                updateSizeDesc(
                        cacheClearView.findViewById<TextView>(Id.b3),
                        cacheDirectory
                )
        // The label mirrors its row's enabled state. Every later update sets both in this same
        // order, reading back the row's value.
        cacheClearView.findViewById<TextView>(Id.b3).isEnabled =
                cacheClearView.findViewById<RelativeLayout>(Id.Z2).isEnabled
        cacheClearView.findViewById<RelativeLayout>(Id.gf).isEnabled =
                updateSizeDesc(
                        cacheClearView.findViewById<TextView>(Id.hf),
                        *recordRelevantDirectory
                )
        cacheClearView.findViewById<TextView>(Id.hf).isEnabled =
                cacheClearView.findViewById<RelativeLayout>(Id.gf).isEnabled
        cacheClearView.findViewById<RelativeLayout>(Id.v1).isEnabled =
                updateSizeDesc(
                        cacheClearView.findViewById<TextView>(Id.w1),
                        audiosDirectory
                )
        cacheClearView.findViewById<TextView>(Id.w1).isEnabled =
                cacheClearView.findViewById<RelativeLayout>(Id.v1).isEnabled

        // Listeners are attached whatever the initial state is; whether they fire depends on the
        // row being enabled at the time of the click.
        cacheClearView.findViewById<RelativeLayout>(Id.Z2).setOnClickListener {
            onCacheClearClick(cacheClearView, it)
        }
        cacheClearView.findViewById<RelativeLayout>(Id.gf).setOnClickListener {
            showClearCacheDialog(cacheClearView, it)
        }
        cacheClearView.findViewById<RelativeLayout>(Id.v1).setOnClickListener {
            showClearAudiosDialog(cacheClearView, it)
        }
        return cacheClearView
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        builder.setTitleMini(R.string.lt)
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(6)
    }

    private fun onCacheClearClick(cacheClearView: View, onClickView: View) {
        // Unlike the other two rows, the cache is deleted without a confirmation dialog.
        // Re-measuring afterwards disables the row once its size reads 0, so a second click does
        // nothing.
        CommonUtils.deleteFileRecursively(cacheDir)
        cacheClearView.findViewById<RelativeLayout>(Id.Z2).isEnabled =
                updateSizeDesc(
                        cacheClearView.findViewById<TextView>(Id.b3),
                        cacheDirectory
                )
        cacheClearView.findViewById<TextView>(Id.b3).isEnabled =
                cacheClearView.findViewById<RelativeLayout>(Id.Z2).isEnabled
        Toast.makeText(
                this,
                R.string.lu,
                Toast.LENGTH_SHORT
        ).show()
    }

    private fun showClearCacheDialog(cacheClearView: View, onClickView: View) {
        ConfirmDialog.ConfirmDialogBuilder.create(
                getString(R.string.lp),
                positiveText = getString(R.string.lr),
                positiveTextColor = cacheClearView.resources.getColor(R.color.fd),
                cancelable = true,
                location = BaseDialog.Location.CENTER_EXPANDED
        ).setCallbacks(object : DialogCallbacks.Adapter() {
            override fun onDialogPositiveClick(v: View) {
                super.onDialogPositiveClick(v)
                // Clears the record database first, then deletes both recording directories, the
                // same pair that this row measures.
                recordDBHelper.deleteAll()
                CommonUtils.deleteFileRecursively(AudioAndRecordHelper.getRecordDir(this@CacheClearActivity))
                CommonUtils.deleteFileRecursively(AudioAndRecordHelper.getRecordOriginalDir(this@CacheClearActivity))
                // Re-measures through recordRelevantDirectory, so the label shows what remains
                // after deletion and the row is disabled once the combined size is 0.
                cacheClearView.findViewById<RelativeLayout>(Id.gf).isEnabled =
                        updateSizeDesc(cacheClearView.findViewById<TextView>(Id.hf), *recordRelevantDirectory)
                cacheClearView.findViewById<TextView>(Id.hf).isEnabled =
                        cacheClearView.findViewById<RelativeLayout>(Id.gf).isEnabled
                Toast.makeText(
                        this@CacheClearActivity,
                        R.string.lu,
                        Toast.LENGTH_SHORT
                ).show()
            }

        }).show(supportFragmentManager, "cache_clear")
    }

    private fun showClearAudiosDialog(cacheClearView: View, onClickView: View) {
        ConfirmDialog.ConfirmDialogBuilder.create(
                getString(R.string.lq),
                positiveText = getString(R.string.lr),
                positiveTextColor = cacheClearView.resources.getColor(R.color.fd),
                cancelable = true,
                location = BaseDialog.Location.CENTER_EXPANDED
        ).setCallbacks(object : DialogCallbacks.Adapter() {
            override fun onDialogPositiveClick(v: View) {
                super.onDialogPositiveClick(v)
                // Only the album directory is deleted here. The dialog tag differs from the
                // recording dialog's tag, so the fragment manager can tell the two dialogs apart.
                CommonUtils.deleteFileRecursively(AudioAndRecordHelper.getAlbumDir(this@CacheClearActivity))
                cacheClearView.findViewById<RelativeLayout>(Id.v1).isEnabled =
                        updateSizeDesc(cacheClearView.findViewById<TextView>(Id.w1), audiosDirectory)
                cacheClearView.findViewById<TextView>(Id.w1).isEnabled =
                        cacheClearView.findViewById<RelativeLayout>(Id.v1).isEnabled
                Toast.makeText(
                        this@CacheClearActivity,
                        R.string.lu,
                        Toast.LENGTH_SHORT
                ).show()
            }

        }).show(supportFragmentManager, "cache_clear_audios")
    }

    /**
     * 更新大小描述
     */
    private fun updateSizeDesc(tv: TextView, vararg file: File): Boolean {
        // All passed directories go to a single getFileSize call, so the recording row shows one
        // figure for both directories; getSizeTip turns that value into the label text.
        val fileSize = CommonUtils.getFileSize(*file)
        tv.text = CommonUtils.getSizeTip(fileSize)
        // For example, a reported size of 0L returns false and the caller disables the row, while
        // any other value keeps the row enabled.
        return fileSize != 0L
    }
}
