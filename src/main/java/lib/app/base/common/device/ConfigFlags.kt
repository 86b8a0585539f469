package lib.app.base.common.device

import android.content.Context
import com.cyvofen.client.business.util.DeviceUtils

/**
 * Device flags; the unique id is the device id the client reports elsewhere.
 */
object ConfigFlags {
    @JvmStatic
    fun getUniqueID(context: Context): String = DeviceUtils.getDeviceId(context)
}
