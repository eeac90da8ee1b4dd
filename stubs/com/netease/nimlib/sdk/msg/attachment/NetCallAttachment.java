// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The record of a network call: its outcome (1 done, 2 cancelled, 3 refused, 4 no answer, 5 busy) and each party's seconds. */
public class NetCallAttachment implements MsgAttachment {
    private final int status;
    private final List<DurationsBean> durations;

    public NetCallAttachment(int status, List<DurationsBean> durations) {
        this.status = status;
        this.durations = durations;
    }

    public int getStatus() {
        return status;
    }

    public List<DurationsBean> getDurations() {
        return durations;
    }

    @Override
    public String toJson(boolean send) {
        try {
            JSONArray list = new JSONArray();
            for (DurationsBean d : durations) list.put(new JSONObject().put("accid", d.accid).put("duration", d.duration));
            return new JSONObject().put("status", status).put("durations", list).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static NetCallAttachment fromJson(String attach) {
        try {
            JSONObject json = new JSONObject(attach);
            List<DurationsBean> list = new ArrayList<>();
            JSONArray array = json.optJSONArray("durations");
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(new DurationsBean(array.getJSONObject(i).optString("accid"), array.getJSONObject(i).optLong("duration")));
            }
            return new NetCallAttachment(json.optInt("status"), list);
        } catch (JSONException e) {
            return null;
        }
    }

    public static class DurationsBean implements java.io.Serializable {
        private final String accid;
        private final long duration;

        public DurationsBean(String accid, long duration) {
            this.accid = accid;
            this.duration = duration;
        }

        public String getAccid() {
            return accid;
        }

        public long getDuration() {
            return duration;
        }
    }
}
