// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAttachment implements MsgAttachment {
    private String path;
    private String url;
    private long size;
    private String displayName;

    public FileAttachment(String path, String url, long size, String displayName) {
        this.path = path;
        this.url = url;
        this.size = size;
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The part of the display name after its last dot, or "" when it has none. */
    public String getExtension() {
        String name = displayName != null ? displayName : path;
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    @Override
    public String toJson(boolean send) {
        try {
            JSONObject json = new JSONObject().put("name", displayName).put("size", size).put("ext", getExtension());
            if (url != null) json.put("url", url);
            if (!send && path != null) json.put("path", path);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static FileAttachment fromJson(String attach) {
        try {
            JSONObject json = new JSONObject(attach);
            return new FileAttachment(json.optString("path", null), json.optString("url", null),
                    json.optLong("size"), json.optString("name", null));
        } catch (JSONException e) {
            return null;
        }
    }
}
