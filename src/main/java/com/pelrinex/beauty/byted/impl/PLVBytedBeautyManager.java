/*
 * Adapts an effect engine to the beauty-manager interface: it checks the app's CPU ABI, runs an
 * asynchronous task chain that prepares resources, validates options and requests a license, and
 * builds the EffectManager. The init outcome is kept in initResult and sent to weakly held
 * callbacks, and a callback added after the outcome is known gets it at once. setup must then run
 * the engine's own init before frames are processed. Each process call wraps its texture ids in a
 * TextureSet and routes it to a direct path or to a path that rotates or mirrors through internal
 * textures. destroy cancels pending work and drops references, while release frees the engine and
 * texture helpers.
 */
package com.pelrinex.beauty.byted.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.pelrinex.beauty.api.IPLVBeautyManager;
import com.pelrinex.beauty.api.options.PLVBeautyOption;
import com.pelrinex.beauty.api.options.PLVFilterOption;
import com.pelrinex.beauty.api.resource.BaseResource;
import com.pelrinex.beauty.api.vo.PLVBeautyInitParam;
import com.pelrinex.beauty.api.vo.PLVBeautyProcessParam;
import com.pelrinex.beauty.byted.core.effect.EffectManager;
import com.pelrinex.beauty.byted.core.effect.EffectResourceHelper;
import com.pelrinex.beauty.byted.core.license.EffectLicenseHelper;
import com.pelrinex.beauty.byted.core.util.ImageUtil;
import com.pelrinex.beauty.byted.core.util.OrientationSensor;
import com.pelrinex.beauty.byted.impl.options.PLVBytedBeautyOption;
import com.pelrinex.beauty.byted.impl.options.PLVBytedBeautyOptionHandler;
import com.pelrinex.beauty.byted.impl.options.PLVBytedFilterOptionHandler;
import com.pelrinex.beauty.byted.impl.task.IPLVAsyncTask;
import com.pelrinex.beauty.byted.impl.task.PLVAsyncTaskChain;
import com.pelrinex.beauty.byted.impl.task.impl.PLVCheckWritePermissionTask;
import com.pelrinex.beauty.byted.impl.task.impl.PLVResourceFetchTask;
import com.pelrinex.beauty.byted.impl.task.impl.PLVValidateBeautyOptionTask;
import com.pelrinex.beauty.byted.impl.task.impl.PLVValidateFilterOptionTask;
import com.pelrinex.beauty.byted.impl.task.impl.RequestLicenseTask;
import com.pelrinex.beauty.byted.impl.task.impl.UnzipTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 字节开放平台美颜管理器
 * 美颜资源版本 : 4.4.2
 */
public class PLVBytedBeautyManager implements IPLVBeautyManager {
    // <editor-fold defaultstate="collapsed" desc="常量">
    private static final String BEAUTY_RESOURCE_VERSION = "4.4.2";

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="字段">
    private final List<WeakReference<InitCallback>> initCallbackList = new ArrayList<>();

    /**
     * Rebuilt on every init. Any previous chain is cancelled first, both here and in destroy.
     */
    private PLVAsyncTaskChain taskChain;

    /**
     * Volatile, and most methods read it once into a local so the null check and the later calls
     * use the same reference even if destroy clears the field in between.
     */
    private volatile EffectManager effectManager;
    /**
     * Three states: null until the ABI check runs, then true or false. isBeautySupport treats null
     * as supported.
     */
    private Boolean isAppCpuAbiSupport = null;
    /**
     * Decides whether front-camera mirroring forces the transition path in processInner.
     */
    private boolean isFrontCamera;

    /**
     * Set by setInitParam and read during init to build one fetch task per remote resource. Null
     * means no fetch tasks.
     */
    private List<? extends BaseResource> resources;
    /**
     * One list instance kept across inits. It is cancelled and cleared before it is refilled.
     */
    private List<PLVResourceFetchTask> resourceFetchTasks;

    /**
     * Null while no result is known. It holds -8 for an unsupported ABI, -9 after destroy, or
     * otherwise the code the task chain finishes with.
     */
    private volatile Integer initResult = null;
    /**
     * Prepares destination textures, reads frames back into RGBA buffers and applies the reverse
     * transition after processing.
     */
    private volatile ImageUtil processImageUtil;
    /**
     * Copies the caller's source into an internal texture and copies results back into a
     * caller-supplied destination.
     */
    private volatile ImageUtil externalImageUtil;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="公共方法">
    @Override
    public String getVersion() {
        return BEAUTY_RESOURCE_VERSION;
    }

