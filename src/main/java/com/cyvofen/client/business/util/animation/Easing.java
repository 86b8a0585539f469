package com.cyvofen.client.business.util.animation;

/**
 * Easing curves' kinds.
 */
public final class Easing {

    private Easing() {
    }

    /** OUT: the curve's motion is at the end, e.g. the bounce of an elastic curve. */
    public enum Type {
        OUT
    }
}
