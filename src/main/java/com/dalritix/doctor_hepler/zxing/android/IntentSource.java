package com.dalritix.doctor_hepler.zxing.android;

/**
 * Kinds of sources an intent that launches the scanner can come from.
 */
public enum IntentSource {

  /**
   * Ordinals follow declaration order, so reordering changes any stored ordinal.
   */
  NATIVE_APP_INTENT,

  PRODUCT_SEARCH_LINK,

  ZXING_LINK,

  /** Something else we don't recognize. */
  NONE
}
