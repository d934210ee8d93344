/*
 * WorkException whose message reports the given work id as cancelled.
 */
package com.renmeto.rxworkmanagerobservers.exceptions

import java.util.UUID

class WorkCancelledException(workId: UUID) :  WorkException("work with id $workId cancelled")
