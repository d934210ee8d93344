/*
 * Open Throwable base for the cancelled and failed work exceptions, taking only a message.
 */
package com.renmeto.rxworkmanagerobservers.exceptions

open class WorkException(message: String) : Throwable(message)
