/*
 * Subclass of android.os.Handler that adds no members or behavior.
 */
package com.dalritix.doctor_hepler.common;

import android.os.Handler;

public class MyHandler extends Handler {
}
