/*
 * Owns the CameraController bound to the layout's TextureView and hands its capture observable to
 * Camera2Activity. The controller is created in onActivityCreated, once the view exists, and is
 * registered as an observer of the activity's lifecycle. If creation throws, the activity shows
 * the message and finishes cancelled, and cc stays uninitialized.
 */
package com.zenrevex.easyshiftrx.camera2

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zenrevex.easyshift.R

import io.reactivex.Observable

class Camera2Fragment : Fragment() {

    private lateinit var cc: CameraController

    /**
     * The cast throws if the fragment is hosted by any other activity.
     */
    private val camera2Activity: Camera2Activity
        get() = activity as Camera2Activity

    /**
     * Returns null when detached or when creation failed; in the failure case the activity has
     * already been told to finish.
     */
    private fun cameraController(): CameraController? {
        val activity = activity ?: return null

        try {
            val textureView = view!!.findViewById<TextureView>(R.id.textureView)

            val cc = CameraController.create(activity, textureView)
            // Follows the activity's lifecycle, not the fragment's.
            camera2Activity.lifecycle.addObserver(cc)
            return cc
        } catch (e: Exception) {
            camera2Activity.displayError(e.localizedMessage)
            camera2Activity.setResult(Activity.RESULT_CANCELED, null)
            camera2Activity.finish()
        }

        return null
    }

    fun captureImage(): Observable<CameraController.Result> {
        // Works only after onActivityCreated assigned cc; otherwise the lateinit access throws.
        return cc.captureImage()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        cameraController()?.let { cc = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_camera2, container, false)
    }

}
