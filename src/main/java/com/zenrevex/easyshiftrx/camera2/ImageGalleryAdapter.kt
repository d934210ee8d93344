/*
 * Keeps an ordered list of gallery items, each an id plus an optional image Uri, for the
 * ImageGallery view. An item is first reserved as pending with no Uri, then filled by addImage or
 * dropped by removePendingImage. The view reads image and slot counts from here, but it learns of
 * changes only when the caller invokes notifyDataSetChanged.
 */
package com.zenrevex.easyshiftrx.camera2

import android.annotation.SuppressLint
import android.database.DataSetObserver
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.lang.ref.WeakReference

/**
 * imagesRequired is the slot count, and images passed in count toward it, so with 4 required and 1
 * given, imagesRemaining starts at 3 and never changes when pending items are added or removed.
 */
class ImageGalleryAdapter(private var imagesRequired: Int = 0, images:List<Uri>): ImageGallery.Adapter {

    @SuppressLint("ParcelCreator")
    data class ImageGalleryItem(val imageId: Int, var uri: Uri? = null): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply{
                writeInt(imageId)
                writeParcelable(uri, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<ImageGalleryItem>{
            override fun createFromParcel(source: Parcel): ImageGalleryItem {
                return source.run {
                    ImageGalleryItem(
                            readInt(),
                            readParcelable(ImageGalleryItem::class.java.classLoader)
                    )
                }
            }

            override fun newArray(size: Int): Array<ImageGalleryItem?> {
                return arrayOfNulls(size)
            }

        }
    }

    // Images passed in up front all share a placeholder id
    private val _images = images.map { ImageGalleryItem(999999, it) }.toMutableList()
    /**
     * Observers are held weakly so the adapter does not keep a view alive; cleared references stay
     * in the set and are skipped when notifying.
     */
    private val observers = mutableSetOf<WeakReference<DataSetObserver>>()

    private fun indexOfImage(imageId: Int): Int? {
        val index = _images.indexOfFirst { x -> x.imageId == imageId }
        return if(index == -1){
            null
        } else {
            index
        }
    }

    /**
     * Fills the Uri of the first item with this id, else appends a new item; imagesRemaining drops
     * by one in both cases.
     */
    fun addImage(imageId: Int, uri: Uri){
        indexOfImage(imageId)?.also {
            _images[it].uri = uri
        } ?: _images.add(ImageGalleryItem(imageId, uri))
        imagesRemaining--
    }

    fun addPendingImage(imageId: Int) {
        // Only a size exactly equal to imagesRequired counts as full, and pending items without a
        // Uri count toward that size.
        if(_images.size == imagesRequired){
            throw RuntimeException("The gallery is full")
        } else {
            _images.add(ImageGalleryItem(imageId))
        }
    }

    /**
     * Pending items are left out here, so an index into this list can differ from one passed to
     * imageUriAtIndex, which counts pending items and returns null for them.
     */
    val images: List<Uri>
        get() = _images.mapNotNull{ x ->
            x.uri
        }

    var imagesRemaining: Int = imagesRequired - _images.size
        private set

    override fun imageUriAtIndex(index: Int): Uri? {
        return _images[index].uri
    }

    fun notifyDataSetChanged(){
        observers.forEach {
            it.get()?.onChanged()
        }
    }
    override fun numberOfImages(): Int {
        return _images.size
    }

    override fun numberOfSlots(): Int {
        return imagesRequired
    }

    override fun registerDataSetObserver(observer: DataSetObserver) {
        observers.add(WeakReference(observer))
    }

    fun removePendingImage(imageId: Int){
        indexOfImage(imageId)?.also{
            _images.removeAt(it)
        }
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        observers.removeAll { it.get() == observer }
    }

}
