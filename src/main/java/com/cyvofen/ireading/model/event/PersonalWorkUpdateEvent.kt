package com.cyvofen.ireading.model.event

/**
 * One of the reader's works changed, so profile pages reload.
 */
class PersonalWorkUpdateEvent
