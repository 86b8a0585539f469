package com.cyvofen.ireading.fragment.discovery

import androidx.fragment.app.Fragment

/**
 * Height of one selected-article row: its cover spans the screen width at 16:9.
 */
internal fun calcArticleHeight(fragment: Fragment): Int = fragment.resources.displayMetrics.widthPixels * 9 / 16
