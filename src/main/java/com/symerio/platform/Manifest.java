/*
 * Holds the string name of a custom permission that belongs to this app.
 */
package com.symerio.platform;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.symerio.platform.permission.JPUSH_MESSAGE";
  }
}
