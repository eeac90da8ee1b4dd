// Stand-in for WheelPicker (com.aigestudio.wheelpicker), written from the app's callers.
// The regions are those of the app's asset area1.json, which its caller matches the picked names against.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Province, city and area wheels; each lower wheel lists the children of the item above it. */
public class WheelAreaPicker extends LinearLayout {
    private final List<String[]> regions = new ArrayList<>(); // {code, parentCode, name, type}
    private final WheelPicker province, city, area;
    private final List<String> provinceCodes = new ArrayList<>(), cityCodes = new ArrayList<>();

    public WheelAreaPicker(Context context) {
        this(context, null);
    }

    public WheelAreaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        try (InputStream in = context.getAssets().open("area1.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONArray a = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                regions.add(new String[]{o.optString("area_code"), o.optString("parent_code"), o.optString("area_name"), o.optString("area_type")});
            }
        } catch (Exception ignored) {
            // no region list: the wheels stay empty
        }
        province = add();
        city = add();
        area = add();
        List<String> names = new ArrayList<>();
        for (String[] r : regions) {
            if ("1".equals(r[3])) {
                provinceCodes.add(r[0]);
                names.add(r[2]);
            }
        }
        province.setData(names);
        province.setOnItemSelectedListener((p, d, pos) -> fillCities());
        city.setOnItemSelectedListener((p, d, pos) -> fillAreas());
        fillCities();
    }

    private WheelPicker add() {
        WheelPicker p = new WheelPicker(getContext());
        addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    private List<String> children(String parent, List<String> codes) {
        List<String> names = new ArrayList<>();
        if (codes != null) codes.clear();
        for (String[] r : regions) {
            if (r[1].equals(parent)) {
                names.add(r[2]);
                if (codes != null) codes.add(r[0]);
            }
        }
        return names;
    }

    private void fillCities() {
        int i = province.getCurrentItemPosition();
        city.setData(children(i < provinceCodes.size() ? provinceCodes.get(i) : "", cityCodes));
        city.setSelectedItemPosition(0, false);
        fillAreas();
    }

    private void fillAreas() {
        int i = city.getCurrentItemPosition();
        area.setData(children(i < cityCodes.size() ? cityCodes.get(i) : "", null));
        area.setSelectedItemPosition(0, false);
    }

    private static String name(WheelPicker p) {
        List d = p.getData();
        int i = p.getCurrentItemPosition();
        return i < d.size() ? String.valueOf(d.get(i)) : "";
    }

    public String getProvince() {
        return name(province);
    }

    public String getCity() {
        return name(city);
    }

    public String getArea() {
        return name(area);
    }
}
