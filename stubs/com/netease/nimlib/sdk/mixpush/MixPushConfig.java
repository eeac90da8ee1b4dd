// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.mixpush;

/** Vendor push settings; this in-process stand-in keeps them and pushes nothing. */
public class MixPushConfig {
    public String xmAppId, xmAppKey, xmCertificateName, hwAppId, hwCertificateName, oppoAppId,
            oppoAppKey, oppoAppSercet, oppoCertificateName, vivoCertificateName, honorCertificateName;
    public boolean autoSelectPushType;
}
