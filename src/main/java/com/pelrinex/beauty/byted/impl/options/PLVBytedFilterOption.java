/*
 * Builds the vendor filter catalogue at class load. An embedded JSON table maps an order number to
 * a single pair of spelling name and display name, and the result goes into a SparseArray keyed by
 * that number. get and initByKey take the number from the second underscore-separated segment of a
 * key such as "lvjing_1_baixi", so lookup and icon assignment both depend on that naming. The
 * static block also installs the no-effect option as the base class's NO_EFFECT_OPTION.
 */
package com.pelrinex.beauty.byted.impl.options;

import android.util.SparseArray;

import com.pelrinex.beauty.api.options.PLVFilterOption;
import com.pelrinex.beauty.byted.R;
import com.pelrinex.beauty.byted.impl.enums.PLVBytedFilterIconMap;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字节 厂商 滤镜
 */
public class PLVBytedFilterOption extends PLVFilterOption {

    /**
     * Each top-level key is an order number, and only the first entry of its value object is read,
     * as spelling name to display name.
     */
    private static final String FILTER_JSON = "{\n" +
            "  \"1\": { \"baixi\": \"白皙\" },\n" +
            "  \"2\": { \"naiyou\": \"奶油\" },\n" +
            "  \"3\": { \"yangqi\": \"氧气\" },\n" +
            "  \"4\": { \"jiegeng\": \"桔梗\" },\n" +
            "  \"5\": { \"luolita\": \"洛丽塔\" },\n" +
            "  \"6\": { \"mitao\": \"蜜桃\" },\n" +
            "  \"7\": { \"makalong\": \"马卡龙\" },\n" +
            "  \"8\": { \"paomo\": \"泡沫\" },\n" +
            "  \"9\": { \"yinghua\": \"樱花\" },\n" +
            "  \"10\": { \"musi\": \"慕斯\" },\n" +
            "  \"11\": { \"wuyu\": \"物语\" },\n" +
            "  \"12\": { \"beihaidao\": \"北海道\" },\n" +
            "  \"13\": { \"riza\": \"日杂\" },\n" +
            "  \"14\": { \"xiyatu\": \"西雅图\" },\n" +
            "  \"15\": { \"jingmi\": \"静谧\" },\n" +
            "  \"16\": { \"jiaopian\": \"胶片\" },\n" +
            "  \"17\": { \"nuanyang\": \"暖阳\" },\n" +
            "  \"18\": { \"jiuri\": \"旧日\" },\n" +
            "  \"19\": { \"hongchun\": \"红唇\" },\n" +
            "  \"20\": { \"julandiao\": \"橘蓝调\" },\n" +
            "  \"21\": { \"tuise\": \"褪色\" },\n" +
            "  \"22\": { \"heibai\": \"黑白\" },\n" +
            "  \"23\": { \"wenrou\": \"温柔\" },\n" +
            "  \"24\": { \"lianaichaotian\": \"恋爱超甜\" },\n" +
            "  \"25\": { \"chujian\": \"初见\" },\n" +
            "  \"26\": { \"andiao\": \"暗调\" },\n" +
            "  \"27\": { \"naicha\": \"奶茶\" },\n" +
            "  \"28\": { \"soft\": \"soft\" },\n" +
            "  \"29\": { \"xiyang\": \"夕阳\" },\n" +
            "  \"30\": { \"lengyang\": \"冷氧\" },\n" +
            "  \"31\": { \"haibianrenxiang\": \"海边人像\" },\n" +
            "  \"32\": { \"gaojihui\": \"高级灰\" },\n" +
            "  \"33\": { \"haidao\": \"海岛\" },\n" +
            "  \"34\": { \"qianxia\": \"浅夏\" },\n" +
            "  \"35\": { \"yese\": \"夜色\" },\n" +
            "  \"36\": { \"hongzong\": \"红棕\" },\n" +
            "  \"37\": { \"qingtou\": \"清透\" },\n" +
            "  \"38\": { \"ziran2\": \"自然\" },\n" +
            "  \"39\": { \"suda\": \"苏打\" },\n" +
            "  \"40\": { \"jiazhou\": \"加州\" },\n" +
            "  \"41\": { \"shise\": \"食色\" },\n" +
            "  \"42\": { \"chuanwei\": \"川味\" },\n" +
            "  \"43\": { \"meishijiaopian\": \"美式胶片\" },\n" +
            "  \"44\": { \"hongsefugu\": \"红色复古\" },\n" +
            "  \"45\": { \"lvtu\": \"旅途\" },\n" +
            "  \"46\": { \"nuanhuang\": \"暖黄\" },\n" +
            "  \"47\": { \"landiaojiaopian\": \"蓝调胶片\" }\n" +
            "}";
    /**
     * Stays null until initGlobalMapping runs in the static block.
     */
    private static SparseArray<PLVBytedFilterOption> filterOptions;// 编号 -> 滤镜

