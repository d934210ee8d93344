/*
 * Wraps an ordered list of uploadables, copied from the constructor's collection, that can grow
 * and is read by index.
 */
package com.zenrevex.easyshift.photoUpload.base

class UploadBatch(collection: Collection<IUploadable>) {

	private val batch = mutableListOf<IUploadable>()

	init {
		batch.addAll(collection)
	}

	fun add(upload: IUploadable): Boolean {
		return batch.add(upload)
	}

	fun count(): Int {
		return batch.size
	}

	operator fun get(i: Int): IUploadable {
		return batch[i]
	}
}
