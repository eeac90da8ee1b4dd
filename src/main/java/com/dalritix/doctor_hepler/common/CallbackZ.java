package com.dalritix.doctor_hepler.common;

/**
 * A callback that hands on any number of results; each caller documents what it passes.
 */
public interface CallbackZ {
    void call(Object... objects);
}
