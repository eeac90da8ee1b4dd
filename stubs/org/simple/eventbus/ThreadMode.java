// Stand-in for org.simple.eventbus (AndroidEventBus), written from the app's callers.
package org.simple.eventbus;

/** Where a subscriber runs: MAIN on the main looper, POST on the poster's thread, ASYNC on a background thread. */
public enum ThreadMode {
    MAIN, POST, ASYNC
}
