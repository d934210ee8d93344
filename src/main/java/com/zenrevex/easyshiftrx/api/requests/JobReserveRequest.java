/*
 * Request body naming the job to reserve, made only through with().
 */
package com.zenrevex.easyshiftrx.api.requests;

public class JobReserveRequest {
    private final long jobId;


    private JobReserveRequest(long jobId) {
        // A job id of 0 is stored as -1; any other value, including negatives, passes through
        // unchanged.
        this.jobId = jobId == 0 ?  - 1 : jobId;
    }

    public static JobReserveRequest with(long jobId) {
        return new JobReserveRequest(jobId);
    }
}
