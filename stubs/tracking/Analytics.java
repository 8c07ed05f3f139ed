package tracking;

/**
 * Stand-in for the analytics service's user tracking, which can't be had here. Nothing is
 * tracked, so there is nothing to reset.
 */
public final class Analytics {

  public void reset() {
  }
}
