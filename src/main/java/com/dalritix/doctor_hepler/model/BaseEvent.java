/*
 * Generic event carrying an int code and a typed payload.
 */
package com.dalritix.doctor_hepler.model;

public class BaseEvent<T> {

    private static int CODE = 100;
    /**
     * This runs once at class load, so CODE_ALLERGIC is 101.
     */
    public static final int CODE_ALLERGIC = ++CODE;
    public int code;
    public T data;
}
