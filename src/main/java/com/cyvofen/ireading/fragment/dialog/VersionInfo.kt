/*
 * A Serializable holder for an app update's version, description, download URL and MD5, copied
 * field by field from a VersionResponse by from().
 */
package com.cyvofen.ireading.fragment.dialog

import com.cyvofen.api.service.VersionResponse
import java.io.Serializable

class VersionInfo : Serializable {
    lateinit var version: String
    lateinit var desc: String
    lateinit var url: String
    lateinit var md5: String

    companion object {
        fun from(info: VersionResponse): VersionInfo {
            return VersionInfo().apply {
                version = info.latestVersion
                desc = info.description
                url = info.url
                md5 = info.md5
            }
        }
    }
}
