/*
 * Nested Plan companion holds two compile-time constants: default 2, maximum 5.
 */
package com.cyvofen.ireading

class Config {
    //Plan
    class Plan {
        companion object {
            const val ARTICLES_OF_DAY_DEFAULT = 2
            const val ARTICLES_OF_DAY_MAX = 5
        }
    }
}
