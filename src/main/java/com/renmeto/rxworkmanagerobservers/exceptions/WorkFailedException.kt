/*
 * WorkException whose message reports the given work id as failed.
 */
package com.renmeto.rxworkmanagerobservers.exceptions

import java.util.UUID

class WorkFailedException(workId: UUID) :  WorkException("work with id $workId failed")
