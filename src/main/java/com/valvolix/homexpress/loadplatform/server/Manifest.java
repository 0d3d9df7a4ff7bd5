/*
 * Holds one permission name as a string constant in a nested permission class.
 */
package com.valvolix.homexpress.loadplatform.server;

public final class Manifest { 
  public static final class permission { 
    public static final String server="getui.permission.GetuiService.com.jjt.homexpress.loadplatform.server";
  } 
}
