package com.dalritix.doctor_hepler.common;

/**
 * A plain action, run when a dialog button or a finished step calls back.
 */
public interface Callback {
    void call();
}
