/*
 * Declares an empty class with no fields or methods.
 */
package com.valvolix.homexpress.loadplatform.server.model;

public class ActivityMessage {
}
