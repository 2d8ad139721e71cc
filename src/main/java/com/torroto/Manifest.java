package com.torroto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Holds the app's custom permission name as a compile-time constant.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.torroto.permission.C2D_MESSAGE";
  }
}
