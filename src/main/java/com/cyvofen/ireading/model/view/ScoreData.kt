package com.cyvofen.ireading.model.view

/**
 * The score of the sentence at index.
 */
class ScoreData(val index: Int, val integrity: Int, val fluency: Int, val accuracy: Int, val score: Int)
