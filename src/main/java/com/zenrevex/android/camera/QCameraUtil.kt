package com.zenrevex.android.camera

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.hardware.Camera
import android.os.Build
import android.view.Surface
import com.zenrevex.android.util.logger.Logger

/**
 * QCameraUtil contains various helper functions for dealing with the camera.
 */
object QCameraUtil {

    private val TAG = "QCameraUtil"

    // Max ratio difference between current prev parameters and optimum preview resolution
    private val ASPECT_TOLERANCE = 0.5f
    private val DEFAULT_TARGET_FPS_MIN = 5000
    private val DEFAULT_TARGET_FPS_MAX = 60000

    /**
     * Returns the picture size matching the target dimensions, or the largest size if none matches.
     * 
     * @param sizes A list of the supported picture sizes.
     * @param targetWidth The desired display width to compare to.
     * @param targetHeight The desired display height to compare to.
     */
    fun getBestPictureSize(sizes: List<Camera.Size>?, targetWidth: Int, targetHeight: Int): Camera.Size? {
        
        var bestMatch: Camera.Size? = null
        var maxSize: Camera.Size? = null

        if (sizes != null) {

            for (size in sizes) {
                Logger.i(TAG, "\t" + size.width + " " + size.height)

                // The largest size replaces the current one only when both width and height are
                // strictly larger, so the earlier size wins when the two are not comparable. Null
                // or empty input returns null.
                if (maxSize == null || (size.width > maxSize.width && size.height > maxSize.height)) {
                    maxSize = size
                }
                
                // An exact match ends the search at once.
                if (size.width == targetWidth && size.height == targetHeight) {
                    bestMatch = size
                    break
                }
            }
        }
        
        if (bestMatch == null) {
            bestMatch = maxSize
        }
        
        return bestMatch
    }

    /**
     * Selects the FPS range within the default limits that has the highest minimum.
     *
     * @param supportedRanges The supported FPS ranges as {min, max} pairs.
     * @return The selected range, or {-1, -1} if none fits.
     */
    fun getOptimalFPSRange(supportedRanges: List<IntArray>): IntArray {

        val selectedRange = intArrayOf(-1, -1)

        Logger.d(TAG, "Supported FPS ranges:")
        for (range in supportedRanges) {

            Logger.d(TAG, "\tMin: " + range[0])
            Logger.d(TAG, "\tMax: " + range[1])

            // Values are frames per second times 1000, so the limits mean 5 to 60 fps. Example:
            // from {15000,30000}, {30000,30000} and {7000,60000}, the result is {30000,30000}. The
            // highest minimum wins, and ties go to the higher maximum.
            if ((range[0] >= DEFAULT_TARGET_FPS_MIN && range[1] <= DEFAULT_TARGET_FPS_MAX) &&
                    (range[0] > selectedRange[0] || range[0] == selectedRange[0] && range[1] > selectedRange[1])) {
                selectedRange[0] = range[0]
                selectedRange[1] = range[1]
            }
        }

        Logger.d(TAG, "Selected FPS range: " + selectedRange[0] + "-" + selectedRange[1])
        return selectedRange
    }

    /**
     * Returns the "optimal" preview size (from a list) based on the target height.
     * Sizes within the aspect tolerance of the target ratio are preferred; otherwise only the height is compared.
     *
     * @param sizes        A list of camera supported sizes.
     * @param targetWidth  The desired preview width.
     * @param targetHeight The desired preview height.
     * @return The selected best resolution.
     */
    fun getOptimalPreviewSize(sizes: List<Camera.Size>?, targetWidth: Int, targetHeight: Int): Camera.Size? {

        if (sizes == null || sizes.isEmpty()) {
            return null
        }

        var optimalSize: Camera.Size? = null
        var minDiff = Double.MAX_VALUE
        // The target ratio is normalised to 1 or more, so portrait and landscape targets compare
        // the same way. A zero target height makes it infinite, so every size fails the tolerance
        // and the fallback is used.
        var targetRatio = (targetWidth).toDouble() / targetHeight

        if (targetRatio < 1) {
            targetRatio = 1 / targetRatio
        }
        Logger.d(TAG, "Target resolution: $targetWidth" + "x" + targetHeight)
        Logger.d(TAG, "Target ratio: $targetRatio")
        Logger.d(TAG, "Available preview resolutions:")
        for (size in sizes) {

            Logger.d(TAG, "\t" + size.width + "x" + size.height)

            // Samsung S5 has problems...
            if ("samsung".equals(Build.BRAND, ignoreCase = true) &&
                    "SM-G900H".equals(Build.MODEL, ignoreCase = true) &&
                    "k3g".equals(Build.DEVICE, ignoreCase = true) &&
                    size.width == 1920 && size.height == 1080) {
                Logger.d(TAG, "\tSamsung S5... forcing optimal size to 1920x1080")
                optimalSize = size
                break
            }

            val ratio = (size.width).toDouble() / size.height

            Logger.d(TAG, "\tRatio difference: " + Math.abs(targetRatio - ratio))

            // Abs ratio must be lower than a general aspect constant value
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue
            }

            // Only heights are compared. On a tie the earlier size wins, because the comparison is
            // strict.
            if (Math.abs(targetHeight - size.height) < minDiff) {
                optimalSize = size
                minDiff = Math.abs(targetHeight - size.height).toDouble()
            }
            Logger.d(TAG, "\tMinumum difference: " + minDiff)
        }

        // Try a fallback method just ignoring aspect ration for obtaining the optimal size
        if (optimalSize == null) {
            Logger.d(TAG, "Using fallback optimal size detection method:")
            minDiff = Double.MAX_VALUE

            for (size in sizes) {
                Logger.d(TAG, "\t" + size.width + "x" + size.height)

                val diff = Math.abs(targetHeight - size.height)
                Logger.d(TAG, "\tResolution difference: $diff")

                if (diff < minDiff) {
                    Logger.d(TAG, "\tReplacing selected size")

                    optimalSize = size
                    minDiff = diff.toDouble()
                }

                Logger.d(TAG, "\tCurrent minimum difference: $minDiff")
            }
        }

        if (optimalSize != null) {
            Logger.d(TAG, "Calculated preview resolution: " + optimalSize.width + "x" + optimalSize.height)
        } else {
            Logger.e(TAG, "Could not calculate optimal resolution!")
        }

        return optimalSize
    }

    /**
     * Tests whether the parameter exists within the supported list.
     */
    fun isParameterSupported(value: String, supported: List<String>?): Boolean {

        // A null list counts as unsupported.
        return supported != null && supported.indexOf(value) >= 0
    }

    /**
     * Tests whether the camera is not disabled by the device policy.
     */
    fun isValidDevicePolicy(context: Context?): Boolean {

        if (context == null) {
            throw IllegalArgumentException("The context argument for checkDevicePolicy() cannot be null")
        }

        val policyManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        // With a null admin, this reports whether any active admin has disabled the camera.
        return !policyManager.getCameraDisabled(null)
    }

    /**
     * Sets the camera orientation for the specified camera and returns the applied orientation.
     */
    fun setCameraDisplayOrientation(displayRotation: Int, cameraId: Int, camera: Camera): Int {

        var degrees = 0
        val info = Camera.CameraInfo()

        Camera.getCameraInfo(cameraId, info)

        // Rotation values outside the four constants are treated as 0 degrees.
        when (displayRotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front camera with orientation 270 on a 90-degree display gives
            // (270+90)%360 = 0, then 0 after mirroring. A back camera with orientation 90 at
            // rotation 0 gives 90.
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360
        }

        camera.setDisplayOrientation(result)
        return result
    }
}
