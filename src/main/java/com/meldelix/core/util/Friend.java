package com.meldelix.core.util;

/**
 * A friend on a social network, known by its zid.
 */
public class Friend {
  public String mZid;
}
