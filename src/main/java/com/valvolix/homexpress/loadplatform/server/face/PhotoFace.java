/*
 * Two no-argument photo callbacks, takePhoto and cellPhoto, neither passing any data.
 */
package com.valvolix.homexpress.loadplatform.server.face;

/**
 * 照片
 */

public interface PhotoFace {
    void takePhoto();
    void cellPhoto();
}
