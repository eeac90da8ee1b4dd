/*
 * Static helpers that load images into ImageViews through Glide, each request starting from the
 * application context returned by DApplication.getContext(). Most methods build a RequestOptions
 * set and pass a String URL, Uri or resource id to Glide.with(...).load(...).into(view). The
 * avatar helpers pick a default drawable from a sex code and hand off to the private loadImage.
 * That method asks getRequestOptions for circle-cropped or plain options with a 5000 ms timeout.
 * It then loads the URL or, when the URL is empty, the default drawable itself. intoCall adds a
 * listener that reports the outcome to a callback as a string.
 */
package com.dalritix.doctor_hepler.common;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalritix.doctor_hepler.DApplication;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalInfo;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ImageLoader {
    /**
     * Shows R.mipmap.load_image_err only after a failed load; no placeholder is set while loading.
     */
    public static  void into(ImageView imageView, String url) {
        Glide.with(DApplication.getContext())
                .load(url)
                .error(R.mipmap.load_image_err)
                .into(imageView);
    }

    /**
     * Sets no placeholder, fallback or error image, so nothing is substituted for a failed or null
     * URL.
     */
    public static  void load(ImageView imageView, String url) {
        Glide.with(DApplication.getContext())
                .load(url)
                .into(imageView);
    }

    public static  void load(ImageView imageView, Uri uri) {
        Glide.with(DApplication.getContext())
                .load(uri)
                .into(imageView);
    }

    public static  void load(ImageView imageView, int drawable) {
        Glide.with(DApplication.getContext())
                .load(drawable)
                .into(imageView);
    }

    /**
     * One resource serves three roles: placeholder while loading, fallback when the URL is null,
     * and error image when the load fails.
     */
    public static  void load(ImageView imageView, String url, int drawable) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(drawable)
                .fallback(drawable)
                .error(drawable);
        Glide.with(DApplication.getContext())
                .load(url).apply(requestOptions)
                .into(imageView);
    }

    /**
     * Uses R.mipmap.avatar as placeholder, fallback and error image, with no crop.
     */
    public static  void loadImage(ImageView imageView, String url) {
        load(imageView,url, R.mipmap.avatar);
    }


    /**
     * Circle-crops the result, with R.mipmap.avatar as every substitute image and the 5000 ms
     * timeout from getRequestOptions.
     */
    public static  void loadImageCircle(ImageView imageView, String url) {
        RequestOptions requestOptions =
                getRequestOptions(R.mipmap.avatar, true);
        Glide.with(DApplication.getContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * The drawable argument is not an image: dp2px turns it into the corner radius in pixels, so 8
     * at a density of 2 gives 16 px corners. The substitute images are fixed to
     * R.mipmap.icon_error.
     */
    public static  void loadImageRound(@NonNull ImageView imageView, String url,
                                       @DrawableRes int drawable) {
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(AutoSizeUtils.dp2px(imageView.getContext(), drawable)))
                .placeholder(R.mipmap.icon_error)
                .fallback(R.mipmap.icon_error)
                .error(R.mipmap.icon_error);
        Glide.with(DApplication.getContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Same rounded-corner handling as the String overload, but the source is a Uri.
     */
    public static  void loadImageRound(@NonNull ImageView imageView, Uri url,
                                       @DrawableRes int drawable) {
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(AutoSizeUtils.dp2px(imageView.getContext(), drawable)))
                .placeholder(R.mipmap.icon_error)
                .fallback(R.mipmap.icon_error)
                .error(R.mipmap.icon_error);
        Glide.with(DApplication.getContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    /**
     * Here id supplies the placeholder, fallback and error image, while drawable is the corner
     * radius in dp, converted by dp2px.
     */
    public static  void loadImageRound(@NonNull ImageView imageView,String url,
                                       @DrawableRes int id,int drawable) {
        RequestOptions requestOptions = new RequestOptions()
                .transform( new RoundedCorners(AutoSizeUtils.dp2px(imageView.getContext(), drawable)))
                .placeholder(id)
                .fallback(id)
                .error(id);
        Glide.with(DApplication.getContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    /**
     * Like the two-argument loadImageCircle, but the caller chooses the default drawable used as
     * placeholder, fallback and error image.
     */
    public static  void loadImageCircle(@NonNull ImageView imageView,String url,
                                       @DrawableRes int drawable) {
        RequestOptions requestOptions =
                getRequestOptions(drawable, true);
        Glide.with(DApplication.getContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Same as into except that a failed load shows R.mipmap.r_avatar.
     */
    public static  void load2(ImageView imageView, String url) {
        Glide.with(DApplication.getContext())
                .load(url)
                .error(R.mipmap.r_avatar)
                .into(imageView);
    }

    /**
     * 加载自己的图像，如果自己没有定义就使用系统默认的图像；（圆形）
     */
    public static  void loadSelfAvatar(@NonNull ImageView image){
        // When User.getSelf() returns null, url stays empty, so loadImage shows icon_doctor_def
        // itself.
        User user = User.getSelf();
        @DrawableRes int redId = R.mipmap.icon_doctor_def;
        String url = "";
        if (user!= null){
            url = user.getHeadIcon();
            UserMedicalInfo userMedicalInfo = user.getUserMedicalInfo();
            if (userMedicalInfo != null){
                String sex = userMedicalInfo.getSex();
                // "1" picks the man icon and "0" the women icon; any other value, or missing
                // medical info, keeps icon_doctor_def.
                if ("1".equals(sex)){
                    redId = R.mipmap.icon_self_doctor_man;
                }else if ("0".equals(sex)){
                    redId = R.mipmap.icon_self_doctor_women;
                }
            }
        }
        loadImage(image, redId,url,true);
    }


    /**
     * 团队内的医生加载图像，默认用圆形
     */
    public static  void loadTeamDoctorAvatar(@NonNull ImageView image, String sex, String url){
        loadTeamDoctorAvatar(image, sex,url,true);
    }

    /**
     * 团队内的医生加载图像
     * @param circle 是否需要圆形
     */
    public static  void loadTeamDoctorAvatar(@NonNull ImageView image, String sex, String url, boolean circle){
        @DrawableRes int redId ;
        // Numeric and Chinese codes are both accepted, for example "男" picks the man icon. A null
        // sex matches nothing and falls to icon_doctor_def.
        if ( "1".equals(sex) || "男".equals(sex)){
            redId = R.mipmap.icon_self_doctor_man;
        }else if ( "0".equals(sex)|| "女".equals(sex)){
            redId = R.mipmap.icon_self_doctor_women;
        }else {
            redId = R.mipmap.icon_doctor_def;
        }
        loadImage(image, redId,url,circle);
    }


    /**
     * 团队内的患者加载图像，默认用圆形
     */
    public static  void loadPatientAvatar(@NonNull ImageView image, String sex, String url){
        loadPatientAvatar(image, sex,url,true);
    }

    /**
     * 患者图像，不使用圆形
     */
    public static  void loadPatientAvatarRound(@NonNull ImageView image, String sex, String url){
        // Passes circle as false, so the image is neither circle-cropped nor given rounded
        // corners.
        loadPatientAvatar(image, sex,url,false);
    }


    /**
     * 团队内的患者加载图像
     * @param circle 是否需要加载成圆形
     */
    public static  void loadPatientAvatar(@NonNull ImageView image, String sex, String url, boolean circle){
        @DrawableRes int redId ;
        // Same sex mapping as the doctor variant, but with the patient icons.
        if ( "1".equals(sex) || "男".equals(sex)){
            redId = R.mipmap.icon_patient_man;
        }else if ( "0".equals(sex)|| "女".equals(sex)){
            redId = R.mipmap.icon_patient_women;
        }else {
            redId = R.mipmap.icon_patient_def;
        }
        loadImage(image, redId,url,circle);
    }

    /**
     *
     * @param redId 默认占位由此图像组成，
     * @param url   地址
     * @param circle  是否需要加载成圆
     */
    private static void loadImage(@NonNull ImageView image, @DrawableRes int  redId, String url, boolean circle){
        // The options are built before the branch, so the default drawable appears both as the
        // placeholder and, for an empty URL, as the loaded image.
        RequestOptions options = getRequestOptions(redId,circle);
        // TextUtils.isEmpty treats null and "" alike; loading redId directly sends the default
        // icon through the same options, including the circle crop.
        if (!TextUtils.isEmpty(url)){
            Glide.with(DApplication.getContext())
                    .load(url)
                    .apply(options)
                    .into(image);
        }else {
            Glide.with(DApplication.getContext())
                    .load(redId)
                    .apply(options)
                    .into(image);
        }
    }



    private static RequestOptions getRequestOptions(@DrawableRes int redId,boolean circle) {
        RequestOptions requestOptions;
        // Only the circle branch adds circleCrop; both branches share the placeholder, fallback,
        // error image and 5000 ms timeout.
        if (circle){
            requestOptions = new RequestOptions()
                    .circleCrop()
                    .placeholder(redId)
                    .fallback(redId)
                    .timeout(5000)
                    .error(redId);
        }else {
            requestOptions = new RequestOptions()
                    .placeholder(redId)
                    .fallback(redId)
                    .timeout(5000)
                    .error(redId);
        }
        return requestOptions;
    }

    /**
     * The callback receives "Failed" or "success" and is called without a null check, so it must
     * not be null.
     */
    public static  void intoCall(ImageView imageView, String url,CallbackZ callback) {
        Glide.with(DApplication.getContext())
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        callback.call("Failed");
                        // Returning false lets Glide go on to show R.mipmap.load_image_err.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.call("success");
                        // Returning false lets Glide set the loaded drawable on the view as usual.
                        return false;
                    }
                })
                .fitCenter()
                .error(R.mipmap.load_image_err)
                .into(imageView);
    }
}
