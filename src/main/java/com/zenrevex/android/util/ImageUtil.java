/*
 * Rotates bitmaps so their shape matches a device orientation. Each ensure helper rotates only
 * when the width and height comparison disagrees with the wanted shape, and rotate produces the
 * turned copy with a Matrix. rotateBasedOnOrientation maps an angle in degrees to one of the
 * helpers, and null input gives null throughout.
 */
package com.zenrevex.android.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Image Utility
 * 
 */
public class ImageUtil {

    public static Bitmap ensureLandscape(Bitmap input) {
        if (input != null) {
            if (input.getWidth() < input.getHeight()) {
                // A taller-than-wide bitmap is turned 270 degrees, the opposite direction from
                // ensureReverseLandscape; square bitmaps are returned as they are.
                return rotate(input, 270);
            } else {
                return input;
            }

        }
        return null;
    }

    public static Bitmap ensurePortrait(Bitmap input) {
        if (input != null) {
            if (input.getWidth() > input.getHeight()) {
                return ImageUtil.rotate(input, 90);
            } else {
                return input;
            }
        }

        return null;
    }

    public static Bitmap ensureReverseLandscape(Bitmap input) {
        if (input != null) {
            if (input.getWidth() < input.getHeight()) {
                return rotate(input, 90);
            } else {
                return input;
            }

        }
        return null;
    }

    /**
     * Rotates a bitmap image based on degree passed to it
     * 
     * @param in
     * @param degree
     * @return The rotated bitmap
     */
    public static Bitmap rotate(Bitmap in, int degree) {
        if (in != null) {
            int width = in.getWidth();
            int height = in.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Bitmap.createBitmap applies the matrix to the full source region with filtering
            // enabled.
            return Bitmap.createBitmap(in, 0, 0, width, height, matrix, true);
        }

        return null;
    }

    public static Bitmap rotateBasedOnOrientation(Bitmap input, int orientation) {
        // Angles from 225 to 314 go to landscape and 46 to 134 go to reverse landscape; every
        // other value, including 0, 45, 135 to 224, 315 and above, and negatives, goes to
        // portrait. For example, 270 gives ensureLandscape.
        if (orientation < 315 && orientation >= 225) {
            return ImageUtil.ensureLandscape(input);
        } else if (orientation < 135 && orientation > 45) {
            return ImageUtil.ensureReverseLandscape(input);
        } else {
            return ImageUtil.ensurePortrait(input);
        }
    }
}
