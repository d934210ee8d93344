/*
 * Exercises the photo question of shift 38's Displays task through the classic and the new camera
 * screens, under Robolectric. DeviceCamera's shadow classes are registered in @Config and
 * installed in setUp, so these activities can open, focus and shoot. Each test reaches the
 * question through the Survey helpers. It then checks the PhotoList stored for question 203: its
 * files, checksums and upload state, viewing and deleting a photo, and what stays unanswered when
 * the camera permission is refused.
 */
package com.zenrevex.easyshift.survey.question

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import backend.EasyShiftBackend
import com.zenrevex.android.camera.QCameraTextureView
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.DeviceCamera
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.EasyShiftCameraActivity
import com.zenrevex.easyshift.ImageViewerActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.preferences.DefaultPreferences
import com.zenrevex.easyshift.survey.Survey
import com.zenrevex.easyshift.survey.SurveyActivity
import com.zenrevex.easyshiftrx.api.models.local.PhotoList
import com.zenrevex.easyshiftrx.api.models.local.UploadStatus
import com.zenrevex.easyshiftrx.camera2.Camera2Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceCamera.Classic::class, DeviceCamera.Session::class, DeviceCamera.Frame::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoQuestionTest {
    private lateinit var backend: EasyShiftBackend

    @Before
    fun setUp() {
        // The backend is started and the user signed in before DeviceCamera is installed, the same
        // order in every test.
        backend = AppHarness.startBackend()
        AppHarness.signIn("sam@example.com", "password1")
        DeviceCamera.install()
    }

    @After
    fun tearDown() = backend.stop()

    /** Task "Displays" of shift 38: one more display, where it is, then its photo. */
    private fun openPhotoQuestion(): SurveyActivity {
        // openDisplayPhoto answers the task's earlier questions first. The assertion checks that
        // the photo question is what is then shown.
        val survey = Survey.openDisplayPhoto(Survey.openTaskList())
        assertTrue(Survey.shown(survey) is PhotoQuestionFragment)
        return survey
    }

    /**
     * Returns the activity started by the take-photo click, which is whichever camera screen the
     * preferences select.
     */
    private fun openCamera(survey: SurveyActivity): Activity {
        Survey.shown(survey).requireView().findViewById<Button>(R.id.button_take_photo).performClick()
        AppHarness.idle()
        return AppHarness.follow()!!
    }

    /**
     * Null when no answer for question 203 has been stored; the refusal test relies on this.
     */
    private fun photos(): PhotoList? = EasyShiftApplication.application.databaseManager.getAnswers(38).orEmpty()
        .firstOrNull { it.answerKey.questionId == 203L }?.value as PhotoList?

    private fun sha1(file: File) = MessageDigest.getInstance("SHA-1").digest(file.readBytes()).joinToString("") { "%02x".format(it) }

    /**
     * Two distinct checksums mean two different photos were kept. Each file must lie directly in
     * the given directory and match its stored SHA-1 checksum. Each uploadId must be the checksum
     * plus ".jpg", and the status must still be NotUploaded.
     */
    private fun assertTwoPhotosKept(directory: File) {
        val photos = photos()!!
        assertEquals(2, photos.map { it.checksum }.toSet().size)
        for (photo in photos) {
            val file = File(photo.imagePath!!)
            assertEquals(directory, file.parentFile)
            assertEquals(sha1(file), photo.checksum)
            assertEquals("${photo.checksum}.jpg", photo.uploadId)
            assertEquals(UploadStatus.NotUploaded, photo.uploadStatus)
        }
    }

    @Test
    fun theClassicCameraTakesTwoPhotosForTheQuestion() {
        val survey = openPhotoQuestion()
        val camera = openCamera(survey) as EasyShiftCameraActivity
        // The first run explains the shake notice
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.layout_shake_first_notice).visibility)
        camera.findViewById<View>(R.id.layout_shake_first_notice).performClick()
        // Tap to focus: the shutter waits while the camera focuses
        val preview = camera.findViewById<QCameraTextureView>(R.id.texture_camera_preview)
        // The preview surface is marked ready before tapping it, so focusing and shooting have a
        // surface to work with.
        DeviceCamera.surfaceReady(preview)
        val shutter = camera.findViewById<View>(R.id.btn_take_picture)
        preview.performClick()
        assertFalse(shutter.isEnabled)
        AppHarness.idle()
        // Idling lets the focus finish, after which the shutter is enabled again.
        assertTrue(shutter.isEnabled)
        // The strip has a thumbnail slot for each photo the question still takes
        assertEquals(60, camera.findViewById<LinearLayout>(R.id.layout_gallery_container).childCount)
        shutter.performClick()
        AppHarness.idle(40)
        // The screen goes off and on again: the first photo's thumbnail stays, and the next one goes beside it
        AppHarness.lastController!!.pause().stop().restart().start().resume()
        DeviceCamera.shoot(camera, 1)
        val strip = camera.findViewById<LinearLayout>(R.id.layout_gallery_container)
        assertTrue((0..1).all { (strip.getChildAt(it) as ImageView).drawable != null })
        // Photos go under the app's external files directory, which must also hold a .nomedia
        // file.
        val directory = File(camera.getExternalFilesDir(null), EasyShiftCameraActivity.QURI_PICTURE_DIRECTORY)
        assertTrue(File(directory, ".nomedia").exists())
        DeviceCamera.returnTo(survey, camera)
        assertTwoPhotosKept(directory)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // camera2's frames reach the app through Robolectric's legacy image reader
    fun theNewCameraTakesTwoPhotosForTheQuestion() {
        // Set before the question opens, so the take-photo click starts Camera2Activity instead of
        // the classic camera.
        DefaultPreferences().set("pref_key_use_new_camera", true)
        val survey = openPhotoQuestion()
        val camera = openCamera(survey) as Camera2Activity
        DeviceCamera.surfaceReady(camera.findViewById(R.id.textureView))
        val shutter = camera.findViewById<View>(R.id.shutterButton)
        repeat(2) {
            shutter.performClick()
            // Each shot idles so that frame's saving finishes before the next click.
            AppHarness.idle(40)
        }
        // The done menu item ends the camera screen, so returnTo can bring its photos back to the
        // survey.
        shadowOf(camera).clickMenuItem(R.id.camera_done)
        AppHarness.idle()
        DeviceCamera.returnTo(survey, camera)
        // This camera keeps its photos under filesDir/photos, not the external directory the
        // classic camera uses.
        assertTwoPhotosKept(File(camera.filesDir, "photos"))
    }

    @Test
    fun aPhotoIsViewedAndALongPressDeletesIt() {
        val survey = openPhotoQuestion()
        val camera = openCamera(survey)
        DeviceCamera.shoot(camera, 2)
        DeviceCamera.returnTo(survey, camera)
        val grid = Survey.shown(survey).requireView().findViewById<RecyclerView>(R.id.photos_grid_view)
        // Idling lets the grid lay out its two photos before they are counted.
        AppHarness.idle()
        assertEquals(2, grid.childCount)
        val first = photos()!![0]

        // A tap shows the photo, zoomable
        grid.getChildAt(0).findViewById<ImageView>(R.id.photo_container).performClick()
        val viewer = AppHarness.follow() as ImageViewerActivity
        // The viewer is sent the first photo's path as a file URL.
        assertEquals("file://${first.imagePath}", viewer.intent.getStringExtra(ImageViewerActivity.KEY_IMAGE_URL))
        AppHarness.idle(40)
        assertNotNull(viewer.findViewById<ImageView>(R.id.imageView).drawable)

        // A long press asks, then deletes the photo and its file
        assertTrue(grid.getChildAt(0).findViewById<ImageView>(R.id.photo_container).performLongClick()) // taken: no tap follows
        AppHarness.idle()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        // After confirming, one photo remains in the stored answer, the deleted file is gone from
        // disk, and the grid's adapter shrinks to one item.
        assertEquals(1, photos()!!.size)
        assertFalse(File(first.imagePath!!).exists())
        assertEquals(1, grid.adapter!!.itemCount)
    }

    @Test
    fun refusingTheCameraLeavesTheQuestionUnanswered() {
        // Denied before the question opens, so the take-photo click leads to the permission
        // request instead of a camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        val survey = openPhotoQuestion()
        Survey.shown(survey).requireView().findViewById<Button>(R.id.button_take_photo).performClick()
        AppHarness.idle()
        // The system's permission dialog: the user denies
        Survey.shown(survey).childFragmentManager.fragments.filterIsInstance<com.tbruyelle.rxpermissions2.RxPermissions.RequestFragment>().single()
            .onRequestPermissionsResult(42, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        // Idling lets the denial be handled before the started activities are read.
        AppHarness.idle()
        // Only the permission request was started, no camera
        assertEquals(listOf("android.content.pm.action.REQUEST_PERMISSIONS"),
            generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.map { it.action }.toList())
        assertEquals(survey.getString(R.string.photoQuestion_message_cameraPermissionRequired), ShadowToast.getTextOfLatestToast())
        // No PhotoList was stored for question 203, so the question stays unanswered.
        assertNull(photos())
    }
}
