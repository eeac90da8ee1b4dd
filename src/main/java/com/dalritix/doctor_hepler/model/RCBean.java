/*
 * Pairs an id with an app contact model and an NIM SDK RecentContact.
 */
package com.dalritix.doctor_hepler.model;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RCBean {
    public String id;
    public RecentContactNewModel recentContactNewModel;
    public RecentContact recentContact;
}
