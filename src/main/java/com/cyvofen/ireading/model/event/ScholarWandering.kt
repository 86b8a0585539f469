package com.cyvofen.ireading.model.event

/**
 * The user left an album's page for the scholar membership page; on return the album is loaded
 * again and what depends on membership (the player's list) is rebuilt.
 */
class ScholarWandering