    @Override
    public void setInitParam(PLVBeautyInitParam initParam) {
        // Must come before init, because createResourceFetchTasks reads resources while init runs.
        // A null initParam throws NullPointerException here.
        resources = initParam.remoteResourceList;
        EffectLicenseHelper.setInitParam(initParam);
    }

    @Override
    public void init(final Context appContext) {
        // On this early return no EffectManager is built, so every process method hands back the
        // input texture unchanged.
        if (!checkAppCpuAbiSupport(appContext)) {
            // app所用CPU架构不在支持范围内
            initResult = -8;
            callInitCallback(new InitCallbackConsumer() {
                @Override
                public void onCallback(InitCallback callback) {
                    callback.onFinishInit(-8);
                }
            });
            return;
        }
        // 异步初始化资源, 并请求授权证书
        asyncInitBundleTask(appContext);

        // The task chain runs asynchronously, so the EffectManager is built here straight away.
        // The engine itself is initialised later in setup.
        prepareEffectManager(appContext);

        // 开始监听屏幕方向传感器
        OrientationSensor.start(appContext);

        // Until these exist, processTextureOesToRgba returns early, prepareDestTexture returns 0
        // and the transition path does nothing.
        processImageUtil = new ImageUtil();
        externalImageUtil = new ImageUtil();
    }

    @Override
    public void addInitCallback(WeakReference<InitCallback> callback) {
        // Replays a known result at once. The callback is still stored, so it also receives later
        // broadcasts such as -9 from destroy or the result of a new init.
        if (initResult != null) {
            InitCallback _callback = callback.get();
            if (_callback != null) {
                _callback.onFinishInit(initResult);
            }
        }
        initCallbackList.add(callback);
    }

    @Override
    public void setup(SetupCallback setupCallback) {
        // Before init, or after destroy, setup reports false without touching the engine.
        final EffectManager effectManager = this.effectManager;
        if (effectManager == null) {
            if (setupCallback != null) {
                setupCallback.onSetup(false);
            }
            return;
        }
        // 初始化
        int code = effectManager.init();
        // Only a return code of 0 from the engine counts as success. Effect state is restored only
        // after a successful init.
        boolean success = code == 0;

        if (setupCallback != null) {
            setupCallback.onSetup(success);
        }

        if (success) {
            // 初始化成功, 恢复特效状态
            effectManager.recoverStatus();
        }
    }

    @Override
    public boolean isBeautySupport() {
        // Returns true before init has run, and after that only if the ABI check passed.
        return isAppCpuAbiSupport == null || isAppCpuAbiSupport;
    }

    @Override
    public boolean isBeautyOptionSupport(PLVBeautyOption beautyOption) {
        // An option counts as supported only when the handler can map it and the mapped option is
        // enabled.
        PLVBytedBeautyOption mappedBeautyNode = PLVBytedBeautyOptionHandler.getInstance().mapFromBeautyOption(beautyOption);
        return mappedBeautyNode != null && mappedBeautyNode.isEnable();
    }

    @Override
    public void updateBeautyOption(PLVBeautyOption beautyOption) {
        // Only records the change in the handler. The engine receives it on the next processed
        // frame through updateBeautyOption.
        PLVBytedBeautyOptionHandler.getInstance().updateBeautyOption(beautyOption);
    }

    @Override
    public void removeBeautyOption(PLVBeautyOption beautyOption) {
        PLVBytedBeautyOptionHandler.getInstance().removeBeautyOption(beautyOption);
    }

    @Override
    public void clearBeautyOption() {
        PLVBytedBeautyOptionHandler.getInstance().clearBeautyOption();
    }

    @Override
    public List<? extends PLVFilterOption> getSupportFilterOption() {
        return PLVBytedFilterOptionHandler.getInstance().getSupportFilterList();
    }

    @Override
    public void setFilterOption(PLVFilterOption filterOption) {
        final EffectManager effectManager = this.effectManager;
        if (effectManager == null) {
            return;
        }
        // The no-effect option is matched by identity. Null or that option clears the filter, and
        // any other option sets its key and then its intensity.
        if (filterOption != null && filterOption != PLVFilterOption.getNoEffectOption()) {
            effectManager.setFilter(filterOption.getKey());
            effectManager.updateFilterIntensity(filterOption.getIntensity());
        } else {
            effectManager.setFilter(null);
        }
    }

