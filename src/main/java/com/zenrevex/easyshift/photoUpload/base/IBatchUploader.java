/*
 * Uploader configured through chained calls that return itself: the batch to send, plus listeners
 * for upload-began, upload-completed and batch-completed events.
 */
package com.zenrevex.easyshift.photoUpload.base;

public interface IBatchUploader extends IUploader {
  IBatchUploader withBatch(UploadBatch batch);
  IBatchUploader onUploadBegan(IBatchUploadListener listener);
  IBatchUploader onUploadCompleted(IBatchUploadListener listener);
  IBatchUploader onBatchCompleted(IBatchUploadListener listener);
}
