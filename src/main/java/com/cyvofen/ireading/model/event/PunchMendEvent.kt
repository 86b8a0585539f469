/*
 * An empty class whose instances can be posted on the bus as an event.
 */
package com.cyvofen.ireading.model.event

class PunchMendEvent
