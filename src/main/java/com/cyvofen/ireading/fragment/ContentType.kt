package com.cyvofen.ireading.fragment

/**
 * What a screen shows in place of its content: the content itself, or one of the empty and error
 * states.
 */
enum class ContentType {
    NORMAL,
    NO_DATA,
    NETWORK_NONE,
    NETWORK_ERROR,
    NO_SEARCHED_RESULT
}
