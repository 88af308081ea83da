/*
 * Lets a thumbnail report its tap by index to whoever opens the photo.
 */
package com.mivorio.dev697128.app783829;

/**
 * Told by a thumbnail when it is tapped.
 */
public interface PhotoClickListener
{
    void openPhotoDetail(int index);
}
