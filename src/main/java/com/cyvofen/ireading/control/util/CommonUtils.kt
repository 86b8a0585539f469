/*
 * Collects helpers used across the app: screen metrics and album-grid layout arithmetic, QR code
 * rendering with a centred logo, file size and deletion over directory trees, network checks,
 * locating a notification settings screen, time and weekday formatting, color brightness and a
 * clickable policy-consent text. Most helpers depend only on their arguments, Android resources
 * and system services. The one mutable shared state is the cached ConnectivityManager, filled on
 * first use. The layout helpers build on one another: getAlbumItemDecoration defaults its spacing
 * to getCommonAlbumHorizontalSpacing, which, like getCommonAlbumWidth, starts from the width given
 * by calculateScreen.
 */
package com.cyvofen.ireading.control.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.util.Log
import android.view.View

import androidx.annotation.DimenRes
import androidx.annotation.RequiresApi

import com.cyvofen.ireading.AppConfig
import com.cyvofen.ireading.R
import com.cyvofen.ireading.adapter.GridItemDecoration
import com.cyvofen.ireading.control.activity.home.mine.calendar.CalendarUtils
import com.cyvofen.ireading.control.share.helper.ThirdPartyApps
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Hashtable
import java.util.Locale
import java.util.TimeZone

import kotlin.math.sqrt

object CommonUtils {

    private val TAG = CommonUtils::class.java.simpleName
    /**
     * Indexed by getLevelTag, where each entry covers two consecutive levels, so five entries span
     * levels 1 to 10.
     */
    private val LEVEL_IDS = arrayOf(
            R.string.bo,
            R.string.bp,
            R.string.bq,
            R.string.br,
            R.string.bs)

    private const val DEFAULT_IMAGE_W_H_RATIO = 16f / 9

    /**
     * Width over height for covers, the inverse of the 16:9 image ratio, so
     * getCommonImageHeight(900, DEFAULT_COVER_W_H_RATIO) gives 1600.
     */
    const val DEFAULT_COVER_W_H_RATIO = 9f / 16

    /**
     * Package and activity class of a vendor notification settings screen, tried only after the
     * standard settings intent fails to resolve; the OTHERS entry is also the second fallback for
     * every named vendor.
     */
    private val notificationSettingsMap = mapOf(
        DeviceManufacturer.HUAWEI to
            Pair("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity"),
        DeviceManufacturer.XIAOMI to
            Pair("com.android.settings", "com.android.settings.MainSettings"),
        DeviceManufacturer.VIVO to
            Pair("com.android.systemui", "com.vivo.systemui.statusbar.notification.settings.StatusbarSettingActivity"),
        DeviceManufacturer.OPPO to
            Pair("com.android.settings", "com.oppo.settings.SettingsActivity"),
        DeviceManufacturer.MEIZU to
            Pair("com.android.settings", "com.android.settings.Settings\$NotificationAppListActivity"),
        DeviceManufacturer.SMARTISAN to
            Pair("com.android.settings", "com.android.settings.Settings"),
        DeviceManufacturer.OTHERS to
            Pair("com.android.settings", "com.android.settings.Settings"),
    )

    @JvmStatic
    fun calculateScreen(activity: Activity): Point {
        val display = activity.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size
    }

    fun getScreenWidth(activity: Activity): Int {
        return calculateScreen(activity).x
    }

    fun getScreenHeight(activity: Activity): Int {
        return calculateScreen(activity).y
    }

    /**
     * 是否是全面屏或比例更长的屏幕
     */
    fun isLongScreen(activity: Activity, threshold: Float = 2f): Boolean {
        // Height over width compared against the threshold, e.g. 1080x2340 gives about 2.17, which
        // counts as long for the default 2.
        val size = calculateScreen(activity)
        return size.y.toFloat() / size.x >= threshold
    }

