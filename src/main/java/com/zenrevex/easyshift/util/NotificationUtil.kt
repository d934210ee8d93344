/*
 * Provides notification ids: one fixed, the others random.
 */
package com.zenrevex.easyshift.util

const val SURVEY_SUBMIT_NOTIFICATION_ID = 39
/**
 * Yields 1000 to 10998, so it never matches 39.
 */
fun generateNewNotificationId(): Int =
    (Math.random() * 9999 + 1000).toInt()
