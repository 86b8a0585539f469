package com.cyvofen.ireading.model.network

import com.google.gson.reflect.TypeToken

/**
 * Type token for json to Timelines
 */
class TimelinesTypeToken : TypeToken<List<Float>>()
