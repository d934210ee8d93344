/*
 * Writes one JPEG image to a file on a background thread and reports the result as an Rx stream.
 * ImageSaverBuilder collects the image, target file and ref-counted reader, possibly from
 * different threads, and yields a saver once the image and file are set. save() then hands the
 * saver to the shared AsyncTask pool and returns a ReplaySubject that run() feeds with the file
 * Uri or an error.
 */
package com.zenrevex.easyshiftrx.camera2

import android.graphics.ImageFormat
import android.media.Image
import android.media.ImageReader
import android.net.Uri
import android.os.AsyncTask
import com.zenrevex.easyshiftrx.utility.RefCountedAutoCloseable
import timber.log.Timber
import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class ImageSaver private constructor(
        /**
         * The image to save.
         */
        private val image: Image,

        /**
         * The file we save the image into.
         */
        private val file: File,

        /**
         * Keeps track of incoming images so we know when reader can be closed
         */
        private val reader: RefCountedAutoCloseable<out ImageReader>
) : Runnable {

    init {
        Timber.d("file: ${file.name}")
    }

    class ImageSaverBuilder{
        private var image: Image? = null
        private var file: File? = null
        private var reader: RefCountedAutoCloseable<out ImageReader>? = null

        /**
         * The reader must already be set by the time the image and file are both present, since
         * isComplete checks only those two while the constructor call asserts all three non-null.
         */
        @Synchronized fun buildIfComplete(): ImageSaver?{
            if(!isComplete()){
                return null
            }
            return ImageSaver(image!!, file!!, reader!!)
        }

        fun isComplete(): Boolean{
            return image != null && file != null
        }

        @Synchronized fun setFile(file: File): ImageSaverBuilder{
            this.file = file
            return this
        }

        @Synchronized fun setImage(image: Image): ImageSaverBuilder{
            this.image = image
            return this
        }

        @Synchronized fun setRefCountedReader(reader: RefCountedAutoCloseable<out ImageReader>): ImageSaverBuilder{
            this.reader = reader
            return this
        }
    }

    private var subject: ReplaySubject<Uri>? = null

    override fun run() {
        // Only JPEG is handled, reading plane 0 whole; for any other format nothing is written and
        // the subject gets no event.
        val buffer = when(image.format){
            ImageFormat.JPEG -> {
                image.planes[0].buffer
            }
            else -> {
                Timber.e("Cannot save image, unexpected image format:${image.format}")
                null
            }
        }
        buffer?.apply {
            val bytes = ByteArray(remaining())
            get(bytes)
            var output: FileOutputStream? = null
            try {
                output = FileOutputStream(file)
                output.write(bytes)
                Timber.d("wrote ${bytes.size} bytes to ${file.absolutePath}")
                subject?.onNext(Uri.fromFile(file))
                subject?.onComplete()
            } catch (e: IOException) {
                e.printStackTrace()
                subject?.onError(e)
            } finally {
                // Runs on success and on IOException, releasing the image and the stream and
                // dropping the subject so it is signalled at most once.
                image.close()
                closeOutput(output)
                subject = null
            }
        }
        // Releases this saver's hold on the shared reader on every path, including unsupported
        // formats.
        reader.close()

    }

    private fun closeOutput(output: OutputStream?) {
        output?.let {
            try {
                it.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun save(): Observable<Uri> {
        // A replay subject lets a subscriber that arrives after the write has finished still get
        // the Uri; it is stored before execute so that run sees it.
        val subject = ReplaySubject.create<Uri>()
        this.subject = subject
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this)
        return subject
    }
}
