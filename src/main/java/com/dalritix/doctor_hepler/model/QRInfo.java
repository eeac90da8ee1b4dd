/*
 * Scanned QR payload: ticket, URL and image type strings.
 */
package com.dalritix.doctor_hepler.model;

/**
 * 扫码携带的数据
 */
public class QRInfo {
    public String ticket;
    public String url;
    public String imgType;
}
