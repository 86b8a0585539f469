/*
 * Builds a dialog that sends the user to a market app's page for a given package. newInstance
 * stores the title and package in the arguments, and onConfigureTitle and onContentCreated read
 * them back. onContentCreated asks the package manager which activities can view a market URI for
 * that package, then drops those in an exclusion list. With no match the user gets a toast, and
 * with one match that app opens at once. With more, AppAdapter shows a grid, and a tap opens the
 * chosen app and closes the dialog.
 */
package com.cyvofen.ireading.fragment.dialog

import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.adapter.GridItemDecoration
import kotlin.jvm.JvmStatic

class AppChooserDialog : BaseCommonDialog() {

    companion object {

        private const val ARG_TITLE = "arg_title"
        private const val ARG_PACKAGE = "arg_package"

        @JvmStatic
        fun newInstance(title: String, packageName: String) = AppChooserDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_PACKAGE, packageName)
            }
        }
    }

    // Market apps that are never offered in the chooser.
    private val mMarketFilters = arrayOf("com.android.vending",
            "com.sec.android.app.samsungapps",
            "com.sohu.inputmethod.sogou")

    /**
     * Returns true only when a non-empty title was passed. A missing or empty title leaves the
     * view untouched and returns false.
     */
    override fun onConfigureTitle(v: TextView): Boolean {
        arguments?.let {
            val title = it.getString(ARG_TITLE)
            if (title != null && title.isNotEmpty()) {
                v.text = title
                return true
            }
        }
        return false
    }

    override fun onConfigurePositive(v: Button): Boolean = false

    override fun onConfigureNegative(v: Button): Boolean = false

    override fun onContentCreated(parent: ViewGroup, view: View?) {
        if (view == null) {
            return
        }

        arguments?.let {
            val pkg = it.getString(ARG_PACKAGE)
            // A missing or empty package leaves the inflated content as it is, with no query and
            // no dismiss.
            if (pkg.isNullOrEmpty()) {
                return
            }

            val marketUri = Uri.parse("market://details?id=" + pkg!!)
            val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)

            val infoList = ArrayList<ResolveInfo>()
            // Each activity that handles ACTION_VIEW on the market URI is kept unless its package
            // is in mMarketFilters. For example, three matches with one filtered leave two, so the
            // grid branch runs.
            for (info in context!!.packageManager.queryIntentActivities(marketIntent, 0)) {
                if (!mMarketFilters.contains(info.activityInfo.packageName)) {
                    infoList.add(info)
                }
            }

            // No market: report it; a single market: open it directly; otherwise let the user choose.
            when (infoList.size) {
                0 -> {
                    Toast.makeText(context!!, R.string.no_market_available, Toast.LENGTH_SHORT).show()
                    dismiss()
                }
                1 -> {
                    val singleMarketName = infoList[0].activityInfo.packageName
                    if (singleMarketName.isNotEmpty()) {
                        // The fresh intent is pinned to the only market's package so no system
                        // chooser appears. NEW_TASK allows starting it from a context that may not
                        // be an activity.
                        val intent = Intent(Intent.ACTION_VIEW, marketUri)
                        intent.`package` = singleMarketName
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context!!.startActivity(intent)
                    } else {
                        Toast.makeText(context!!, R.string.no_market_available, Toast.LENGTH_SHORT).show()
                    }
                    // The dialog closes in both outcomes, so it is never left showing an empty
                    // list.
                    dismiss()
                }
                else -> {
                    val list = view.findViewById<RecyclerView>(R.id.list)
                    list.adapter = AppAdapter(marketUri, infoList)

                    // One spacing value serves both gaps of a three-column grid.
                    val spaceSize = resources.getDimensionPixelSize(R.dimen.app_chooser_item_spacing)
                    view.findViewById<RecyclerView>(R.id.list).addItemDecoration(GridItemDecoration(spaceSize, spaceSize, 3, false))
                }
            }

        }
    }

    inner class AppHolder(v: View) : RecyclerView.ViewHolder(v) {
        val item = v as TextView
    }

    inner class AppAdapter(
            private var mUri: Uri,
            private var mInfoList: List<ResolveInfo>
    ) : RecyclerView.Adapter<AppHolder>() {

        /**
         * The package manager is fetched lazily at first bind, when the fragment has a context.
         */
        private val mPackageManager: PackageManager by lazy { context!!.packageManager }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
                AppHolder = AppHolder(layoutInflater.inflate(R.layout.item_app_chooser, parent, false))

        override fun onBindViewHolder(holder: AppHolder, position: Int) {
            // The label and icon are loaded from the ResolveInfo on every bind and are not cached.
            holder.item.text = mInfoList[position].loadLabel(mPackageManager)

            holder.item.apply {
                // Show the app icon above its label at a fixed size.
                val icon = mInfoList[position].loadIcon(mPackageManager)
                val size = resources.getDimensionPixelSize(R.dimen.app_chooser_icon_size)
                icon.setBounds(0, 0, size, size)

                setCompoundDrawables(null, icon, null, null)
            }

            holder.itemView.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW, mUri)
                // The position is read when the click happens rather than captured at bind time,
                // so the right entry is used even if items have shifted since.
                val pkgName = mInfoList[holder.adapterPosition].activityInfo.packageName
                // An empty package name leaves the intent unpinned, so the system resolves it
                // among all handlers.
                if (!TextUtils.isEmpty(pkgName)) {
                    intent.`package` = pkgName
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context!!.startActivity(intent)
                dismiss()
            }
        }

        override fun getItemCount(): Int = mInfoList.size
    }

    override fun onLayoutId(): Int = R.layout.dialog_app_chooser
}
