/*
 * Static helpers that build, size and show modal dialogs and bottom sheets over an Activity or
 * Context for group names, review results, notices, sign-up prompts, version updates, consultation
 * reasons, sharing cards and agreements. Most follow one sequence: create a Dialog with
 * DialogTheme, set a layout, look up its views, wire buttons that dismiss and then hand the result
 * to the caller, set the window width, then show it. Results go back either as the clicked View's
 * tag for a View.OnClickListener or as CallbackZ arguments. Many notice dialogs are described by a
 * DialogShowModel and rendered by showNoticeNewDialog, and the sign-up prompts branch on the
 * status string of User.getSelf(). Sharing dialogs draw a QR code and capture part of the layout
 * as a bitmap to save or share; no state is kept between calls.
 */
package com.dalritix.doctor_hepler.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.http.Api;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.AppVersion;
import com.dalritix.doctor_hepler.model.DialogShowModel;
import com.dalritix.doctor_hepler.model.DrugShareData;
import com.dalritix.doctor_hepler.model.FamilyDoctorModel;
import com.dalritix.doctor_hepler.model.PushNotification;
import com.dalritix.doctor_hepler.model.SurveyModel;
import com.dalritix.doctor_hepler.model.TenantModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalInfo;
import com.dalritix.doctor_hepler.model.UserMedicalOrg;
import com.dalritix.doctor_hepler.ui.MainActivity;
import com.dalritix.doctor_hepler.ui.activity.DrugShareActivity;
import com.dalritix.doctor_hepler.ui.adapter.TenantListAdapter;
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity;
import com.dalritix.doctor_hepler.ui.authentication.AuthStatusActivity;
import com.dalritix.doctor_hepler.ui.widget.NMDialogActivity;
import com.dalritix.doctor_hepler.ui.widget.NMLiveDialogActivity;
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher;
import com.dalritix.doctor_hepler.ui.widget.SpacingDecoration;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对话框助手
 */
public class DialogUtils {

