/*
 * Integer codes for user relations, each one greater than the one before.
 */
package com.cyvofen.ireading.relation

const val USER_RELATION_FOLLOWING = 0 // 0
const val USER_RELATION_NOT_FOLLOWING = USER_RELATION_FOLLOWING + 1 // 1
const val USER_RELATION_SELF  = USER_RELATION_NOT_FOLLOWING + 1 // 2
