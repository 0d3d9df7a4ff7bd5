/*
 * Asks an implementer to move an item from one position to another.
 */
package com.valvolix.homexpress.loadplatform.server.face;

public interface DragAdapterInterface {
    //item trade position
    public void reOrder(int currentPosition, int nextPosition);

}
