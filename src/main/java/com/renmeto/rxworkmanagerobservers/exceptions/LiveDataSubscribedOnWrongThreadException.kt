/*
 * IllegalStateException with a fixed message about subscribing to LiveData from a background
 * thread.
 */
package com.renmeto.rxworkmanagerobservers.exceptions

class LiveDataSubscribedOnWrongThreadException :  IllegalStateException("cannot subscribe to LiveData on the background thread")
