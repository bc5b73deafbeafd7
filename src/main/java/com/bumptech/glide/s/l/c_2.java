package com.bumptech.glide.s.l;

/** Tracks whether an object has been released and fails fast when it is used afterwards. */
public abstract class c_2 {

  public static c_2 newInstance() {
    return new DefaultVerifier();
  }

  /**
   * A private constructor means only nested classes can extend this.
   */
  private c_2() {}

  abstract void setRecycled(boolean isRecycled);

  public abstract void throwIfRecycled();

  private static final boolean DEBUG = false;

  private static class DefaultVerifier extends c_2 {
    /**
     * Volatile so that a release set on one thread is seen by throwIfRecycled on another.
     */
    private volatile boolean isReleased;

    DefaultVerifier() {}

    @Override
    public void setRecycled(boolean isReleased) {
      this.isReleased = isReleased;
    }

    @Override
    public void throwIfRecycled() {
      if (isReleased) {
        throw new IllegalStateException("Already released");
      }
    }
  }
}
