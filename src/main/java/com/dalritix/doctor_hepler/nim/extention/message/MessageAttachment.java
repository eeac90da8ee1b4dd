/*
 * Base class for every custom chat attachment in this package. Each subclass fixes its type code
 * through the constructor, fills its own fields in parseData when fromJson is called, and supplies
 * packData. toJson combines that packed object with the type code through MessageParser.packData.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class MessageAttachment implements MsgAttachment {

    protected int type;

    /**
     * Package-private, so only classes in this package can extend this base.
     */
    MessageAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSON data) {
        // Null data skips parsing entirely, which leaves the subclass fields at their defaults.
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        // The send flag is ignored; the output is the same whether or not the message is being
        // sent.
        return MessageParser.packData(type, packData());
    }

    public int getType() {
        return type;
    }

    protected abstract void parseData(JSON data);

    protected abstract JSONObject packData();
}