    /**
     * create a qr code with logo
     */
    fun createQRCodeWithLogo(text: String,
                             size: Int,
                             logo: Bitmap,
                             qrColor: Int = Color.BLACK,
                             bgColor: Int = Color.WHITE): Bitmap? {
        // Only WriterException is caught, in which case the method logs and returns null.
        try {
            // The logo occupies a square of twice this radius, e.g. size 400 gives radius 50 and a
            // 100 by 100 logo area in the centre.
            val logoRadius = size / 8
            val hst = Hashtable<EncodeHintType, Any>()
            hst[EncodeHintType.CHARACTER_SET] = "utf-8"
            // Highest error-correction level, so the code stays readable even though the centre is
            // overwritten by the logo.
            hst[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            val bitMatrix = QRCodeWriter()
                    .encode(text, BarcodeFormat.QR_CODE,
                            size, size, hst)

            // The logo is first stretched to the full code size, then the matrix below shrinks it
            // to the logo square, so any source aspect ratio ends up square.
            val logoBm = Bitmap.createScaledBitmap(logo, size, size, false)

            val width = bitMatrix.width
            val height = bitMatrix.height

            val halfW = width / 2
            val halfH = height / 2
            val m = Matrix()
            val sx = logoRadius * 2f / logoBm.width
            val sy = logoRadius * 2f / logoBm.height
            m.setScale(sx, sy)// 设置缩放信息

            // 按照缩放矩阵创建新的 logo 位图
            val newLogo = Bitmap.createBitmap(logoBm, 0, 0,
                    logoBm.width, logoBm.height, m, false)

            // 二维码图像像素数组
            val pixels = IntArray(size * size)

            for (y in 0 until size) {
                for (x in 0 until size) {
                    // Strict bounds make the window 2 * logoRadius - 1 pixels wide, so the
                    // getPixel offsets run from 1 to 2 * logoRadius - 1 and stay inside newLogo.
                    if (x > halfW - logoRadius && x < halfW + logoRadius
                            && y > halfH - logoRadius && y < halfH + logoRadius) {//该位置用于存放图片信息
                        //记录图片每个像素信息
                        pixels[y * width + x] = newLogo.getPixel(x - halfW + logoRadius, y - halfH + logoRadius)
                    } else {
                        // Outside the logo window each module bit chooses between the foreground
                        // and background color.
                        if (bitMatrix[x, y]) {
                            pixels[y * size + x] = qrColor
                        } else {
                            pixels[y * size + x] = bgColor
                        }
                    }
                }
            }

            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
            return bitmap
        } catch (e: WriterException) {
            Log.e(TAG, "createQRCodeWithLogo: $e")
        }

        return null
    }

    /**
     * check network availability
     */
    private var mConnectivityManager: ConnectivityManager? = null
    /**
     * Caches the service from the first context passed; later calls return that same instance and
     * ignore their argument.
     */
    fun getConnectivityManager(context: Context): ConnectivityManager {
        if (mConnectivityManager == null) {
            mConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
        return mConnectivityManager as ConnectivityManager
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val networkInfo = getConnectivityManager(context).activeNetworkInfo
        // No active network yields false, as does one that exists but is not connected.
        return networkInfo?.isConnected ?: false
    }

    /**
     * delete file recursively
     */
    fun deleteFileRecursively(vararg files: File) {
        // Directories are walked into but only regular files are deleted; the directories
        // themselves are left in place.
        for (f in files) {
            if (f != null && f.exists()) {
                if (f.isFile) {
                    f.delete()
                } else if (f.isDirectory) {
                    for (subF in f.listFiles()) {
                        deleteFileRecursively(subF)
                    }
                }
            }
        }
    }

    /**
     * get total length of files together
     */
    fun getFileSize(vararg file: File): Long {
        var length = 0L
        // Sums plain file lengths, recursing into directories; missing paths add nothing, so an
        // absent directory reports 0.
        for (f in file) {
            if (f != null && f.exists()) {
                if (f.isFile) {
                    length += f.length()
                } else if (f.isDirectory) {
                    for (subF in f.listFiles()) {
                        length += getFileSize(subF)
                    }
                }
            }
        }
        return length
    }

    fun getSizeTip(len: Long): String {
        // Integer truncation throughout: 1536 bytes gives kLen 1.5, then (15) / 10 = 1, so "1K";
        // 3,145,728 bytes gives mLen 3, so "3M".
        val kLen = len / 1024f
        val mLen = kLen / 1024f
        if (mLen >= 1) {
            return "${mLen.toInt()}M"
        }
        return "${(kLen * 10).toInt() / 10}K"
    }

    fun getDeviceManufacturer(): DeviceManufacturer {
        // Values are checked in declaration order with a case-insensitive substring match on
        // Build.MANUFACTURER, and the first hit wins.
        for (value in DeviceManufacturer.values()) {
            if (Build.MANUFACTURER.contains(value.name, true)) {
                return value
            }
        }
        return DeviceManufacturer.OTHERS
    }

    /**
     * 跳转到系统通知中心通知设置界面
     *
     * @param context 上下文
     * @return 跳转至通知中心通知设置界面的 intent
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun resolveNotificationCenterActivityIntent(context: Context): Intent? {
        // Returns an explicit component intent only when the package manager can resolve it, and
        // null for a missing map entry.
        fun getIntent(packageManager: PackageManager, componentName: Pair<String, String>?): Intent? {
            if (componentName == null) {
                return null
            }
            val ri = Intent()
            ri.setClassName(componentName.first, componentName.second)
            if (packageManager.resolveActivity(ri, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return ri
            }
            return null
        }

        val intent = Intent()
            .also {
                // From Android O the public action and extra constants are used; on N and N_MR1
                // the same action string is sent with the package name and uid as plain extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    it.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    it.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                } else {
                    it.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    with(it) {
                        putExtra("app_package", context.packageName)
                        putExtra("app_uid", context.applicationInfo.uid)
                    }
                }
            }
        val packageManager = context.packageManager
        // The standard per-app settings screen is preferred; vendor screens are tried only if it
        // does not resolve.
        if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            return intent
        }

        val manufacturer = getDeviceManufacturer()
        var result = getIntent(packageManager, notificationSettingsMap[manufacturer])
        // When the vendor screen is absent, the generic Settings entry is tried before giving up
        // with null.
        if (result == null && manufacturer != DeviceManufacturer.OTHERS) {
            result = getIntent(packageManager, notificationSettingsMap[DeviceManufacturer.OTHERS])
        }
        return result
    }

    /**
     * get current string
     */
    fun getCurrentTimeString(pattern: String, time: Long = System.currentTimeMillis()): String {
        // The Chinese locale and a fixed GMT+08 zone make the output independent of device
        // settings, e.g. pattern "HH:mm" with time 0 gives "08:00".
        val formatter = SimpleDateFormat(pattern, Locale.CHINA)
        formatter.timeZone = TimeZone.getTimeZone("GMT+08")
        return formatter.format(Date(time))
    }

    /**
     * @param previousDate the time to check
     * @param hourThreshold in which hour to check
     * @return 是否跨越hour点
     */
    fun isOutOfDateForSpecificHour(previousDate: Calendar?, hourThreshold: Int): Boolean {
        val curCal = Calendar.getInstance()
        // True when the day differs, or on the same day when the previous time was before
        // hourThreshold and now is at or after it; e.g. threshold 4: previous 03:00 and now 05:00
        // gives true, previous 05:00 and now 06:00 gives false.
        return !CalendarUtils.isSameDay(previousDate, curCal) // 跨天
                || previousDate?.let { previousDate.get(Calendar.HOUR_OF_DAY) < hourThreshold && curCal.get(Calendar.HOUR_OF_DAY) >= hourThreshold } ?: true
    }

    /**
     * color brightness judgement
     */
    @JvmStatic
    fun isColorBright(color: Int, threshold: Int = 200): Boolean {
        // A zero int, fully transparent black, is treated as bright.
        if (color == 0) {
            return true
        }
        val tmpColor = intArrayOf(Color.red(color),
                Color.green(color), Color.blue(color))
        // Weighted perceived brightness with weights summing to 1, so white gives 255 (bright)
        // while pure red gives sqrt(65025 * 0.241), about 125 (not bright at the default 200).
        val brightness = sqrt(
                tmpColor[0] * tmpColor[0] * 0.241
                        + tmpColor[1] * tmpColor[1] * 0.691
                        + tmpColor[2] * tmpColor[2] * 0.068
        ).toInt()
        return brightness >= threshold
    }


    fun getLevelTag(context: Context, level: Int): String {
        // Two levels per entry: levels 1-2 map to 0, 9-10 to 4; level 11 gives 5, and level -2
        // gives -1, both outside the array, so they fall back to the first entry.
        val id = (level - 1) / 2
        return context.getString(LEVEL_IDS[if (id in 0..(LEVEL_IDS.size - 1)) id else 0])
    }

    fun getNavigationBarHeight(context: Context): Float {
        // Looks up the framework dimension by name; on devices without it the height is 0,
        // otherwise its pixel value.
        val resId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resId > 0) {
            return context.resources.getDimension(resId)
        }
        return 0F
    }

    fun getCommonImageHeight(width: Int, ratio: Float = DEFAULT_IMAGE_W_H_RATIO): Int {
        // Divides by width over height, e.g. 1600 wide at 16:9 gives 900, truncated.
        return (width / ratio).toInt()
    }

    fun getCommonAlbumWidth(
            activity: Activity,
            spanCount: Int,
            shadow: Boolean = false,
            @DimenRes borderMargin: Int = if (!shadow) R.dimen.dw else R.dimen.ea,
            @DimenRes padding: Int = if (!shadow) R.dimen.c8 else R.dimen.c_
    ): Int {
        // Screen width minus both side margins and the gaps between columns, split evenly; e.g.
        // 1080 screen, 40 margin, 20 padding, 3 columns gives (1080 - 80 - 40) / 3 = 320.
        return (getScreenWidth(activity) - 2 * activity.resources.getDimensionPixelSize(borderMargin)
                - (spanCount - 1) * activity.resources.getDimensionPixelSize(padding)) / spanCount
    }

    fun getCommonAlbumHorizontalSpacing(
            activity: Activity,
            spanCount: Int,
            shadow: Boolean = false,
            detail: Boolean = false,
            @DimenRes borderMargin: Int = if (!shadow) R.dimen.dw else R.dimen.ea,
            @DimenRes albumWidth: Int = if (detail) R.dimen.bz else if (!shadow) R.dimen.ca else R.dimen.cb
    ): Int {
        // The space left after margins and fixed album widths, divided among the gaps; e.g. 1080
        // screen, 40 margin, 300 album width, 3 columns gives (1080 - 80 - 900) / 2 = 50.
        // spanCount must be at least 2, since it divides by spanCount - 1.
        return (getScreenWidth(activity) - 2 * activity.resources.getDimensionPixelOffset(borderMargin)
                - spanCount * activity.resources.getDimensionPixelOffset(albumWidth)) / (spanCount - 1)
    }

    /**
     * Defaults to the shadowed layout, unlike the two calculators above, and passes the same flags
     * to the spacing calculator so the decoration matches those album sizes.
     */
    fun getAlbumItemDecoration(
            activity: Activity,
            spanCount: Int,
            shadowed: Boolean = true,
            detailed: Boolean = false,
            horizontalSpacing: Int = CommonUtils.getCommonAlbumHorizontalSpacing(activity, spanCount, shadowed, detailed),
            verticalSpacing: Int = activity.resources.getDimensionPixelSize(R.dimen.c5),
            lastRowBottomEnabled: Boolean = false
    ) = GridItemDecoration(
            horizontalSpacing,
            verticalSpacing,
            spanCount,
            lastRowBottomEnabled
    )

    @JvmStatic
    @JvmOverloads
    fun getPolicyStatements(context: Context,
             clickableColor: Int = Color.parseColor("#CCFFFFFF"),
             type: String = "登录",
             prefix: Boolean = true,
             clicked: Runnable? = null
    ): Spanned {
        // The spans hold only a weak reference, so the returned text does not keep the context
        // alive; once it is collected, clicks neither open a page nor run the callback.
        val mContext = WeakReference(context)
        val preStr = if (prefix) "你已同意 " else ""
        val userAgreement = "用户协议"
        val privacy = "隐私政策"
        val child = "儿童隐私政策"
        // The clickable ranges are found with indexOf; the first match for the shorter privacy
        // title is its own standalone occurrence, because it appears before the children's title
        // that contains it.
        val spanString = "$preStr$userAgreement、$privacy 和 $child"
        val spannable = SpannableString(spanString)
        val userAgreeStart = spanString.indexOf(userAgreement)
        val privacyStart = spanString.indexOf(privacy)
        val childStart = spanString.indexOf(child)

        val clickUserAgreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                mContext.get()?.let {
                    WebPageLauncher.open(it, "用户协议", "https://docs.example/privacy/agreement.html")
                    clicked?.run()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the span's default link styling except the underline.
                ds.isUnderlineText = false
            }
        }
        spannable.setSpan(clickUserAgreementSpan, userAgreeStart, userAgreeStart + userAgreement.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val clickPrivacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                mContext.get()?.let {
                    WebPageLauncher.open(it, "隐私政策", "https://docs.example/privacy/privacy.html")
                    clicked?.run()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        spannable.setSpan(clickPrivacySpan, privacyStart, privacyStart + privacy.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val clickChildPrivacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                mContext.get()?.let {
                    WebPageLauncher.open(it, "儿童隐私政策", "https://docs.example/privacy/children-privacy.html")
                    clicked?.run()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        spannable.setSpan(clickChildPrivacySpan, childStart, childStart + child.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        // Each of the three titles gets the caller's color and a medium typeface over exactly the
        // same range as its click span.
        spannable.setSpan(ForegroundColorSpan(clickableColor),
                userAgreeStart, userAgreeStart + userAgreement.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannable.setSpan(TypefaceSpan("sans-serif-medium"),
                userAgreeStart, userAgreeStart + userAgreement.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        spannable.setSpan(ForegroundColorSpan(clickableColor),
                privacyStart, privacyStart + privacy.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannable.setSpan(TypefaceSpan("sans-serif-medium"),
                privacyStart, privacyStart + privacy.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        spannable.setSpan(ForegroundColorSpan(clickableColor),
                childStart, childStart + child.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannable.setSpan(TypefaceSpan("sans-serif-medium"),
                childStart, childStart + child.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        return spannable
    }

    @JvmStatic
    fun isAnyShareAppInstalled(activity: Activity): Boolean {
        // Short-circuits on the first installed group of apps.
        return ThirdPartyApps.isShareAppInstalled(activity) || ThirdPartyApps.isSharePayAppInstalled(activity) || ThirdPartyApps.isExtraShareAppInstalled(activity)
    }

    fun isAnyPayAppInstalled(context: Context): Boolean {
        return ThirdPartyApps.isSharePayAppInstalled(context) || ThirdPartyApps.isPayAppInstalled(context)
    }

    fun getWeekdaysShortString(context: Context, weekdays: List<Int>): String {
        val weekdayStr = context.resources.getStringArray(R.array.f)
        val daysStringBuilder = StringBuilder()
        // Builds a seven-character mask where position 0 stands for day 1; days outside 1 to 7
        // never set a character.
        for (idx in 1..7) {
            daysStringBuilder.append(
                if (weekdays.contains(idx)) {
                    '1'
                } else {
                    '0'
                }
            )
        }
        daysStringBuilder.toString().let { str-> // 7-bytes: 1 -> 是，0 -> 否
            var startDay = -1
            for (sIdx in str.indices) {
                if (str[sIdx] == '1') {
                    startDay = sIdx
                    break
                }
            }
            var endDay = str.length - 1
            for (eIdx in str.length - 1 downTo 0) {
                if (str[eIdx] == '1') {
                    endDay = eIdx
                    break
                }
            }
            // An empty mask leaves startDay at -1 and returns an empty string; otherwise the range
            // from the first to the last selected day is examined.
            if (startDay != -1 && endDay != -1 && startDay <= endDay) {
                str.substring(startDay, endDay + 1).let { selectedDays ->
                    daysStringBuilder.clear()
                    // 至少连续三天时显示为区间
                    if (
                            selectedDays.length >= 3
                            && selectedDays.all { char -> char == '1'}
                    ) {
                        // Three or more consecutive days become a range, e.g. days 1, 2, 3 give
                        // "first 至 third" and all seven give "每天"; gaps such as days 1 and 3 fall
                        // through to listing.
                        if (selectedDays.length == 7) {
                            daysStringBuilder.append("每天")
                        } else {
                            daysStringBuilder.append("${weekdayStr[startDay]} 至 ${weekdayStr[endDay]}")
                        }
                    } else {
                        // Lists names in the caller's order, duplicates included, separated by
                        // single spaces with none at the end.
                        weekdays.forEachIndexed { index, day ->
                            daysStringBuilder.append("${weekdayStr[day - 1]}${ if (index < weekdays.size - 1) " " else ""}")
                        }
                    }
                }
            } else {
                return ""
            }
        }
        return daysStringBuilder.toString()
    }

    fun getFormattedSecondsStr(seconds: Int): String {
        // Minutes are not wrapped into hours, e.g. 125 gives "02:05" and 3725 gives "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60)
    }

    @JvmStatic
    fun getGuidePreferenceName(): String = "guide_version_${AppConfig.GUIDE_VERSION}"
}
