/*
 * Pairs a local file with the name it is to carry on the remote side.
 */
package com.zenrevex.easyshift.photoUpload.base;

import java.io.File;

public interface IUploadable {
  File file();
  String remoteName();
}