    @Override
    public int processTextureOesTo2d(int oesTexId, PLVBeautyProcessParam processParam) {
        // Before init, or after destroy, the input texture is passed through unprocessed.
        if (effectManager == null) {
            return oesTexId;
        }
        // With no destination set, the processing path fills externalOutputTexture. The return
        // value is 0 if processing bails out, for example when the ImageUtil helpers are missing
        // or the source id is 0.
        TextureSet textureSet = new TextureSet()
                .src(oesTexId)
                .srcFormat(BytedEffectConstants.TextureFormat.Texture_Oes);
        processInner(textureSet, processParam);
        return textureSet.externalOutputTexture;
    }

    @Override
    public void processTextureOesTo2d(int oesTexId, int texId, PLVBeautyProcessParam processParam) {
        if (effectManager == null) {
            return;
        }
        TextureSet textureSet = new TextureSet()
                .src(oesTexId)
                .srcFormat(BytedEffectConstants.TextureFormat.Texture_Oes)
                .dst(texId);
        processInner(textureSet, processParam);
    }

    @Override
    public int processTexture2dTo2d(int rawTexId, PLVBeautyProcessParam processParam) {
        if (effectManager == null) {
            return rawTexId;
        }
        // A 2D source with no rotation and no front mirroring takes the direct path, reading
        // straight from rawTexId into a texture from prepareDestTexture.
        TextureSet textureSet = new TextureSet()
                .src(rawTexId)
                .srcFormat(BytedEffectConstants.TextureFormat.Texure2D);
        processInner(textureSet, processParam);
        return textureSet.externalOutputTexture;
    }

    @Override
    public void processTexture2dTo2d(int rawTexId, int texId, PLVBeautyProcessParam processParam) {
        if (effectManager == null) {
            return;
        }
        TextureSet textureSet = new TextureSet()
                .src(rawTexId)
                .srcFormat(BytedEffectConstants.TextureFormat.Texure2D)
                .dst(texId);
        processInner(textureSet, processParam);
    }

    @Override
    public void processTextureOesToRgba(int oesTexId, ByteBuffer bufferRgba, PLVBeautyProcessParam processParam) {
        ImageUtil imageUtil = processImageUtil;
        if (effectManager == null || imageUtil == null) {
            return;
        }
        // RGBA8888 is four bytes per pixel, so a 720x1280 frame fills 3,686,400 bytes of
        // bufferRgba.
        int texId = processTextureOesTo2d(oesTexId, processParam);
        imageUtil.transferTextureToBuffer(texId, bufferRgba, BytedEffectConstants.TextureFormat.Texure2D,
                BytedEffectConstants.PixlFormat.RGBA8888, processParam.getWidth(), processParam.getHeight(), 1);
    }

    @Override
    public void setCameraFacing(boolean isFrontCamera) {
        final EffectManager effectManager = this.effectManager;
        if (effectManager == null) {
            return;
        }
        // The flag is stored only after the engine check, so a call made before init does not
        // affect mirroring later.
        this.isFrontCamera = isFrontCamera;
        effectManager.setCameraPosition(isFrontCamera);
    }

    @Override
    public void release() {
        // Frees the engine and both helpers but keeps the references and initResult. destroy is
        // what clears them.
        final EffectManager effectManager = this.effectManager;
        final ImageUtil imageUtil = processImageUtil;
        final ImageUtil externalImageUtil = this.externalImageUtil;
        if (effectManager != null) {
            effectManager.destroy();
        }
        if (imageUtil != null) {
            imageUtil.release();
        }
        if (externalImageUtil != null) {
            externalImageUtil.release();
        }
    }

