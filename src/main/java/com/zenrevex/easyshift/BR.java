/*
 * Integer ids for binding variables, mirrored by the mapper's reverse lookup.
 */
package com.zenrevex.easyshift;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;

  public static final int viewModel = 2;
}
