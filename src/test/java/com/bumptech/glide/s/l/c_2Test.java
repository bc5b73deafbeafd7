/*
 * Tests an instance from newInstance before and after it is marked recycled.
 */
package com.bumptech.glide.s.l;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** throwIfRecycled throws once setRecycled(true) was called. */
public class c_2Test {
  @Test
  public void throwsOnlyAfterRecycled() {
    c_2 verifier = c_2.newInstance();
    // A new instance must pass this check; otherwise the test fails before reaching the recycled
    // case.
    verifier.throwIfRecycled();
    verifier.setRecycled(true);
    assertThrows(IllegalStateException.class, verifier::throwIfRecycled);
  }
}
