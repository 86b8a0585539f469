/*
 * Holds a single compile-time statistics switch; the private constructor keeps the class from
 * being instantiated.
 */
package com.cyvofen.ireading.control.stats;

public class StatConfig {

  private StatConfig() {
  }

  public static final boolean ENABLED = true;

}
