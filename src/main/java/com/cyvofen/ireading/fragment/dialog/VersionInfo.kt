package com.cyvofen.ireading.fragment.dialog

import com.cyvofen.online.bcz_system_api.BczVersionInfo
import java.io.Serializable

class VersionInfo : Serializable {
    lateinit var version: String
    lateinit var desc: String
    lateinit var url: String
    lateinit var md5: String

    companion object {
        fun parse(info: BczVersionInfo): VersionInfo {
            return VersionInfo().apply {
                version = info.new_version
                desc = info.version_description
                url = info.version_url
                md5 = info.version_md5
            }
        }
    }
}