    /**
     * 创建群聊
     */
    public static void showCreateGroupDialog(Activity activity, View.OnClickListener callBack) {
        // Prompts for a new group name and passes the trimmed name back as the tag of the confirm
        // button view given to callBack. A tap outside closes the dialog without calling back.
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setCanceledOnTouchOutside(true);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_create_new_group, null);
        final EditText editText = (EditText) view.findViewById(R.id.input);
        // Cancel only closes; callBack is never called from here.
        view.findViewById(R.id.btnCancel).setOnClickListener((v) -> dialog.dismiss());
        // With a null callBack the confirm button does nothing, not even dismiss, so the dialog
        // stays until cancel or an outside tap.
        view.findViewById(R.id.btnConfirm).setOnClickListener((v) -> {
            if (callBack != null) {
                String name = editText.getText().toString().trim();
                // Input of only spaces trims to empty and is rejected. The toast reuses the
                // input's hint, so the layout must give the field a hint.
                if (name.length() == 0) {
                    Utils.showToast(editText.getHint().toString());
                    return;
                }
                // The dialog closes and the tag is set before onClick, so the listener can read
                // v.getTag() as the String name.
                dialog.dismiss();
                v.setTag(name);
                callBack.onClick(v);
            }
        });
        dialog.setContentView(view);
        // Attributes are applied after setContentView so the window spans the full width and wraps
        // its content height.
        final WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attr);
        dialog.show();
    }

    /**
     * 审核不通过
     */
    public static void showUnPassDialog(Activity activity, View.OnClickListener callBack) {
        // Same confirm flow as the group-name prompt, plus a live character counter. Outside-tap
        // behaviour is left to the theme and Dialog defaults.
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_un_pass, null);
        final EditText editText = (EditText) view.findViewById(R.id.input);
        TextView limit = (TextView) view.findViewById(R.id.limit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts the untrimmed text, so spaces count: 12 typed characters shows "12/100".
                // The watcher only updates the label and never caps the length.
                int length = editText.getText().toString().length();
                limit.setText(length + "/100");
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
        view.findViewById(R.id.close).setOnClickListener((v) -> dialog.dismiss());
        // A null callBack leaves confirm inert; empty trimmed input shows the hint and keeps the
        // dialog open.
        view.findViewById(R.id.confirm).setOnClickListener((v) -> {
            if (callBack != null) {
                String name = editText.getText().toString().trim();
                if (name.length() == 0) {
                    Utils.showToast(editText.getHint().toString());
                    return;
                }
                dialog.dismiss();
                v.setTag(name);
                callBack.onClick(v);
            }
        });
        dialog.setContentView(view);
        final WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attr);
        dialog.show();
    }

    /**
     * 不通过原因
     */
    public static void showUnPassReasonDialog(Activity activity, String msg) {
        // Read-only dialog: msg is shown as plain text and the close button is its only control.
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_un_pass_reason, null);
        view.findViewById(R.id.close).setOnClickListener((v) -> dialog.dismiss());
        TextView view1 = (TextView) view.findViewById(R.id.infoContent);
        view1.setText(msg);
        dialog.setContentView(view);
        final WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attr);
        dialog.show();
    }

    /**
     * 修改群聊
     */
    public static void showEditGroupDialog(Activity activity, String name, View.OnClickListener callBack) {
        // Edit variant of the group-name prompt, starting from the current name; name must be
        // non-null because it is trimmed below.
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setCanceledOnTouchOutside(true);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_edit_group, null);
        final EditText editText = (EditText) view.findViewById(R.id.input);
        editText.setText(name);
        // The cursor goes to the trimmed length, not the raw length: for " ab " (4 characters) it
        // lands at index 2.
        editText.setSelection(name.trim().length());
        view.findViewById(R.id.btnCancel).setOnClickListener((v) -> dialog.dismiss());
        // Clearing leaves an empty field that confirm rejects until a name is typed.
        view.findViewById(R.id.clear).setOnClickListener((v) -> editText.setText(null));
        view.findViewById(R.id.btnConfirm).setOnClickListener((v) -> {
            if (callBack != null) {
                String groupName = editText.getText().toString().trim();
                if (groupName.length() == 0) {
                    Utils.showToast(editText.getHint().toString());
                    return;
                }
                dialog.dismiss();
                v.setTag(groupName);
                callBack.onClick(v);
            }
        });
        dialog.setContentView(view);
        final WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attr);
        dialog.show();
    }

    /**
     * 医院查看
     */
    public static void showHospitalDialog(Activity activity, String name, View.OnClickListener callBack) {
        // Shows a hospital name with a single view button; the button closes first, then calls
        // callBack if one was given.
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setCanceledOnTouchOutside(true);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_hospital_view, null);
        TextView view1 = (TextView) view.findViewById(R.id.tvHosp);
        view1.setText(name);
        view.findViewById(R.id.viewBtn).setOnClickListener((v) -> {
            dialog.dismiss();
            if (callBack != null) {
                callBack.onClick(v);
            }
        });
        dialog.setContentView(view);
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Width is 70% of the display width in pixels, e.g. 1080 px gives 756 px; the height comes
        // from the layout.
        attributes.width = (int) (defaultDisplay.getWidth() * 0.7);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * 结算规则
     */
    public static void showRuleDialog(Activity activity) {
        // The layout is set by resource id, so its views are found through dialog.findViewById
        // rather than an inflated root.
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_settl_rule);
        dialog.findViewById(R.id.close).setOnClickListener((v) -> dialog.dismiss());
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Width is 80% of the display width, e.g. 1080 px gives 864 px.
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * 二维码分享
     */
    public static void showQRDialog1(Activity mActivity, String url, boolean isPhone) {
        // Without a stored user nothing is shown and the method returns quietly.
        final User selft = User.getSelf();
        if (selft == null) {
            return;
        }
        Dialog dialog = new Dialog(mActivity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_qr1);

        // contentView is the card that is later turned into a bitmap for sharing or saving, so
        // anything drawn on it ends up in the image.
        final View contentView = dialog.findViewById(R.id.content);
        TextView name = dialog.findViewById(R.id.name);
        name.setText(selft.getRealName());
        TextView role = dialog.findViewById(R.id.role);
        final View ll_hy = dialog.findViewById(R.id.rl_hy_overlay);
        final CircleImageView avatar = dialog.findViewById(R.id.avatar);

        // The isPhone variant shows the overlay, removes the avatar border and swaps the card
        // background before any capture happens.
        if (isPhone) {
            ll_hy.setVisibility(View.VISIBLE);
            avatar.setBorderWidth(0);
            contentView.setBackgroundResource(R.mipmap.icon_hy_bg);
        }
        // Each optional field is filled only when its nested object exists; otherwise the layout's
        // own text stays.
        if (selft.getUserMedicalInfo() != null) {
            role.setText(selft.getUserMedicalInfo().getJobTitle());
        }
        if (selft.getUserMedicalOrg() != null && selft.getUserMedicalOrg().getYznHosp() != null) {
            TextView name1 = dialog.findViewById(R.id.tvHosp);
            name1.setText(selft.getUserMedicalOrg().getYznHosp().getHospName());
        }
        // The department comes from the first entry of getUserMedicalOrgs(), while the hospital
        // above comes from getUserMedicalOrg(); the two are read from different sources.
        if (selft.getUserMedicalOrgs() != null && selft.getUserMedicalOrgs().size() > 0) {
            UserMedicalOrg userMedicalOrg = selft.getUserMedicalOrgs().get(0);
            if (userMedicalOrg.getYznHospDept() != null) {
                TextView department = dialog.findViewById(R.id.department);
                department.setText(userMedicalOrg.getYznHospDept().getDeptName());
            }
        }
        ImageLoader.loadSelfAvatar(avatar);
        ImageView qrView = dialog.findViewById(R.id.qrCode);
        // The QR code is square, 110 dp converted to pixels for this screen, and encodes url
        // unchanged.
        final int width = AutoSizeUtils.dp2px(mActivity, 110);
        qrView.setImageBitmap(QRCodeUtil.createQRCodeBitmap(url, width, width));
        // Closes this dialog and opens the SMS invite dialog, which checks the stored user again.
        dialog.findViewById(R.id.share_sms).setOnClickListener((v) -> {
            dialog.dismiss();
            showSmsDialog(mActivity);
        });
        dialog.findViewById(R.id.share).setOnClickListener((v) -> {
            dialog.dismiss();
            // Captures the card, including the overlay and background chosen above, and passes the
            // bitmap to the sharing helper.
            final Bitmap bitmap = QMUIDrawableHelper.createBitmapFromView(contentView);
            IntentHelper.sharePicToWxDialog(mActivity, bitmap);
        });
        dialog.findViewById(R.id.save).setOnClickListener((v) -> {
            dialog.dismiss();
            // mActivity must be a FragmentActivity for this cast. The first lambda runs once both
            // storage permissions are granted and saves the card; the second runs on refusal and
            // shows a toast.
            PermissionUtils.requestPermissions((FragmentActivity) mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, () -> {
                IntentHelper.savePic(mActivity, contentView);
            }, () -> {
                Utils.toast("请同意访问内存卡权限权限");
            });
        });
        dialog.findViewById(R.id.close).setOnClickListener((v) -> dialog.dismiss());
        Display defaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * 短信分享
     */
    public static void showSmsDialog(Activity mActivity) {
        // Sends an SMS invitation through the server using the stored user's id, the typed number
        // and the patient name.
        final User selft = User.getSelf();
        if (selft == null) {
            return;
        }
        Dialog dialog = new Dialog(mActivity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_share_sms);
        EditText phone = dialog.findViewById(R.id.phone);
        EditText rName = dialog.findViewById(R.id.name);
        // The phone number is checked before the name; each empty field shows its own hint as a
        // toast and keeps the dialog open.
        dialog.findViewById(R.id.send).setOnClickListener((v) -> {
            String num = phone.getText().toString().trim();
            String name = rName.getText().toString().trim();
            if (TextUtils.isEmpty(num)) {
                Toast.makeText(mActivity, phone.getHint().toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(mActivity, rName.getHint().toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The request is sent on each tap of send, so repeated taps send repeated requests.
            ApiService.invitationPatientSMS(selft.getId(), num, name, new ProgressDialogCallBack<String>(null) {
                @Override
                public void onSuccess(String response) {
                    try {
                        // A missing responseCode defaults to 1 and counts as failure, and a
                        // missing responseMsg defaults to the failure text. Only code 0 closes the
                        // dialog and switches to the success text; e.g.
                        // {"responseCode":3,"responseMsg":"x"} toasts "x" and leaves the dialog
                        // open to retry.
                        int code = new JSONObject(response).optInt("responseCode", 1);
                        String msg = new JSONObject(response).optString("responseMsg", "短信发送失败");
                        if (code == 0) {
                            msg = "短信发送成功";
                            dialog.dismiss();
                        }
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        });
        dialog.findViewById(R.id.close).setOnClickListener((v) -> dialog.dismiss());
        Display defaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * Shared renderer for DialogShowModel: title, content, two optional buttons with colours and
     * callbacks, and cancelability all come from the model. Returns the shown Dialog, or null when
     * nothing could be shown.
     */
    public static Dialog showNoticeNewDialog(Activity activity, DialogShowModel model) {
        // Nothing is shown for a missing or finishing Activity; callers get null and must check
        // it.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        // isCanCancel controls both the back button and outside taps together.
        dialog.setCanceledOnTouchOutside(model.isCanCancel);
        dialog.setCancelable(model.isCanCancel);
        dialog.setContentView(R.layout.dialog_notice_new);
        if (model.title != null) {
            TextView title = dialog.findViewById(R.id.dialogTitle);
            title.setText(model.title);
        }
        // A String is parsed as HTML, so the font tags added by showNoticeDialog1 become coloured
        // text; any other CharSequence, such as a Spanned, is shown unchanged.
        CharSequence content = model.content;
        if (content != null) {
            TextView textView = (TextView) dialog.findViewById(R.id.dialogContent);
            if (content instanceof String) {
                textView.setText(Html.fromHtml((String) content));
            } else {
                textView.setText(content);
            }
        }
        TextView textView = dialog.findViewById(R.id.cancel);
        // 0 means no colour override; any other value is treated as a colour resource id and
        // resolved through the Activity's resources.
        if (model.cancelTextColor != 0) {
            textView.setTextColor(activity.getResources().getColor(model.cancelTextColor));
        }
        // A null or empty label hides that button. With both labels empty the dialog has no
        // buttons and can then only be closed through back, an outside tap, or the returned
        // Dialog.
        if (!TextUtils.isEmpty(model.cancel)) {
            textView.setText(model.cancel);
        } else {
            textView.setVisibility(View.GONE);
        }
        // Each button closes the dialog first and then runs its model function, if one is set.
        textView.setOnClickListener((v) -> {
            dialog.dismiss();
            if (model.cancelFunction != null) {
                model.cancelFunction.call();
            }
        });
        TextView confirm = dialog.findViewById(R.id.confirm);
        if (model.confirmTextColor != 0) {
            confirm.setTextColor(activity.getResources().getColor(model.confirmTextColor));
        }
        if (!TextUtils.isEmpty(model.confirm)) {
            confirm.setText(model.confirm);
        } else {
            confirm.setVisibility(View.GONE);
        }
        confirm.setOnClickListener((v) -> {
            dialog.dismiss();
            if (model.confirmFunction != null) {
                model.confirmFunction.call();
            }
        });
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Width is 85% of the display width, e.g. 1080 px gives 918 px.
        attributes.width = (int) (defaultDisplay.getWidth() * 0.85);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
        return dialog;
    }

    /**
     * 出现全局弹窗,到认证流程
     */
    public static Dialog showAuthNoticeDialog(Activity activity) {
        // Uses the text from Utils.authText() and receives the User captured by showAuthDialog as
        // o[0]. Status "2" opens AuthStatusActivity, "3" opens AuthActivity, and any other status
        // opens nothing. With no cancel callback, the second button just closes.
        return DialogUtils.showAuthDialog(activity, Utils.authText(), (o) -> {
            User selft = (User) o[0];
            if ("2".equals(selft.getStatus())) {
                AuthStatusActivity.start(activity);
            } else if ("3".equals(selft.getStatus())) {
                AuthActivity.start(activity);
            }
        }, null);
    }

    /**
     * 出现全局弹窗,到认证流程
     */
    public static Dialog showLoginNoticeDialog(Activity activity) {
        // Both buttons end by finishing the current activity. Confirm finishes it even when the
        // status is neither "2" nor "3"; cancel opens MainActivity first.
        return DialogUtils.showAuthDialog(activity, "您还未上传资料只能使用部分功能", (o) -> {
            User selft = (User) o[0];
            if ("2".equals(selft.getStatus())) {
                AuthStatusActivity.start(activity);
            } else if ("3".equals(selft.getStatus())) {
                AuthActivity.start(activity);
            }
            activity.finish();
        }, (o) -> {
            MainActivity.start(activity);
            activity.finish();
        });
    }

    /**
     * Returns null without a dialog when there is no stored user, or when the status is "4", which
     * shows an under-review toast instead. Every other status gets the upload prompt.
     */
    private static Dialog showAuthDialog(Activity activity, String message, CallbackZ confirmFunction, CallbackZ cancelFunction) {
        User selft = User.getSelf();
        if (selft == null) {
            return null;
        } else if ("4".equals(selft.getStatus())) {
            ToastHelper.showToast(activity, "资料审核中,请耐心等候...");
            return null;
        } else {
            DialogShowModel model = new DialogShowModel();
            model.content = message;
            model.confirm = "上传资料";
            // A colour resource id, which showNoticeNewDialog resolves with getColor.
            model.confirmTextColor = R.color.main_color;
            // Wraps the caller's CallbackZ so it receives the User fetched when the dialog opened;
            // a null callback makes the button only close.
            model.confirmFunction = () -> {
                if (confirmFunction != null) {
                    confirmFunction.call(selft);
                }
            };
            model.cancel = "继续体验";
            model.cancelTextColor = R.color.main_color;
            // The cancel callback is invoked with no arguments, unlike confirm.
            model.cancelFunction = () -> {
                if (cancelFunction != null) {
                    cancelFunction.call();
                }
            };
            return showNoticeNewDialog(activity, model);
        }
    }

    /**
     * Same user and status "4" guards as showAuthDialog, but authStatus is shown as the message
     * text and is not compared with any status code.
     */
    public static Dialog showAuthNoticeDialog(Activity activity, String authStatus) {
        User selft = User.getSelf();
        if (selft == null) {
            return null;
        } else if ("4".equals(selft.getStatus())) {
            ToastHelper.showToast(activity, "资料审核中,请耐心等候...");
            return null;
        } else {
            DialogShowModel model = new DialogShowModel();
            model.content = authStatus;
            model.confirm = "重新上传";
            model.confirmTextColor = R.color.main_color;
            model.confirmFunction = () -> {
                // The status is read when the button is tapped, from the User object fetched when
                // the dialog was built. Any status other than "2" or "3" makes the tap only close
                // the dialog.
                if ("2".equals(selft.getStatus())) {
                    AuthStatusActivity.start(activity);
                } else if ("3".equals(selft.getStatus())) {
                    AuthActivity.start(activity);
                }
            };
            // No cancelFunction is set, so this button only closes.
            model.cancel = "继续体验";
            model.cancelTextColor = R.color.main_color;
            return showNoticeNewDialog(activity, model);
        }
    }

    /**
     * No title and no highlight; goes through showNoticeDialog1, which makes the dialog
     * cancelable.
     */
    public static Dialog showNoticeDialog(Activity activity, String message, View.OnClickListener callBack) {
        return showNoticeDialog1(activity, null, message, null, callBack);
    }

    /**
     * Highlights each occurrence of highColorStr in message; no title.
     */
    public static Dialog showNoticeDialog(Activity activity, String message, String highColorStr, View.OnClickListener callBack) {
        return showNoticeDialog1(activity, null, message, highColorStr, callBack);
    }

    /**
     * Lets the caller decide whether back and outside taps can close the dialog.
     */
    public static Dialog showNoticeDialog(Activity activity, String message, boolean isCanCancel, View.OnClickListener callBack) {
        return showNoticeDialog1(activity, null, message, null, isCanCancel, callBack);
    }

    /**
     * Unlike the other overloads, this one builds the dialog_notice layout directly instead of
     * going through DialogShowModel, and passes the tapped button to callBack.
     */
    public static Dialog showNoticeDialog(Activity activity, String title, String message, String highColorStr, View.OnClickListener callBack) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_notice);
        if (title != null) {
            TextView title1 = (TextView) dialog.findViewById(R.id.dialogTitle);
            title1.setText(title);
        }
        if (message != null) {
            QMUISpanTouchFixTextView textView = (QMUISpanTouchFixTextView) dialog.findViewById(R.id.dialogContent);
            // Without a highlight the message is plain text. With one, each occurrence is wrapped
            // in a font tag and the whole message is parsed as HTML: "Pay 30 now" with "30"
            // becomes "Pay <font color='#F8B751'>30</font> now".
            if (highColorStr == null) {
                textView.setText(message);
            } else {
                textView.setText(Html.fromHtml(message.replace(highColorStr, "<font color='#F8B751'>" + highColorStr + "</font>")));
            }
        }
        // Cancel only closes; confirm closes and then calls callBack with the button view.
        dialog.findViewById(R.id.cancel).setOnClickListener((v) -> dialog.dismiss());
        dialog.findViewById(R.id.confirm).setOnClickListener((v) -> {
            dialog.dismiss();
            if (callBack != null) {
                callBack.onClick(v);
            }
        });
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.85);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
        return dialog;
    }

    /**
     * 特殊高亮
     */
    public static Dialog showNoticeDialog1(Activity activity, String title, String message, String highColorStr, View.OnClickListener callBack) {
        // Defaults to a cancelable dialog.
        return showNoticeDialog1(activity, title, message, highColorStr, true, callBack);
    }

    /**
     * Returns null for a missing or finishing Activity before any string work is done.
     */
    public static Dialog showNoticeDialog1(Activity activity, String title, String message, String highColorStr, boolean isCanCancel, View.OnClickListener callBack) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // A null or empty highlight leaves message untouched. A non-empty highlight needs a
        // non-null message, because replace is called on it.
        if (!TextUtils.isEmpty(highColorStr)) {
            message = message.replace(highColorStr, "<font color='#F8B751'>" + highColorStr + "</font>");
        }
        DialogShowModel model = new DialogShowModel();
        model.title = title;
        model.confirm = "确定";
        model.cancel = "取消";
        // content is always a String here, so showNoticeNewDialog parses it as HTML even without a
        // highlight; any '<' or '&' in the message is read as markup.
        model.content = message;
        model.isCanCancel = isCanCancel;
        // callBack receives null as its View, unlike the five-argument showNoticeDialog, which
        // passes the tapped button. The cancel button has no function and only closes.
        model.confirmFunction = () -> {
            if (callBack != null) {
                callBack.onClick(null);
            }
        };
        return showNoticeNewDialog(activity, model);
    }

    public static void showNewVersionDialog(Context context, CallbackZ callback, AppVersion data) {
        // Boolean.TRUE.equals treats a null isForce as not forced.
        final boolean force = Boolean.TRUE.equals(data.isForce());
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_new_version);
        final View close = dialog.findViewById(R.id.close);
        TextView content = (TextView) dialog.findViewById(R.id.content);
        TextView version = (TextView) dialog.findViewById(R.id.version);
        version.setText(data.getVersion() + "版本全新上线");
        content.setText(data.getVersionDesc());
        // The close button only closes; it is hidden further down when the update is locked.
        close.setOnClickListener((v) -> dialog.dismiss());
        Button button = (Button) dialog.findViewById(R.id.confirm);
        // Confirm does not close the dialog; the callback gets the Button itself as its only
        // argument and the dialog stays up while it runs.
        button.setOnClickListener((v) -> {
            if (callback != null) {
                callback.call(button);
            }
        });

        // the update can only be skipped when this build is newer than the forced max version
        // (read only for a forced update: a feature's minimum-version prompt carries none)
        boolean forceFlag = force && 558 <= Integer.parseInt(data.getForceMaxVersionCode());

        // Both conditions must hold for the dialog to lock. With force true, a forceMaxVersionCode
        // of 560 locks it and 557 leaves the close button. Once locked, the dialog cannot be
        // closed by back or an outside tap.
        if (force && forceFlag) {
            close.setEnabled(false);
            close.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        // context must be an Activity, because it is cast here to read the display size; width is
        // 80% of the display width.
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * 等待
     */
    public static Dialog showCheckDialog(Activity activity) {
        // Builds but does not show a blocking dialog: with both cancel flags off, back and outside
        // taps cannot close it. The caller must call show() and later dismiss().
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_loading);
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attr);
        return dialog;
    }

    /**
     * 分享下载链接
     */
    public static Dialog showShareQRDialog(Activity activity, String url) {
        // An empty url leaves the layout's own image in place; otherwise the image is loaded from
        // url with the same drawable as placeholder.
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_app_share);
        ImageView view = dialog.findViewById(R.id.image);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.load(view, url, R.mipmap.icon_dialog_share_qr);
        }
        // No buttons are wired, so the dialog closes only through back, an outside tap, or the
        // returned Dialog.
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.85);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
        return dialog;
    }

    public static Dialog showAddDialog(Activity mActivity) {
        // Not cancelable, so the close button and the add button are the only ways out.
        final Dialog dialog = new Dialog(mActivity, R.style.DialogTheme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_show_add);
        dialog.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Closes the dialog, opens AuthActivity and finishes the current activity, so back does
        // not return to it.
        dialog.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AuthActivity.start(mActivity);
                mActivity.finish();
            }
        });
        // The window wraps its content in both directions rather than taking a share of the screen
        // width.
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attr);
        dialog.show();
        return dialog;
    }

    /**
     * 拒绝原因
     */
    public static Dialog showRefuseDialog(Activity activity, View.OnClickListener listener) {
        // Reason picker: the text of the checked radio button is passed as the confirm view's tag.
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_refuse_consultation);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // One option must be checked: with none, getCheckedRadioButtonId() returns -1,
                    // the lookup finds no view, and reading its text throws. The dialog is already
                    // closed by then, and a null listener simply closes it.
                    RadioButton viewById = group.findViewById(group.getCheckedRadioButtonId());
                    v.setTag(viewById.getText().toString());
                    listener.onClick(v);
                }
            }
        });
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attr);
        dialog.show();
        return dialog;
    }

    /**
     * 结束服务原因
     */
    public static Dialog showEndDialog(Activity activity, View.OnClickListener listener) {
        // Same reason-picker flow as the refusal dialog with its own layout; one radio button must
        // be checked before confirm.
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_end_consultation);
        dialog.findViewById(R.id.cancel).setOnClickListener((v) -> dialog.dismiss());
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        dialog.findViewById(R.id.confirm).setOnClickListener((v) -> {
            dialog.dismiss();
            if (listener != null) {
                RadioButton viewById = group.findViewById(group.getCheckedRadioButtonId());
                v.setTag(viewById.getText().toString());
                listener.onClick(v);
            }
        });
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attr);
        dialog.show();
        return dialog;
    }

    /**
     * Same reason-picker flow, but sized to 80% of the display width instead of matching the
     * parent.
     */
    public static Dialog showEndRestorationDialog(Activity activity, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_end_restoration);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    RadioButton viewById = group.findViewById(group.getCheckedRadioButtonId());
                    v.setTag(viewById.getText().toString());
                    listener.onClick(v);
                }
            }
        });
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
        return dialog;
    }

    /**
     * 结束服务中用户拒绝(客服)
     */
    public static Dialog consultationNegativeDialog(Activity activity, View.OnClickListener listener) {
        // Same reason-picker flow at 80% width; confirm closes first, then passes the checked
        // option's text as the tag.
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_consultation_negative);
        dialog.findViewById(R.id.cancel).setOnClickListener((v) -> dialog.dismiss());
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        dialog.findViewById(R.id.confirm).setOnClickListener((v) -> {
            dialog.dismiss();
            if (listener != null) {
                RadioButton viewById = group.findViewById(group.getCheckedRadioButtonId());
                v.setTag(viewById.getText().toString());
                listener.onClick(v);
            }
        });
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
        return dialog;
    }

    /**
     * 完成服务原因
     */
    public static Dialog showFinishDialog(Activity activity, View.OnClickListener listener) {
        // Same reason-picker flow with a full-width window.
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_finish_consultation);
        dialog.findViewById(R.id.cancel).setOnClickListener((v) -> dialog.dismiss());
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        dialog.findViewById(R.id.confirm).setOnClickListener((v) -> {
            dialog.dismiss();
            if (listener != null) {
                RadioButton viewById = group.findViewById(group.getCheckedRadioButtonId());
                v.setTag(viewById.getText().toString());
                listener.onClick(v);
            }
        });
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attr);
        dialog.show();
        return dialog;
    }

    /**
     * 输入电话号码
     */
    public static Dialog showInputPhoneDialog(Activity activity, View.OnClickListener listener) {
        // Only emptiness is checked: any non-blank trimmed text is accepted, with no check on its
        // format.
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_input_phone);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        EditText viewById = (EditText) dialog.findViewById(R.id.input);
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input of only spaces trims to empty and is rejected with a toast while the
                // dialog stays open.
                String s = viewById.getText().toString().trim();
                if (s.length() <= 0) {
                    Utils.showToast("请输入电话号码");
                    return;
                }
                // Closes before calling back; with a null listener the number is dropped.
                dialog.dismiss();
                if (listener != null) {
                    v.setTag(s);
                    listener.onClick(v);
                }
            }
        });
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attr);
        dialog.show();
        return dialog;
    }

    /**
     * 底部弹出框
     */
    public static void authShowBottomSheet(final Context context, String title, int layoutId) {
        // Inflates the caller's layoutId. It must contain a title TextView; the close and ok views
        // are optional and, when present, just close the sheet.
        View dialogView = View.inflate(context, layoutId, null);

        View btnCancel = dialogView.findViewById(R.id.close);
        View closeView = dialogView.findViewById(R.id.ok);
        TextView titleView = dialogView.findViewById(R.id.title);
        titleView.setText(title);
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.MyBottomSheetDialog1);


        if (btnCancel != null) {
            btnCancel.setOnClickListener(v -> dialog.dismiss());
        }
        if (closeView != null) {
            closeView.setOnClickListener(v -> dialog.dismiss());
        }

        dialog.setContentView(dialogView);

        // The state is set after show() so the sheet opens fully expanded instead of at its peek
        // height.
        dialog.show();
        BottomSheetBehavior behavior = dialog.getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    /**
     * Error sheet with a fixed layout; the contact button starts a call to support through
     * IntentHelper and leaves the sheet open.
     */
    public static void errorDialogBottomSheet(final Activity activity, String title) {
        View dialogView = View.inflate(activity, R.layout.layout_dialog_bottom_auth_error_info, null);

        View btnCancel = dialogView.findViewById(R.id.close);
        View closeView = dialogView.findViewById(R.id.ok);
        TextView contact_service = dialogView.findViewById(R.id.contact_service);
        TextView titleView = dialogView.findViewById(R.id.title);
        titleView.setText(title);
        final BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.MyBottomSheetDialog1);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(v -> dialog.dismiss());
        }
        if (closeView != null) {
            closeView.setOnClickListener(v -> dialog.dismiss());
        }
        if (contact_service != null) {
            contact_service.setOnClickListener(v -> {
                IntentHelper.callService(activity);
            });
        }

        dialog.setContentView(dialogView);

        dialog.show();
        BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // With skipCollapsed, dragging down hides the sheet instead of stopping at the collapsed
        // height.
        behavior.setSkipCollapsed(true);
    }

    /***
     *@description: 常规底部弹框
     *
     */
    public static BottomSheetDialog showBottomSheetComm(Context context, View view1) {
        // Default bottom-sheet theme, opened expanded; the caller holds the returned sheet to
        // close it.
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view1);
        dialog.show();
        BottomSheetBehavior behavior = dialog.getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        return dialog;
    }

    /***
     *@description: 常规底部弹框,拖动时保持展开
     *
     */
    public static BottomSheetDialog showBottomSheetNOScroll(Context context, View view1) {
        // Each time a drag starts, the state is pushed back to expanded, so the user cannot drag
        // the sheet down. setBottomSheetCallback replaces any callback set before.
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.MyBottomSheetDialog1);
        dialog.setContentView(view1);
        dialog.show();
        final BottomSheetBehavior behavior = dialog.getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        return dialog;
    }

    /***
     *@description: 常规底部弹框(透明)
     *
     */
    public static BottomSheetDialog showBottomSheetCommTransparent(Context context, View view1) {
        // Same as showBottomSheetComm but with the MyBottomSheetDialog theme.
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.MyBottomSheetDialog);
        dialog.setContentView(view1);
        dialog.show();
        BottomSheetBehavior behavior = dialog.getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        return dialog;
    }

    public static void showIMNoticeDialog(Context mContext, DialogShowModel model, String orderNum) {
        // Not a Dialog: starts NMDialogActivity with the model and order number, so the notice
        // lives in its own activity.
        NMDialogActivity.start(mContext, model, orderNum);
    }

    public static void showIMNoticeLiveDialog(Context mContext, DialogShowModel model, String orderNum) {
        // Live variant, started through NMLiveDialogActivity.startLive with the same arguments.
        NMLiveDialogActivity.startLive(mContext, model, orderNum);
    }

    /**
     * 输入邮箱
     */
    public static void showEmailDialog(Activity activity, CallbackZ callbackZ) {
        // Nothing is shown for a missing or finishing Activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_notice_email);
        TextView cancel = dialog.findViewById(R.id.cancel);
        EditText emailAddress = dialog.findViewById(R.id.emailAddress);
        cancel.setOnClickListener((v) -> dialog.dismiss());
        TextView confirm = dialog.findViewById(R.id.confirm);
        confirm.setOnClickListener((v) -> {
            // With a null callbackZ, confirm does nothing and the dialog stays.
            if (callbackZ != null) {
                String s = emailAddress.getText().toString().trim();
                // Empty input and input failing Utils.isEmail each show their own toast and keep
                // the dialog open; only a valid address closes it and is passed to callbackZ.
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(activity, "您还未输入电子邮箱", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Utils.isEmail(s)) {
                    dialog.dismiss();
                    callbackZ.call(s);
                } else {
                    Toast.makeText(activity, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.85);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * Sends the edited number to the server and reports it back only when the server accepts it.
     */
    public static void showEditVirtualPhoneDialog(Activity context, CallbackZ callbackZ) {
        if (context == null || context.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_edit_virtual_phone);
        TextView cancel = dialog.findViewById(R.id.cancel);
        EditText etPhone = dialog.findViewById(R.id.editVirtualPhone);

        cancel.setOnClickListener((v) -> dialog.dismiss());
        TextView confirm = dialog.findViewById(R.id.confirm);
        confirm.setOnClickListener((v) -> {

            // The trimmed text is sent as is, including when it is empty.
            String phone = etPhone.getText().toString().trim();

            // Progress is shown through Utils.createProgress(context) while the request runs;
            // callbackZ is called with the number only when the parsed responseCode is 0.
            ApiService.updateDoctorCall(User.getSelf().getId(), phone, new ProgressDialogCallBack<String>(Utils.createProgress(context)) {
                @Override
                public void onSuccess(String jsonString) {
                    if (Utils.parseResponseResult(jsonString).getResponseCode() == 0) {
                        callbackZ.call(phone);
                    }
                }
            });
            // The dialog closes right after the request starts, without waiting for the response,
            // so a rejected number gives no feedback from this dialog.
            dialog.dismiss();

        });

        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.85);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * 会话端报告响应
     */
    public static void showConclusionNoticeDialog(Activity activity, PushNotification notice, CallbackZ callbackZ) {
        // Report notice: the title comes from getReportMsg() and the body from getContent().
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_conclusion);
        final View close = dialog.findViewById(R.id.close);
        TextView title = dialog.findViewById(R.id.title);
        TextView content = dialog.findViewById(R.id.content);
        close.setOnClickListener((v) -> dialog.dismiss());
        Button button = (Button) dialog.findViewById(R.id.confirm);
        // Closes first, then passes the Button to callbackZ if one is given.
        button.setOnClickListener((v) -> {
            dialog.dismiss();
            if (callbackZ != null) {
                callbackZ.call(button);
            }
        });
        title.setText(notice.getReportMsg());
        content.setText(notice.getContent());

        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * 确认结束服务(会诊专用）
     */
    public static Dialog showEndConsultInfo(Activity activity) {
        // Only the cancel button is wired; the returned Dialog lets the caller add actions or
        // close it.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_end_consultinfo);
        final TextView cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.85);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();

        return dialog;
    }

    /**
     * Information-only dialog; cancel closes it, and the 85% width matches the other notices.
     */
    public static void showOtherInfoDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_show_other_info);
        final TextView cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.85);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();

    }

    /**
     * 团队消息通知
     */
    public static void showTeamNoticeDialog(Activity activity, PushNotification notice, CallbackZ callbackZ) {
        // A single button and no close control; with the default cancel flags, back and outside
        // taps can still close it.
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_team_notice);
        TextView content = dialog.findViewById(R.id.content);
        Button button = (Button) dialog.findViewById(R.id.confirm);
        button.setOnClickListener((v) -> {
            dialog.dismiss();
            if (callbackZ != null) {
                callbackZ.call(button);
            }
        });
        content.setText(notice.getPushcontent());
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * 分享问卷二维码或者分享问卷(线上问诊)
     */
    public static void showShareSurvey(Activity activity, SurveyModel drugDetial) {
        // Builds a survey card with the user's profile, the survey title and a QR code, and lets
        // the card be saved or shared as an image.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_show_survey);

        final ConstraintLayout clSurveyView = dialog.findViewById(R.id.clSurveyView);
        final QMUIRoundLinearLayout llTabSaveLocal = dialog.findViewById(R.id.llTabSaveLocal);
        final QMUIRoundLinearLayout llTabShare = dialog.findViewById(R.id.llTabShare);
        ImageView doctorIcon = dialog.findViewById(R.id.avatar);
        TextView tvName = dialog.findViewById(R.id.name);
        TextView jobTitle = dialog.findViewById(R.id.role);
        TextView tvDeptInfo = dialog.findViewById(R.id.tvHosp);
        TextView tvSurveyTitle = dialog.findViewById(R.id.title);
        TextView tvDesc = dialog.findViewById(R.id.content);
        ImageView ivDialogClose = dialog.findViewById(R.id.closeView);

        // The stored user is used without a null check here, so one must be signed in before this
        // is called.
        User selft = User.getSelf();
        UserMedicalInfo medicalInfo = selft.getUserMedicalInfo();
        tvName.setText(selft.getRealName());
        // The role is shown first and replaced by the job title when medical info exists.
        jobTitle.setText(selft.getRole());
        if (medicalInfo != null){
            jobTitle.setText(selft.getUserMedicalInfo().getJobTitle());
        }
        if (selft.getUserMedicalOrg() != null && selft.getUserMedicalOrg().getYznHosp() != null) {
            // Whenever a hospital is present, the department is read as well, so getYznHospDept()
            // must then be non-null; the two are joined with "·".
            tvDeptInfo.setText(selft.getUserMedicalOrg().getYznHosp().getHospName() + "·" + selft.getUserMedicalOrg().getYznHospDept().getDeptName());
        }
        // SurveyModel's drug name and remark are used as the survey title and description.
        tvSurveyTitle.setText(drugDetial.getDrugName());
        tvDesc.setText(drugDetial.getRemark());

        llTabSaveLocal.setOnClickListener(v -> {
            dialog.dismiss();
            // Saves clSurveyView under a name made of a fixed prefix plus TimeUtils.formatToday(),
            // so saves on the same day get the same base name.
            IntentHelper.savePic(clSurveyView, "量表分享_" + TimeUtils.formatToday());

        });

        llTabShare.setOnClickListener(v -> {
            dialog.dismiss();
            final Bitmap bitmap = QMUIDrawableHelper.createBitmapFromView(clSurveyView);
            IntentHelper.sharePicToWxDialog(activity, bitmap);
        });

        ivDialogClose.setOnClickListener(v -> dialog.dismiss());

        ImageLoader.loadSelfAvatar(doctorIcon);
        ImageView qrCodeImage = dialog.findViewById(R.id.qrCode);
        final int width = AutoSizeUtils.dp2px(activity, 80);
        // The QR text is QR_CODE_URL + "/serviceId_" + survey id + "&doctorId=" + user id +
        // "&type=androidShare": survey 12 and user 34 give QR_CODE_URL +
        // "/serviceId_12&doctorId=34&type=androidShare". Its size is 80 dp in pixels.
        qrCodeImage.setImageBitmap(QRCodeUtil.createQRCodeBitmap(Api.QR_CODE_URL + "/serviceId_" + drugDetial.getId() + "&doctorId=" + selft.getId() + "&type=androidShare", width, width));

        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Width is 90% of the display width, wider than most dialogs here.
        attributes.width = (int) (defaultDisplay.getWidth() * 0.9);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * 分享药品二维码
     */
    public static void showShareFamilyDoctor(Activity activity, FamilyDoctorModel data) {
        // Full-screen share card for a FamilyDoctorModel, with save, two share targets and a link
        // to DrugShareActivity; a stored user is required.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_show_family_doctor);

        ImageView doctorIcon = dialog.findViewById(R.id.avatar);
        TextView tvName = dialog.findViewById(R.id.name);
        TextView jobTitle = dialog.findViewById(R.id.role);
        TextView tvHosp = dialog.findViewById(R.id.tvHosp);
        TextView tvDept = dialog.findViewById(R.id.department);
        TextView drugName = dialog.findViewById(R.id.tvDrugName);
        TextView content = dialog.findViewById(R.id.contentText);
        View topView = dialog.findViewById(R.id.topView);
        TextView cancel = dialog.findViewById(R.id.cancel);
        View sessionView = dialog.findViewById(R.id.ll_session);
        View timeLineView = dialog.findViewById(R.id.ll_time_line);
        View downView = dialog.findViewById(R.id.ll_image_download);
        View shareDoctorView = dialog.findViewById(R.id.ll_image_doctor);

        User selft = User.getSelf();
        UserMedicalInfo medicalInfo = selft.getUserMedicalInfo();
        String name = selft.getRealName();
        // Names longer than 4 characters are cut to 4 plus "...": a 6-character name shows its
        // first 4, while a 4-character name stays whole. getRealName() must not be null.
        if (name.length() > 4) {
            name = name.substring(0, 4) + "...";
        }
        tvName.setText(name);
        jobTitle.setText(selft.getRole());
        if (medicalInfo != null)
            jobTitle.setText(selft.getUserMedicalInfo().getJobTitle());
        // A hospital present means the department is read too, so getYznHospDept() must be
        // non-null then.
        if (selft.getUserMedicalOrg() != null && selft.getUserMedicalOrg().getYznHosp() != null) {
            String hosp = selft.getUserMedicalOrg().getYznHosp().getHospName();
            String dept = selft.getUserMedicalOrg().getYznHospDept().getDeptName();
            tvHosp.setText(hosp);
            tvDept.setText(dept);
        }
        drugName.setText(data.drugName);
        content.setText(data.remark);

        // Deferred with post so the line count reflects real layout: before layout getLineCount()
        // is 0. One line is centred and two or more are left-aligned.
        drugName.post(() -> {
            if(drugName.getLineCount()<2){
                drugName.setGravity(Gravity.CENTER_HORIZONTAL);
            }else {
                drugName.setGravity(Gravity.START);
            }
        });



        // Captures topView, not the whole dialog, and saves it with a ".jpg" name built from
        // today's date.
        downView.setOnClickListener(v -> {
            dialog.dismiss();
            String fileName = "量表分享_" + TimeUtils.formatToday()+".jpg";
            Bitmap bitmap = BitmapHelper.getBitmapFromView(topView);
            IntentHelper.savePic(activity, bitmap, fileName);
        });

        // The session button passes true and the timeline button false to sharePicToWxPath; that
        // flag is the only difference between them.
        sessionView.setOnClickListener(v -> {
            dialog.dismiss();
            final Bitmap bitmap = BitmapHelper.getBitmapFromView(topView);
            IntentHelper.sharePicToWxPath(activity, true, bitmap);
        });

        timeLineView.setOnClickListener(v -> {
            dialog.dismiss();

            final Bitmap bitmap = BitmapHelper.getBitmapFromView(topView);
            IntentHelper.sharePicToWxPath(activity, false, bitmap);
        });

        // Closes and opens DrugShareActivity with the same data.
        shareDoctorView.setOnClickListener(v -> {
            dialog.dismiss();
            DrugShareActivity.start(activity, data);
        });
        cancel.setOnClickListener(v -> dialog.dismiss());

        ImageLoader.loadSelfAvatar(doctorIcon);
        ImageView qrCodeImage = dialog.findViewById(R.id.qrCode);
        // The QR text uses "/familyServerId_" with data.id and the user id, drawn at a fixed 256
        // pixels with no dp conversion.
        qrCodeImage.setImageBitmap(QRCodeUtil.createQRCodeBitmap(Api.QR_CODE_URL + "/familyServerId_" + data.id + "&doctorId=" + selft.getId() + "&type=androidShare", 256, 256));

        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The window takes the whole display width and height.
        attributes.width = defaultDisplay.getWidth();
        attributes.height = defaultDisplay.getHeight();
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * 协助会诊二维码分享
     */
    public static void showShareFamilyDoctorNew(Activity activity, FamilyDoctorModel data, DrugShareData shareData) {
        // Variant of the family-doctor card that adds the assisting doctor's details and takes the
        // QR text from shareData; it has no DrugShareActivity button.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_show_family_doctor_new);

        ImageView doctorIcon = dialog.findViewById(R.id.avatar);
        TextView tvName = dialog.findViewById(R.id.name);
        TextView jobTitle = dialog.findViewById(R.id.role);
        TextView tvHosp = dialog.findViewById(R.id.tvHosp);
        TextView tvDept = dialog.findViewById(R.id.department);
        TextView tvDrugName = dialog.findViewById(R.id.tvDrugName);
        TextView content = dialog.findViewById(R.id.contentText);
        View topView = dialog.findViewById(R.id.topView);
        TextView cancel = dialog.findViewById(R.id.cancel);
        View sessionView = dialog.findViewById(R.id.ll_session);
        View timeLineView = dialog.findViewById(R.id.ll_time_line);
        View downView = dialog.findViewById(R.id.ll_image_download);
        TextView assistMedicalName = dialog.findViewById(R.id.assistMedicalName);
        TextView assistMedicalInfo = dialog.findViewById(R.id.assistMedicalInfo);
        // Builds "[ 协助人：" + name + " ]" and job title + two spaces + department. Java string
        // concatenation turns a null part into the text "null".
        String text = "[ 协助人："+shareData.getAssistMedicalName() +" ]";
        String info = shareData.getAssistMedicalJobTitle()+"  "+shareData.getAssistMedicalDeptName();
        assistMedicalName.setText(text);
        assistMedicalInfo.setText(info);

        User selft = User.getSelf();
        UserMedicalInfo medicalInfo = selft.getUserMedicalInfo();
        String name = selft.getRealName();
        // Same 4-character cut as the first card: longer names keep 4 characters plus "...".
        if (name.length() > 4) {
            name = name.substring(0, 4) + "...";
        }
        tvName.setText(name);
        jobTitle.setText(selft.getRole());
        if (medicalInfo != null)
            jobTitle.setText(selft.getUserMedicalInfo().getJobTitle());
        if (selft.getUserMedicalOrg() != null && selft.getUserMedicalOrg().getYznHosp() != null) {
            String hosp = selft.getUserMedicalOrg().getYznHosp().getHospName();
            String dept = selft.getUserMedicalOrg().getYznHospDept().getDeptName();
            tvHosp.setText(hosp);
            tvDept.setText(dept);
        }
        tvDrugName.setText(data.drugName);
        content.setText(data.remark);

        // Runs after layout so the wrap count is known; wrapped titles align to the start.
        tvDrugName.post(() -> {
            if(tvDrugName.getLineCount()<2){
                tvDrugName.setGravity(Gravity.CENTER_HORIZONTAL);
            }else {
                tvDrugName.setGravity(Gravity.START);
            }
        });



        downView.setOnClickListener(v -> {
            dialog.dismiss();
            String fileName = "量表分享_" + TimeUtils.formatToday()+".jpg";
            Bitmap bitmap = BitmapHelper.getBitmapFromView(topView);
            IntentHelper.savePic(activity, bitmap, fileName);
        });

        sessionView.setOnClickListener(v -> {
            dialog.dismiss();
            final Bitmap bitmap = BitmapHelper.getBitmapFromView(topView);
            IntentHelper.sharePicToWxPath(activity, true, bitmap);
        });

        timeLineView.setOnClickListener(v -> {
            dialog.dismiss();

            final Bitmap bitmap = BitmapHelper.getBitmapFromView(topView);
            IntentHelper.sharePicToWxPath(activity, false, bitmap);
        });


        cancel.setOnClickListener(v -> dialog.dismiss());

        ImageLoader.loadSelfAvatar(doctorIcon);
        ImageView qrCodeImage = dialog.findViewById(R.id.qrCode);
        // The QR code encodes shareData.getShareUrl() unchanged at a fixed 270 pixels.
        qrCodeImage.setImageBitmap(QRCodeUtil.createQRCodeBitmap(shareData.getShareUrl(), 270, 270));

        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Full-screen window, like the first card.
        attributes.width = defaultDisplay.getWidth();
        attributes.height = defaultDisplay.getHeight();
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    public static void showSaveTemplate(Activity ActivityName , CallbackZ callbackZ) {
        // Confirm neither validates nor closes: callbackZ gets the trimmed name, possibly empty,
        // plus the Dialog, and decides when to dismiss it.
        final Dialog dialog = new Dialog(ActivityName, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_save_template);
        final EditText tName = dialog.findViewById(R.id.tName);
        View viewById = dialog.findViewById(R.id.ok);
        viewById.setOnClickListener(v -> {
            if (callbackZ != null) {
                callbackZ.call(tName.getText().toString().trim(),dialog);
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(v->{
            dialog.dismiss();
        });
        setWindowWidth(ActivityName, dialog, 0.8f);
        dialog.show();
    }


    /**
     * 短信分享
     */
    public static void smsShare(Activity ActivityName , CallbackZ callbackZ) {
        // SMS form: only the phone number is validated, first for emptiness and then with
        // Utils.isMobilePhone; name and content may be empty.
        final Dialog dialog = new Dialog(ActivityName, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_sms_share);
        final EditText tName = dialog.findViewById(R.id.tName);
        final EditText tPhone = dialog.findViewById(R.id.tPhone);
        final EditText tContent = dialog.findViewById(R.id.tContent);
        View viewById = dialog.findViewById(R.id.ok);
        viewById.setOnClickListener(v -> {
            if (callbackZ != null) {
                String name = tName.getText().toString().trim();
                String phone = tPhone.getText().toString().trim();
                String content = tContent.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    Utils.toast("请输入手机号码");
                    return;
                }if (!Utils.isMobilePhone(phone)){
                    Utils.toast("请输入合法手机号码");
                    return;
                }
                // After a valid number the dialog closes and callbackZ gets name, phone and
                // content in that order; a null callbackZ makes confirm do nothing.
                dialog.dismiss();
                callbackZ.call(name,phone,content);
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(v->{
            dialog.dismiss();
        });
        setWindowWidth(ActivityName, dialog, 0.8f);
        dialog.show();
    }

    /**
     * Sets the window width to a fraction v of the display width in pixels, e.g. 0.8 on 1080 px
     * gives 864 px. Callers here apply it after setContentView and before show().
     */
    public static void setWindowWidth(Activity ActivityName, Dialog dialog, float v) {
        Display defaultDisplay = ActivityName.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * v);
        dialog.getWindow().setAttributes(attributes);
    }

    /**
     * 参会邀请弹窗
     */
    public static void meetingInvite(Activity activity,String link, String topic) {
        // A null link or topic leaves the layout's own text; a topic is shown after a fixed
        // prefix.
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_meeting_invite);
        TextView title = dialog.findViewById(R.id.title);
        TextView linkView = dialog.findViewById(R.id.link);
        if (link != null){
            linkView.setText(link);
        }
        if (topic !=null){
            title.setText("会议主题："+topic);

        }
        TextView copyLink = dialog.findViewById(R.id.copyLinkBtn);
        // Closes and copies link to the clipboard; any exception from either step is only printed.
        copyLink.setOnClickListener((v) -> {
            try {
                dialog.dismiss();
                IntentHelper.putTextIntoClip(activity,link);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * Status picker that reports through callBack: 1 for offline, 2 for online, or 3 plus the
     * tenant id of the tapped list row.
     */
    public static Dialog selectDoctorStatus(Activity mActivity,Boolean isOnLine, List<TenantModel> tenants, CallbackZ callBack){
        Dialog mDialog = new Dialog(mActivity, R.style.DialogTheme);
        mDialog.setContentView(R.layout.dialog_select_doctor_status);
        final LinearLayout ll_offline = mDialog.findViewById(R.id.ll_offline);
        final LinearLayout ll_online = mDialog.findViewById(R.id.ll_online);
        final View closeView = mDialog.findViewById(R.id.closeView);
        final View tenantView = mDialog.findViewById(R.id.tenantView);
        final RecyclerView recyclerView = mDialog.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new SpacingDecoration(0, AutoSizeUtils.dp2px(mActivity, 15), false));
        final TenantListAdapter tenantListAdapter = new TenantListAdapter();

        // The tapped row's tenant id is read from the adapter at click time, after the dialog is
        // closed.
        tenantListAdapter.setOnItemClickListener((adapter, view, position) -> {
            dismiss(mDialog);
            callBack.call(3, tenantListAdapter.getItem(position).getTenantId());
        });
        recyclerView.setAdapter(tenantListAdapter);
        tenantListAdapter.setNewData(tenants);

        // The tenant list is shown only for two or more tenants, so 0 or 1 hides it. tenants must
        // be non-null.
        tenantView.setVisibility(tenants.size() <= 1 ? View.GONE : View.VISIBLE);
        // isOnLine is unboxed here, so a null Boolean throws; it marks the current choice.
        ll_offline.setSelected(!isOnLine);
        ll_online.setSelected(isOnLine);
        ll_offline.setOnClickListener(v -> {
            // The selection is switched before closing, so the new choice only shows for an
            // instant before the callback runs.
            v.setSelected(true);
            ll_online.setSelected(false);

           dismiss(mDialog);
           callBack.call(1);
        });
        ll_online.setOnClickListener(v -> {
            v.setSelected(true);
            ll_offline.setSelected(false);

            dismiss(mDialog);
            callBack.call(2);

        });
        closeView.setOnClickListener(v -> dismiss(mDialog));

        Display defaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        mDialog.getWindow().setAttributes(attributes);
        mDialog.show();
        return mDialog;
    }

    /**
     * Any exception thrown while dismissing is printed and swallowed, so callers always go on to
     * their callback.
     */
    private static void dismiss(Dialog mDialog) {
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a refusal reason of at most 20 characters and passes it to callbackZ, which must be
     * non-null.
     */
    public static void rejectRefundDialog(Activity mActivity, CallbackZ callbackZ) {
        final Dialog dialog = new Dialog(mActivity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_reject_refund);
        final EditText editText = (EditText) dialog.findViewById(R.id.etRefundReason);

        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Changing s here runs this watcher again, as does setText, so a 25-character
                // paste is cut one character at a time from the end down to 20, showing a toast at
                // each step.
                int length = s.length();
                if (length > 20){
                    s.delete(length-1,length);
                    editText.setText(s);
                    editText.setSelection(s.length());
                    Utils.toast("最多输入20个字");
                }

            }
        });

        final TextView confirm = (TextView) dialog.findViewById(R.id.tvConfirm);
        confirm.setOnClickListener((v) -> {
            // A blank reason shows a toast and keeps the dialog open; otherwise it closes and the
            // trimmed reason is passed on.
            String rejectReason = editText.getText().toString().trim();
            if (TextUtils.isEmpty(rejectReason)) {
                Utils.toast("请输入拒绝理由");
                return;
            }
            dialog.dismiss();
            callbackZ.call(rejectReason);

        });

        dialog.findViewById(R.id.cancelBtn).setOnClickListener(v -> dialog.dismiss());

        setWindowWidth(mActivity, dialog, 0.8f);
        dialog.show();
    }

    public static Dialog showOtherAuthDialog(Activity context, CallbackZ cb) {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_other_auth);
        // The name field uses the etRefundReason id in this layout.
        final EditText etName = dialog.findViewById(R.id.etRefundReason);
        final EditText etIdCard = dialog.findViewById(R.id.etIdCard);

        final TextView confirm = (TextView) dialog.findViewById(R.id.tvConfirm);
        // Only emptiness is checked, name before ID number; confirm never closes the dialog, and
        // cb gets name and ID number while the caller holds the returned Dialog.
        confirm.setOnClickListener((v) -> {

            String name = etName.getText().toString().trim();
            String idCard = etIdCard.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Utils.toast("请输入姓名");
                return;
            }
            if (TextUtils.isEmpty(idCard)) {
                Utils.toast("请输入身份证号码");
                return;
            }
            cb.call(name,idCard);

        });

        dialog.findViewById(R.id.cancelBtn).setOnClickListener(v -> dialog.dismiss());

        setWindowWidth(context, dialog, 0.8f);
        dialog.show();
        return dialog;
    }

    public static Dialog showPolicyDialog(Activity activity,CallbackZ cb) {
        // Not cancelable: back and outside taps do nothing, and cancelBtn is the only way out.
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_policy);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Closes, then calls cb with no arguments; cb must be non-null.
        dialog.findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            dialog.dismiss();
            cb.call();
        });
        setWindowWidth(activity, dialog, 0.8f);
        dialog.show();
        return dialog;
    }


    /**
     * Agreement dialog whose confirm button counts down from about six seconds before it accepts
     * taps.
     */
    public static Dialog showWebProtocolDialog(Activity activity,CallbackZ cb) {
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_web_protocol);

        final TextView confirm = dialog.findViewById(R.id.tvConfirm);
        // the agree button only accepts clicks once the countdown has finished
        CountDownTimer timer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: 5987 ms shows "同意（5s）". On a tick under one
                // second the value is 0, so the text becomes "同意" and turns to the main colour.
                long leftTime = millisUntilFinished / 1000;
                if (leftTime > 0) {
                    confirm.setText("同意（" + leftTime + "s）");
                }
                else {
                    confirm.setText("同意");
                    confirm.setTextColor(activity.getResources().getColor(R.color.main_color));
                }
            }

            @Override
            public void onFinish() {
                // onFinish sets only the text, so the colour change comes from the zero-second
                // tick alone.
                confirm.setText("同意");
            }
        };

        try {
            dialog.findViewById(R.id.cancelBtn).setOnClickListener(v -> {
                dialog.dismiss();
            });

            // Cancels the timer on any dismissal, so no tick updates the views after the dialog is
            // gone.
            dialog.setOnDismissListener(dialog1 -> {
                timer.cancel();
            });

            // The check compares the current label with "同意", so taps during the countdown are
            // ignored. A valid tap calls cb and stops the timer but leaves the dialog open; the
            // caller can close it with the returned Dialog.
            confirm.setOnClickListener((v) -> {
                if(confirm.getText().equals("同意")){
                    cb.call();
                    timer.cancel();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The countdown starts before the dialog is shown, so the first seconds may pass before it
        // appears.
        timer.start();

        WebView webView = (WebView) dialog.findViewById(R.id.webView);
        // Loads a fixed remote agreement page into the dialog's web view.
        webView.loadUrl("https://agreement.example/base/employment_agreement.html");
        setWindowWidth(activity, dialog, 0.8f);
        dialog.show();
        return dialog;
    }

}
