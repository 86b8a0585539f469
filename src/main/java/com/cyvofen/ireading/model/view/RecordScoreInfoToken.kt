/*
 * Subclassing TypeToken hands Gson RecordScoreInfo as a reflected Type for parsing.
 */
package com.cyvofen.ireading.model.view

import com.cyvofen.ireading.model.network.api.RecordScoreInfo
import com.google.gson.reflect.TypeToken

class RecordScoreInfoToken : TypeToken<RecordScoreInfo>()
