/*
 * Posts toasts to the main thread, builds loading dialogs and placeholder views, parses server
 * replies, and formats or checks texts the screens show. Toasts go through onMain, so any thread
 * may call them. Loading dialogs come from createLoading: the showLoading variants show them at
 * once, and createProgress hands them to the HTTP library. The createView family inflates a layout
 * and fills the first TextView that firstTextView finds in it. Every money text, given in fen,
 * passes through yuan before it is formatted, while the user, package, calendar and call-log
 * helpers each stand alone.
 */
package com.dalritix.doctor_hepler.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalritix.doctor_hepler.DApplication;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.BasePageModel;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.zhouyou.http.subsciber.IProgressDialog;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Helpers the screens share: toasts, progress and empty views, reply parsing, formats and checks.
 * Money comes from the server in fen.
 */
public class Utils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * A new main-looper Handler is made on each call and the action is posted to it, so the action
     * runs later on the UI thread even when the caller is already there; a toast needs a looper
     * thread.
     */
    private static void onMain(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /**
     * A short toast on the main thread; empty texts show nothing.
     */
    public static void showToast(String text) {
        if (TextUtils.isEmpty(text)) return;
        onMain(() -> Toast.makeText(DApplication.getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void toast(String text) {
        showToast(text);
    }

    /**
     * The error's message.
     */
    public static void toast(Throwable e) {
        // A null throwable, or one whose message is null or empty, shows nothing, since showToast
        // drops empty text.
        if (e != null) showToast(e.getMessage());
    }

    public static void showErrorToast(String text) {
        if (TextUtils.isEmpty(text)) return;
        // The same as showToast except for LENGTH_LONG.
        onMain(() -> Toast.makeText(DApplication.getContext(), text, Toast.LENGTH_LONG).show());
    }

    /**
     * A toast with an icon above its text.
     */
    public static void showGroupToast(int iconRes, String text) {
        // The view is built in code with no layout file: a centred vertical column of icon above
        // white text, with 16dp padding, on black at alpha 0xCC (204 of 255).
        onMain(() -> {
            Context context = DApplication.getContext();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int padding = SizeUtils.dip2px(context, 16);
            layout.setPadding(padding, padding, padding, padding);
            layout.setBackgroundColor(0xCC000000);
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            layout.addView(icon);
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            layout.addView(textView);
            Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    /**
     * A not yet shown loading dialog; a null message shows the default one.
     */
    public static Dialog createLoading(Activity activity, String message) {
        // Touches outside the dialog do not dismiss it, but the back key still cancels it unless
        // setCancelable(false) is called, as showLoading's cancelable flag allows.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(TextUtils.isEmpty(message) ? "加载中..." : message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog showLoading(Context context) {
        // The context must be an Activity, because it is cast; any other context throws
        // ClassCastException here.
        Dialog dialog = createLoading((Activity) context, null);
        dialog.show();
        return dialog;
    }

    public static Dialog showLoading(Activity activity, String message, boolean cancelable) {
        Dialog dialog = createLoading(activity, message);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * The loading dialog a ProgressDialogCallBack shows while its request runs.
     */
    public static IProgressDialog createProgress(Activity activity) {
        // A lambda for the library's one-method interface, so each time it is invoked it builds a
        // fresh, unshown dialog for the same activity.
        return () -> createLoading(activity, null);
    }

    public static View createView(Context context, int layoutId) {
        // With a null root, the layout's own layout_* attributes are not applied; the view takes
        // its size from the container it is later added to.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * The empty-list view with the given text.
     */
    public static View createView(Context context, String text) {
        return createView(context, R.layout.data_empty_view, null, text);
    }

    /**
     * The layout inflated for the parent, its first text view showing the text.
     */
    public static View createView(Context context, int layoutId, ViewGroup parent, String text) {
        // attachToRoot is false: the parent only supplies layout params, and the caller must add
        // the view itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Only the first TextView is filled; a layout with none comes back unchanged.
        TextView textView = firstTextView(view);
        if (textView != null) textView.setText(text);
        return view;
    }

    /**
     * The same, heightDp high.
     */
    public static View createView(Context context, int layoutId, int heightDp, ViewGroup parent, String text) {
        View view = createView(context, layoutId, parent, text);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Params are null when the parent was null, as in createView(context, text), so a
        // MATCH_PARENT-wide one is made before the height is set; 48dp at density 2.0 gives 96 px.
        if (params == null) params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.height = SizeUtils.dip2px(context, heightDp);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * The same, its content topDp down from the top.
     */
    public static View createView(Context context, int layoutId, ViewGroup parent, String text, float topDp) {
        View view = createView(context, layoutId, parent, text);
        // Only the top padding changes; the layout's left, right and bottom padding stay as
        // inflated.
        view.setPadding(view.getPaddingLeft(), SizeUtils.dip2px(context, topDp), view.getPaddingRight(), view.getPaddingBottom());
        return view;
    }

    /**
     * Depth-first, children in index order, returning the first hit. Button and EditText extend
     * TextView, so they match as well.
     */
    private static TextView firstTextView(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static View createEmptyView(Context context) {
        return createView(context, "暂无数据");
    }

    /**
     * A small "暂无" line for the empty lists inside a page.
     */
    public static View createHolderView(Context context) {
        TextView view = new TextView(context);
        int padding = SizeUtils.dip2px(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setText("暂无");
        return view;
    }

    /**
     * The reply envelope of a JSON text; a text that is no envelope gives responseCode -1.
     */
    public static ResponseResult parseResponseResult(String json) {
        // result stays null both when parsing throws and when fastjson gives null, and both cases
        // fall through to the -1 envelope, so callers never get null.
        ResponseResult result = null;
        try {
            result = JSON.parseObject(json, ResponseResult.class);
        } catch (RuntimeException e) {
            LogUtil.e("parseResponseResult: " + e.getMessage());
        }
        if (result == null) {
            result = new ResponseResult();
            result.setResponseCode(-1);
            result.setResponseMsg("数据解析失败");
        }
        return result;
    }

    /**
     * A paged reply whose body is a list of the given class.
     */
    public static <T> BasePageModel<List<T>> parsePageResult(String json, Class<T> clazz) {
        // Generic types are erased at run time, so the BasePageModel<List<T>> type is built with
        // TypeToken.getParameterized. Unlike parseResponseResult, Gson errors on malformed JSON
        // are not caught here and reach the caller.
        return new Gson().fromJson(json, TypeToken.getParameterized(BasePageModel.class,
                TypeToken.getParameterized(List.class, clazz).getType()).getType());
    }

    /**
     * Whether the signed-in doctor has passed authentication.
     */
    public static boolean isAuth() {
        User self = User.getSelf();
        // Only status "1" counts; with no signed-in user the answer is false.
        return self != null && "1".equals(self.getStatus());
    }

    /**
     * Why a feature is closed to a user who has not passed authentication.
     */
    public static String authText() {
        User self = User.getSelf();
        String status = self == null ? null : self.getStatus();
        // Only "4" and "2" get their own message; any other status, including no signed-in user,
        // gets the generic one.
        if ("4".equals(status)) return "您的认证资料正在审核中，请耐心等待";
        if ("2".equals(status)) return "您的认证未通过，请重新提交认证资料";
        return "您还未完成认证，请先完成认证";
    }

    public static boolean isNurse() {
        User self = User.getSelf();
        // Only role "2" gives true; with no signed-in user the answer is false.
        return self != null && "2".equals(self.getRole());
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            // UTF-8 keeps the digest independent of the device charset. Masking each byte with
            // 0xff gives a value from 0 to 255, so each byte yields exactly two hex digits and the
            // result has 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this branch is not expected to run; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isMobilePhone(String phone) {
        // A null number gives false instead of a NullPointerException.
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * A name with all but its first character starred, and its last too from three characters:
     * "张三" gives "张*", "欧阳娜娜" "欧**娜".
     */
    public static String maskName(String name) {
        if (name == null || name.length() < 2) return name;
        StringBuilder sb = new StringBuilder().append(name.charAt(0));
        // For two characters, length - 2 would give no stars, so one star is used instead.
        int stars = name.length() == 2 ? 1 : name.length() - 2;
        for (int i = 0; i < stars; i++) sb.append('*');
        // Only names of three or more characters keep their last character.
        if (name.length() > 2) sb.append(name.charAt(name.length() - 1));
        return sb.toString();
    }

    public static String getSexShowString(String sex) {
        if ("1".equals(sex)) return "男";
        if ("0".equals(sex)) return "女";
        return "未知";
    }

    private static BigDecimal yuan(String fen) {
        try {
            // Divides by 100 to two decimals, rounding half up: "1250" gives 12.50, and a
            // fractional "1.5" gives 0.015, rounded to 0.02.
            return new BigDecimal(fen.trim()).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            // Null fen (trim throws) and non-numeric text both land here; setScale(2) makes the
            // zero print as "0.00" rather than "0".
            return BigDecimal.ZERO.setScale(2);
        }
    }

    /**
     * Fen as yuan with two decimals: "1250" gives "12.50"; a missing or bad amount gives "0.00".
     */
    public static String formatMoneyCN(String fen) {
        return yuan(fen).toPlainString();
    }

    /**
     * The same behind the yuan sign: "￥12.50".
     */
    public static String formatMoneyCNY(String fen) {
        return "￥" + formatMoneyCN(fen);
    }

    /**
     * Fen as yuan with thousands separators: "123456789" gives "1,234,567.89".
     */
    public static String formatMoney(String fen) {
        // A new DecimalFormat takes its symbols from the default locale, so the separators follow
        // the device locale; the rounding is already done by yuan.
        return new DecimalFormat("#,##0.00").format(yuan(fen));
    }

    /**
     * Makes a text view's text bold.
     */
    public static void setBolder(View view) {
        // Any view that is not a TextView is ignored.
        if (view instanceof TextView) ((TextView) view).getPaint().setFakeBoldText(true);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Looks up this app's own package. NameNotFoundException becomes null, which getVersionCode
     * turns into 0 and getVersionName into "".
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getStatusBarHeight(Window window, Context context) {
        // Looks up the system dimen "status_bar_height" by name; an id of 0 means it was not
        // found, and the height is then 0 px.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Opens the system installer for a downloaded APK.
     */
    public static void install(Context context, String path) {
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with
        // exactly this authority (package name plus ".generic.file.provider") covers the file's
        // path.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".generic.file.provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK allows starting it
        // from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Bitmap createQRImage(String content, int width, int height) {
        return QRCodeUtil.createQRCodeBitmap(content, width, height);
    }

    /**
     * Whether a time in seconds lies less than seven days back.
     */
    public static boolean isWithin7Days(int seconds) {
        // Epoch seconds are compared with 7 * 24 * 3600 = 604800. A time 604799 s back is within;
        // a future time gives a negative difference and also counts as within.
        return System.currentTimeMillis() / 1000 - seconds < 7 * 24 * 3600;
    }

    private static final String DAY = "yyyy-MM-dd";

    public static String getTodayDate() {
        return new SimpleDateFormat(DAY, Locale.CHINA).format(new Date());
    }

    public static String getCurrentMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat(DAY, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * The Monday of the date's week.
     */
    public static String getFirstDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Adding 5 and taking mod 7 maps Monday (2)
        // to 0 and Sunday (1) to 6, so a Sunday steps back six days to the Monday before it,
        // whatever the locale's first weekday.
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -fromMonday);
        return new SimpleDateFormat(DAY, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * A new visit number: the time to the second and four random digits.
     */
    public static String getBusinessCode() {
        // 14 digits of time plus %04d of a random 0–9999; 42 pads to "0042", so the code always
        // has 18 characters.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format(Locale.ROOT, "%04d", new Random().nextInt(10000));
    }

    /**
     * A call of the phone's call log.
     */
    public static class CallLogItem {
        public String number;
        /**
         * Length of the call in seconds, from CallLog.Calls.DURATION.
         */
        public int duration;
        /**
         * Milliseconds since the epoch, from CallLog.Calls.DATE.
         */
        public long date;
    }

    /**
     * The newest calls of the call log, at most count; empty without the permission.
     */
    public static List<CallLogItem> getContentCallLog(int count) {
        List<CallLogItem> items = new ArrayList<>();
        String[] columns = {CallLog.Calls.NUMBER, CallLog.Calls.DURATION, CallLog.Calls.DATE};
        // Sorted newest first. try-with-resources closes the cursor and accepts a null one.
        try (Cursor cursor = DApplication.getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                columns, null, null, CallLog.Calls.DATE + " DESC")) {
            // A count of 0 or less returns an empty list.
            while (cursor != null && cursor.moveToNext() && items.size() < count) {
                CallLogItem item = new CallLogItem();
                // Indices 0 to 2 follow the order of the columns array.
                item.number = cursor.getString(0);
                item.duration = cursor.getInt(1);
                item.date = cursor.getLong(2);
                items.add(item);
            }
        } catch (SecurityException e) {
            // Without the call-log permission the query throws SecurityException, and the list is
            // returned as collected, possibly empty. Other exceptions propagate.
            LogUtil.e("getContentCallLog: " + e.getMessage());
        }
        return items;
    }
}
