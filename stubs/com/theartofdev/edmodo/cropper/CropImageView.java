// Stand-in for the image cropper library (not served here). See CropImage.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    /**
     * Only ON here; the library also has OFF and ON_TOUCH.
     */
    public enum Guidelines {
        ON
    }
}
