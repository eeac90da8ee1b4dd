// Stand-in for FloatingX (com.petterp.floatingx), written from the app's callers.
package com.petterp.floatingx.assist;

public enum FxScopeType {
    /** The float follows the app from activity to activity. */
    APP
}
