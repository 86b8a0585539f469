package com.cyvofen.ireading.model.event

/**
 * Reports user actions by their codes.
 */
class ActionEvent(val actions: Array<Int>) : HomeRefreshEvent<Array<Int>>(actions)
