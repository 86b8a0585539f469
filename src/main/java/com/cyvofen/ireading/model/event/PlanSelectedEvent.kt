package com.cyvofen.ireading.model.event

/**
 * A plan was selected for the album, with the articles per day.
 */
class PlanSelectedEvent(val albumId: Int, val articlePerDay: Int)
