package com.cyvofen.ireading.model.event

/**
 * An album was chosen as the plan, with the articles per day.
 */
class AlbumPlanEvent(val albumId: Int, val articlePerDay: Int)
