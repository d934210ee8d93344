package com.zenrevex.easyshift.util

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshiftrx.api.dao.UserProfileManager
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.io.File

/**
 * Lets the user pick a profile photo for [fragment], shows it, and uploads it as the avatar.
 */
class AvatarUtil(private val fragment: Fragment) {

    private var avatar: File? = null

    /** Opens the image picker; the answer arrives in the fragment's onActivityResult. */
    fun onAvatarClicked() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(R.string.uploadFileChoose)), REQUEST_CODE_AVATAR)
    }

    /**
     * Takes the picked image: keeps a copy, shows it in [imageView] and, when [upload] is set,
     * uploads it and makes it the profile photo while [spinner] shows. Null when there is nothing to do.
     */
    fun onActivityResultUploadAvatar(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        imageView: ImageView,
        placeholder: Int,
        spinner: ProgressBar,
        upload: Boolean = true
    ): Disposable? {
        if (requestCode != REQUEST_CODE_AVATAR || resultCode != Activity.RESULT_OK) return null
        val uri = data?.data ?: return null
        val context = fragment.requireContext()
        val file = File(File(context.filesDir, "avatar").apply { mkdirs() }, "avatar_${System.currentTimeMillis()}.jpg")
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
        avatar = file
        populateImageView("file:${file.path}", imageView, placeholder)
        if (!upload) return null

        spinner.visibility = View.VISIBLE
        return ApiProvider.awsApi.uploadFile(file)
            .andThen(UserProfileManager.updatePhoto(file))
            .subscribeBy(
                onComplete = { spinner.visibility = View.GONE },
                onError = {
                    spinner.visibility = View.GONE
                    fragment.activity?.showAlertDialog(it)
                }
            )
    }

    /** The picked photo, if any. */
    fun getAvatar(): File? = avatar

    companion object {
        const val REQUEST_CODE_AVATAR = 7301

        /** Shows the avatar at [url], or [placeholder] when there is none or it fails to load. */
        @JvmStatic
        fun populateImageView(url: String?, view: ImageView, placeholder: Int) {
            if (url.isNullOrEmpty()) {
                view.setImageResource(placeholder)
            } else {
                Picasso.with(view.context).load(url).placeholder(placeholder).error(placeholder).into(view)
            }
        }
    }
}
