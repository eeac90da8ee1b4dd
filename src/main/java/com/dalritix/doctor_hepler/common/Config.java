package com.dalritix.doctor_hepler.common;

/**
 * Customer-service contacts. Empty until the start screen loads them from the server.
 */
public class Config {
    public static String SERVICE_PHONE = "";
    public static String SERVICE_EMAIL = "";
    public static String SERVICE_WORK_TIME = "";
    public static String COMPANY_ADDRESS = "";
}
