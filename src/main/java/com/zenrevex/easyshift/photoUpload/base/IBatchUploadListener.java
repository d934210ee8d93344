/*
 * Callback that receives an integer event code from a batch uploader.
 */
package com.zenrevex.easyshift.photoUpload.base;

public interface IBatchUploadListener {
    void onUploadEvent(int event);
}