    /**
     * 空滤镜效果，不可调节强度
     */
    public static final PLVBytedFilterOption NO_EFFECT_OPTION = new PLVBytedFilterOption("原图", "yuantu") {
        {
            // Key and icon are set directly; passing "yuantu" to initByKey would parse its order
            // number as 0.
            this.key = "yuantu";
            this.iconDrawableId = R.drawable.plv_filter_icon_no_effect;
        }

        @Override
        public boolean canAdjustIntensity() {
            return false;
        }
    };

    static {
        // Static initializers run in textual order, so NO_EFFECT_OPTION is already built here and
        // the base class receives a non-null instance.
        PLVFilterOption.NO_EFFECT_OPTION = NO_EFFECT_OPTION;
        initGlobalMapping();
    }

    /**
     * Instances are created only through the two-argument constructor, which sets both names.
     */
    private PLVBytedFilterOption() {
        throw new UnsupportedOperationException("禁止调用无参构造函数");
    }

    private final String spellingName;// 拼音

    private PLVBytedFilterOption(String name, String spellingName) {
        this.name = name;
        this.spellingName = spellingName;
    }

    /**
     * Returns the shared catalogue instance. Example: "lvjing_3_yangqi" gives 3, which finds 氧气.
     * An unknown number, or a key that parses to 0, yields null from the SparseArray.
     */
    public static PLVBytedFilterOption get(String key) {
        // 滤镜映射未初始化
        if (filterOptions == null) {
            return null;
        }

        return filterOptions.get(extractFilterOrderNumber(key));
    }

    /**
     * 手动更新具体信息
     *
     * @param key 以 类型_编号_英文名称 命名，编号用于匹配滤镜，如：
     *            <p>
     *            lvjing_1_baixi
     */
    public void initByKey(String key) {
        this.key = key;
        // The icon is looked up by the same order number that get uses, so a key without a valid
        // number gets the icon map's entry for 0.
        this.iconDrawableId = PLVBytedFilterIconMap.FILTER_KEY_DRAWABLE_ID_MAP.get(extractFilterOrderNumber(key));
    }

    private static int extractFilterOrderNumber(String key) {
        // Trace of "lvjing_12_beihaidao": the first replace drops the shortest prefix through the
        // first underscore, giving "12_beihaidao". The second replace drops everything from the
        // next underscore, giving "12". A key with no underscore stays whole and parses to 0.
        return parseInt(key.replaceFirst("^.*?_", "").replaceFirst("_.*?$", ""));
    }

    private static void initGlobalMapping() {
        // Clears an existing map, so repeated calls rebuild the catalogue instead of merging into
        // it.
        if (filterOptions == null) {
            filterOptions = new SparseArray<>();
        } else {
            filterOptions.clear();
        }

        // A JSON parse error is only printed, leaving the map empty or partly filled.
        try {
            JSONObject jsonObject = new JSONObject(FILTER_JSON);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                PLVBytedFilterOption filter = parseFilterOption(jsonObject.optJSONObject(key));
                // Parsed before the null check, so a non-numeric top-level key would map to 0.
                int intKey = parseInt(key);
                if (filter != null) {
                    filterOptions.put(intKey, filter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null or empty object; optJSONObject yields null for values that are not
     * objects, so those entries are skipped.
     */
    private static PLVBytedFilterOption parseFilterOption(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return null;
        }

        Iterator<String> jsonKeys = jsonObject.keys();
        if (!jsonKeys.hasNext()) {
            return null;
        }

        String key = jsonKeys.next();// key: spellingName
        String name = jsonObject.optString(key);// name
        return new PLVBytedFilterOption(name, key);
    }

    /**
     * Any non-numeric input, including an empty string, yields 0 and a printed stack trace; the
     * catalogue has no entry at 0, so lookups with that number return null.
     */
    private static int parseInt(String key) {
        int intKey;
        try {
            intKey = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            intKey = 0;
            e.printStackTrace();
        }
        return intKey;
    }

}
