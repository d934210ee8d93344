/*
 * Single action that performs an upload and may throw any Throwable on failure.
 */
package com.zenrevex.easyshift.photoUpload.base;

public interface IUploader {
  public void upload() throws Throwable;
}
