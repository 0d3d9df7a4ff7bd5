/*
 * Drag notifications for start and end, each given the dragged item's index.
 */
package com.valvolix.homexpress.loadplatform.server.face;

public interface DragCallback {
    void startDrag(int index);
    void endDrag(int index);
}