    @Override
    public void destroy() {
        // Stored and then sent to every live callback, so a callback added afterwards also
        // receives -9 through addInitCallback.
        initResult = -9;
        callInitCallback(new InitCallbackConsumer() {
            @Override
            public void onCallback(InitCallback callback) {
                callback.onFinishInit(initResult);
            }
        });
        // Stops any init work that is still pending.
        if (taskChain != null) {
            taskChain.cancel();
            taskChain = null;
        }

        // These are only dropped here, and release is the call that frees them. Afterwards the
        // process methods take their pass-through branches.
        effectManager = null;
        processImageUtil = null;
        externalImageUtil = null;

        OrientationSensor.stop();
        // Clears the options kept by the singleton handler, so a later init starts without
        // options.
        clearBeautyOption();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="初始化">
    private void asyncInitBundleTask(Context context) {
        // Reset so that addInitCallback does not replay a stale result while the new chain runs.
        initResult = null;
        if (taskChain != null) {
            taskChain.cancel();
            taskChain = null;
        }
        // Task order: write-permission check, unzip, one fetch per remote resource, beauty-option
        // validation, filter-option validation, then the license request. The start listener sends
        // onStartInit, and the finish listener stores the code and sends onFinishInit.
        taskChain = new PLVAsyncTaskChain.Builder()
                .addTask(new PLVCheckWritePermissionTask(context))
                .addTask(new UnzipTask(context))
                .addTasks(createResourceFetchTasks(context))
                .addTask(new PLVValidateBeautyOptionTask(context))
                .addTask(new PLVValidateFilterOptionTask(context))
                .addTask(new RequestLicenseTask(context))
                .onStartTask(new IPLVAsyncTask.OnStartTaskListener() {
                    @Override
                    public void onStartTask() {
                        callInitCallback(new InitCallbackConsumer() {
                            @Override
                            public void onCallback(InitCallback callback) {
                                callback.onStartInit();
                            }
                        });
                    }
                })
                .onFinishTask(new IPLVAsyncTask.OnFinishTaskListener<Integer>() {
                    @Override
                    public void onFinishTask(final Integer code) {
                        // Stored so that callbacks added later receive the same code through
                        // addInitCallback.
                        initResult = code;
                        callInitCallback(new InitCallbackConsumer() {
                            @Override
                            public void onCallback(InitCallback callback) {
                                callback.onFinishInit(code);
                            }
                        });
                    }
                })
                .build();
        taskChain.start();
    }

    private List<PLVResourceFetchTask> createResourceFetchTasks(Context context) {
        // Cancels fetches left from an earlier init. The same list object was handed to the
        // earlier chain, so clearing it empties that chain's list as well.
        if (this.resourceFetchTasks != null) {
            for (PLVResourceFetchTask resourceFetchTask : this.resourceFetchTasks) {
                resourceFetchTask.cancel();
            }
            this.resourceFetchTasks.clear();
        } else {
            this.resourceFetchTasks = new ArrayList<>();
        }
        // Null is returned when setInitParam supplied no remote resources.
        if (this.resources == null) {
            return null;
        }
        for (BaseResource resourceRequestConfig : resources) {
            resourceFetchTasks.add(new PLVResourceFetchTask(context, resourceRequestConfig));
        }
        return resourceFetchTasks;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="处理美颜">
    private void prepareEffectManager(Context context) {
        // A new engine wrapper is built on every init. Its native init happens in setup.
        effectManager = new EffectManager(context,
                new EffectResourceHelper(context),
                EffectLicenseHelper.getInstance(context));
    }

    /**
     * 准备目标纹理
     */
    private int prepareDestTexture(int width, int height) {
        ImageUtil imageUtil = processImageUtil;
        // A result of 0 leaves externalOutputTexture unset in processInnerSimple.
        return imageUtil == null ? 0 : imageUtil.prepareTexture(width, height);
    }

    private void updateBeautyOption() {
        // The handler's dirty flag keeps nodes from being re-sent on every frame.
        if (!PLVBytedBeautyOptionHandler.getInstance().shouldUpdateOption()) {
            return;
        }
        final EffectManager effectManager = this.effectManager;
        if (effectManager == null) {
            return;
        }
        // Uses &= rather than short-circuit logic, so every intensity is still applied after one
        // fails. The flag is cleared only if all calls succeed; otherwise the whole update is
        // retried on the next frame.
        boolean success = effectManager.setComposeNodes(new ArrayList<>(PLVBytedBeautyOptionHandler.getInstance().getBeautyOptionNodes()).toArray(new String[]{}));
        for (PLVBytedBeautyOption beautyOption : PLVBytedBeautyOptionHandler.getInstance().getBeautyOptions()) {
            success &= effectManager.updateComposerNodeIntensity(beautyOption.getNode(), beautyOption.getKey(), beautyOption.getIntensity());
        }
        if (success) {
            // 更新均成功, 清除更新标记
            PLVBytedBeautyOptionHandler.getInstance().setAlreadyUpdatedOption();
        }
    }

    /**
     * 处理
     */
    private void processInner(TextureSet textureSet, PLVBeautyProcessParam processParam) {
        if (effectManager == null) {
            return;
        }
        updateBeautyOption();

        // The direct path needs all three conditions at once. For example, a front camera with
        // flipX set goes through the transition path even at rotation 0, and an OES source always
        // does, because it is first copied into a 2D texture.
        if (processParam.getRotation() == 0 &&
                // 非前置镜头, 或者 前置镜头但不做镜像
                (!isFrontCamera || !(processParam.isFlipXWhenFrontCamera() || processParam.isFlipYWhenFrontCamera())) &&
                // 外部输入纹理不是OES纹理
                textureSet.externalSourceTextureFormat != BytedEffectConstants.TextureFormat.Texture_Oes) {
            processInnerSimple(textureSet, processParam);
        } else {
            processInnerWithTransition(textureSet, processParam);
        }
    }

    /**
     * 直接使用外部纹理处理
     */
    private void processInnerSimple(TextureSet textureSet, PLVBeautyProcessParam processParam) {
        final EffectManager effectManager = this.effectManager;
        // A source id of 0 leaves the TextureSet untouched, so the OES and 2D returning variants
        // hand back 0 or the caller's destination as given.
        if (effectManager == null || textureSet.externalSourceTexture == 0) {
            return;
        }
        if (textureSet.externalOutputTexture == 0) {
            // 没有外部目标纹理, 准备一张
            textureSet.externalOutputTexture = prepareDestTexture(processParam.getWidth(), processParam.getHeight());
        }
        // Processes in place from the caller's source into the destination, with no intermediate
        // copy.
        textureSet.processInputTexture = textureSet.externalSourceTexture;
        textureSet.processOutputTexture = textureSet.externalOutputTexture;
        effectManager.process(textureSet.processInputTexture, textureSet.processOutputTexture,
                processParam.getWidth(), processParam.getHeight(),
                OrientationSensor.getOrientation(), processParam.getTimestamp());
    }

    /**
     * 复制纹理到内部再处理
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void processInnerWithTransition(TextureSet textureSet, PLVBeautyProcessParam processParam) {
        ImageUtil internalImageUtil = processImageUtil;
        ImageUtil externalImageUtil = this.externalImageUtil;
        EffectManager effectManager = this.effectManager;
        if (effectManager == null || externalImageUtil == null || textureSet.externalSourceTexture == 0 || internalImageUtil == null) {
            return;
        }

        // Steps 1 and 2 only describe the transform. It is applied in step 3 and undone in step 6
        // with the reverse transition.
        ImageUtil.Transition transition = new ImageUtil.Transition();
        int processWidth = processParam.getWidth();
        int processHeight = processParam.getHeight();
        // 1. 处理旋转
        if (processParam.getRotation() != 0) {
            transition = transition.rotate(processParam.getRotation());
            // Rotations of 90 and 270 swap the sizes and 180 keeps them. For example, a 1280x720
            // frame rotated by 90 is processed as 720x1280.
            if (processParam.getRotation() % 180 == 90) {
                // 宽高置换
                processWidth = processParam.getHeight();
                processHeight = processParam.getWidth();
            }
        }
        // 2. 前置镜头做镜像
        if (isFrontCamera) {
            transition = transition.flip(processParam.isFlipXWhenFrontCamera(), processParam.isFlipYWhenFrontCamera());
        }

        // 3. 处理外部纹理 -> 内部处理纹理
        textureSet.processInputTexture = externalImageUtil.transferTextureToTexture(textureSet.externalSourceTexture,
                textureSet.externalSourceTextureFormat,
                BytedEffectConstants.TextureFormat.Texure2D,
                processParam.getWidth(),
                processParam.getHeight(), transition);
        // 4. 准备目标纹理
        textureSet.processOutputTexture = internalImageUtil.prepareTexture(processWidth, processHeight);
        // 5. 美颜特效处理前后纹理
        effectManager.process(textureSet.processInputTexture, textureSet.processOutputTexture,
                processWidth, processHeight,
                OrientationSensor.getOrientation(), processParam.getTimestamp());
        // 6. 转换处理后纹理
        int transferredInternalProcessedTexture = internalImageUtil.transferTextureToTexture(
                textureSet.processOutputTexture,
                BytedEffectConstants.TextureFormat.Texure2D,
                BytedEffectConstants.TextureFormat.Texure2D,
                processWidth, processHeight,
                transition.reverse());
        // 7. 从内部处理后纹理复制到外部目标纹理
        if (textureSet.externalOutputTexture != 0) {
            // 外部目的纹理不为空, 则要将纹理复制到外部
            externalImageUtil.copyTexture(transferredInternalProcessedTexture,
                    textureSet.externalOutputTexture,
                    processParam.getWidth(), processParam.getHeight());
        } else {
            // 外部目的纹理为空, 就直接传出内部处理后纹理
            textureSet.externalOutputTexture = transferredInternalProcessedTexture;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="辅助方法">
    private void callInitCallback(InitCallbackConsumer consumer) {
        // An explicit iterator lets null references and collected callbacks be removed while the
        // remaining ones are called.
        Iterator<WeakReference<InitCallback>> iterator = this.initCallbackList.iterator();
        while (iterator.hasNext()) {
            WeakReference<InitCallback> initCallbackWeakReference = iterator.next();
            if (initCallbackWeakReference == null) {
                iterator.remove();
                continue;
            }
            InitCallback callback = initCallbackWeakReference.get();
            if (callback == null) {
                iterator.remove();
                continue;
            }
            consumer.onCallback(callback);
        }
    }

    /**
     * First reads the hidden primaryCpuAbi field by reflection. If anything is thrown, it falls
     * back to checking the native library path. Only the 64-bit and 32-bit ARM ABIs pass, and a
     * null context counts as unsupported.
     */
    private boolean checkAppCpuAbiSupport(Context context) {
        if (context == null) {
            isAppCpuAbiSupport = false;
            return false;
        }
        try {
            List<String> preDefineABIList = new ArrayList<>(
                    Arrays.asList(
                            "arm64-v8a",
                            "armeabi-v7a"
                    ));
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            Field cpuAbiField = ApplicationInfo.class.getDeclaredField("primaryCpuAbi");
            cpuAbiField.setAccessible(true);
            String abi = (String) cpuAbiField.get(applicationInfo);
            // A null abi fails contains() and returns false without reaching the path fallback.
            isAppCpuAbiSupport = preDefineABIList.contains(abi);
            return isAppCpuAbiSupport;
        } catch (Throwable ignored) {
        }
        List<String> preDefineABIList = new ArrayList<>(
                Arrays.asList(
                        "arm64",
                        "arm"
                ));
        // fallback使用app lib library路径获取abi
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        for (String s : preDefineABIList) {
            // For example, a directory ending in lib/arm64 matches the first entry. Any path
            // segment starting with arm also passes through the separator check.
            if (nativeLibraryDir.endsWith(s) || nativeLibraryDir.contains(File.separator + s)) {
                isAppCpuAbiSupport = true;
                return isAppCpuAbiSupport;
            }
        }
        isAppCpuAbiSupport = false;
        return false;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="内部类">
    private interface InitCallbackConsumer {
        /**
         * Lets callInitCallback deliver start, finish, unsupported and destroyed events through
         * one loop.
         */
        void onCallback(InitCallback callback);
    }

    /**
     * Holds the texture ids for one frame. 0 means unset: as a source it makes processing skip the
     * frame, and as an output it makes a path allocate or supply its own texture.
     */
    private static class TextureSet {
        private final static int TEXTURE_UNSET = 0;

        /**
         * 外部输入的原始纹理
         */
        private int externalSourceTexture;
        /**
         * 外部输入的原始纹理格式
         */
        private BytedEffectConstants.TextureFormat externalSourceTextureFormat;
        /**
         * 外部输出的目标纹理
         */
        private int externalOutputTexture;

        /**
         * 特效处理使用的输入纹理
         */
        private int processInputTexture;
        /**
         * 特效处理使用的输出纹理
         */
        private int processOutputTexture;

        private TextureSet() {
            externalSourceTexture = TEXTURE_UNSET;
            externalSourceTextureFormat = null;
            externalOutputTexture = TEXTURE_UNSET;

            processInputTexture = TEXTURE_UNSET;
            processOutputTexture = TEXTURE_UNSET;
        }

        private TextureSet src(int texId) {
            this.externalSourceTexture = texId;
            return this;
        }

        private TextureSet srcFormat(BytedEffectConstants.TextureFormat textureFormat) {
            this.externalSourceTextureFormat = textureFormat;
            return this;
        }

        private TextureSet dst(int dst) {
            this.externalOutputTexture = dst;
            return this;
        }

        private TextureSet pSrc(int texId) {
            this.processInputTexture = texId;
            return this;
        }

        private TextureSet pDst(int texId) {
            this.processOutputTexture = texId;
            return this;
        }
    }
    // </editor-fold>
}
