package com.renvevia.android;

/**
 * Key presses of a RenveViaView: a digit key gives its character code and the digit, the
 * bottom-left key RenveViaView.KEYCODE_BOTTOM_LEFT and its label, the delete key
 * RenveViaView.KEYCODE_DELETE.
 */
public interface OnNumberKeyboardListener {
    void onNumberKey(int keyCode, String number);
}
