/*
 * Defines a file-private key constant for the photo permission.
 */
package com.cyvofen.ireading.control.util

private const val PERMISSION_PHOTO = "bcz_permission_photo"
