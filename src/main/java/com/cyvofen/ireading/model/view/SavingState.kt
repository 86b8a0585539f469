package com.cyvofen.ireading.model.view

/**
 * Steps of saving a recording, in order (callers compare them).
 */
enum class SavingState {
    NONE, MUSIC_PREPARING, MERGING, MIXING, COMPRESSING, UPLOADING, DONE, ERROR
}
