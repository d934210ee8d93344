/*
 * Uploads a batch of photos to S3 one at a time through a single TransferManager and reports
 * progress to three listeners. Callers chain withBatch and the three listener setters, then call
 * upload(). All four must be set first, or the lateinit access throws. upload() blocks the caller
 * until every item is done.
 */
package com.zenrevex.easyshift.photoUpload.aws

import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload
import com.zenrevex.easyshift.photoUpload.base.IBatchUploadListener
import com.zenrevex.easyshift.photoUpload.base.IBatchUploader
import com.zenrevex.easyshift.photoUpload.base.UploadBatch
import com.zenrevex.easyshift.util.fromBase64

class AwsBatchUploader : IBatchUploader {

	// Set through the builder-style methods before upload() is called
	private lateinit var batchCompletedListener: IBatchUploadListener
	private lateinit var itemBeganListener: IBatchUploadListener
	private lateinit var itemCompletedListener: IBatchUploadListener

	private lateinit var batch: UploadBatch

	/**
	 * Built once per uploader from credentials decoded from Base64 strings; the init block may
	 * then point its client at another endpoint.
	 */
	private val transferManager = TransferManager(BasicAWSCredentials(
			"QUtJQUpVUVc3UjI1V041VjVDUFE=".fromBase64(),
			"YmlFanV4akMvQVRTbVVCc1JSN1lIZ09XWXdSZENCdXFFa2dFb1BIRQ==".fromBase64()))

	init {
		// The environment may keep its photos elsewhere than AWS (the custom server's object store)
		com.zenrevex.easyshiftrx.api.environments.EnvironmentProvider.environment.s3Endpoint?.let { transferManager.amazonS3Client.setEndpoint(it) }
	}

	override fun onBatchCompleted(listener: IBatchUploadListener): IBatchUploader {
		batchCompletedListener = listener
		return this
	}

	override fun onUploadBegan(listener: IBatchUploadListener): IBatchUploader {
		itemBeganListener = listener
		return this
	}

	override fun onUploadCompleted(listener: IBatchUploadListener): IBatchUploader {
		itemCompletedListener = listener
		return this
	}

	override fun upload() {
		for (i in 0 until batch.count()) {
			val item = batch[i]
			// Each file goes to bucket wiseview-sandbox under key uploader/ plus its remote name.
			// The began listener gets the item's index right after the transfer starts.
			val request: Upload = transferManager.upload("wiseview-sandbox", "uploader/${item.remoteName()}", item.file())
			itemBeganListener.onUploadEvent(i)

			// Blocks until this photo has been sent
			request.waitForUploadResult()

			// If waiting throws, this listener, later items and the batch listener are all
			// skipped.
			itemCompletedListener.onUploadEvent(i)
		}

		// Passes 0, not an index; on an empty batch this is the only event fired.
		batchCompletedListener.onUploadEvent(0)
	}

	override fun withBatch(batch: UploadBatch): IBatchUploader {
		this.batch = batch
		return this
	}

}
