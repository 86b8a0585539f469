package com.cyvofen.ireading.control.image;

/**
 * A share image kept on disk: its path, and a way to make it again when loading it failed.
 */
public interface ShareImageSource {
    String getImagePath();

    /**
     * @return true when the image was made again and the share may be retried
     */
    boolean refresh();
}
