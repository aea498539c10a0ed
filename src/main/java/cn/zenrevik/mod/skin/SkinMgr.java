/*
 * Manages the app's skins through one shared instance. init builds the list with a built-in
 * default pack plus the packs found under assets/skin, copies each asset pack to a disk directory,
 * and restores the saved choice from config. Choosing a non-default skin loads its APK into a
 * separate Resources through a reflectively built AssetManager. The color, dimension and drawable
 * getters then look up each app resource by its entry name in that skin package and fall back to
 * the app's own resources. Every completed switch ends with a synchronous notify to skin
 * observers. getSkins and getResources depend on state that init sets.
 */
package cn.zenrevik.mod.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.basic.PrefsUtils;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.kwmusiccar.App;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 皮肤管理类
 * <p/>
 * 1)初始化系统皮肤、外部存储卡皮肤
 * <p/>
 * 3)设置当前使用皮肤 <p/> 4)根据资源id、以及当前使用的皮肤返回可用资源
 */
public class SkinMgr {

    private static final String TAG = SkinMgr.class.getSimpleName();

    private static final String SKIN_CONF = "skin.conf";

    private static final String PATH_SKIN = "skin";

    /**
     * Eagerly created instance returned by getIntance; the private constructor keeps it the only
     * one.
     */
    private static SkinMgr intance = new SkinMgr();

    /**
     * APK path of the current skin, recomputed by update(); it is null for the default skin.
     */
    private String skinPath = null;

    private Context context = null;

    /**
     * Package name read from the skin APK, passed to getIdentifier so entry names resolve inside
     * the skin package.
     */
    private String skinPackageName;

    /**
     * 当前皮肤
     */
    private SkinPack currentSkinPack;

    /**
     * 所有可用皮肤 <br>
     * 包括默认皮肤和其他皮肤(系统内置、外部手动安装、以存储卡皮肤)
     */
    private List<SkinPack> skinPacks;

    /**
     * 默认皮肤
     */
    private SkinPack defulatSkinPck;

    /**
     * Resources backed only by the skin APK. Null means every lookup uses the app's own resources.
     */
    private Resources skinResources;

    private boolean isInited = false;

    private SkinMgr() {
    }

    /**
     * Keeps the disk copy of one asset skin current. With no skin.conf on disk it copies
     * everything. Otherwise it copies again when the disk conf's versionCode differs from the
     * asset pack's, or when the APK or the thumbnail folder is missing. Returns false when copying
     * fails or when reading the disk conf throws.
     */
    private boolean copySystemSkinToDisk(SkinPack skinPack) {
        boolean isOK = true;

        String name = skinPack.getSkinPath();
        String dirPathName = DirUtils.getDirectory(13)
                + name + "/";
        LogMgr.e(TAG, "skinPathName: " + name);

//        旧的皮肤目录只删除一次，删除成功后记录标记
        if (DeviceUtils.VERSION_CODE_INT > 4000 && !PrefsUtils.loadPrefBoolean(App.getInstance(), "skin_dirs_deleted_v4100", false)) {
            boolean isDeleted = KwFileUtils.deleteFile(dirPathName);
            if (isDeleted) {
                PrefsUtils.savePrefBoolean(App.getInstance(), "skin_dirs_deleted_v4100", true);
            }
        }

        String apkName = skinPack.getSkinFile();

        File file = new File(dirPathName, apkName);
        File file2 = new File(dirPathName, SKIN_CONF);
        String sskinnailsPath = dirPathName + skinPack.getThumbnailsPath();

        File skinnailsPath = new File(sskinnailsPath);
        if (!file2.exists()) {
            return coye2SD(skinPack);
        } else {
            // 判断versionCode是否一致
            SkinPack pack = null;
            try {
                // getSkinPack closes this stream in its finally block once the conf has been read.
                pack = getSkinPack(new FileInputStream(file2));
                // A conf that parses to null does not force a copy; it falls through to the file
                // existence checks.
                if (pack != null
                        && pack.getVersionCode() != skinPack.getVersionCode()) {
                    // copy 到SD
                    isOK = coye2SD(skinPack);
                } else {
                    if (!file.exists() || !skinnailsPath.exists()) {
                        isOK = coye2SD(skinPack);
                    }
                }
            } catch (Exception e) {
                isOK = false;
                e.printStackTrace();
            }
        }
        return isOK;
    }

    /**
     * Copies one pack from assets/skin/<name>/ into its disk directory, in this order: the APK,
     * then skin.conf, then every thumbnail file. Each step runs only if the one before it
     * succeeded. A failure therefore leaves later files unwritten and returns false.
     */
    private boolean coye2SD(SkinPack skinPack) {
        boolean isOK;
        String name = skinPack.getSkinPath();
        String dirPathName = DirUtils.getDirectory(13) + name + "/";
        String apkName = skinPack.getSkinFile();

        File file = new File(dirPathName, apkName);
        File file2 = new File(dirPathName, SKIN_CONF);

        String sskinnailsPath = dirPathName + skinPack.getThumbnailsPath();
        File skinnailsPath = new File(sskinnailsPath);

        File file3 = new File(dirPathName); // 皮肤包根路径

        // mkdir creates only the last path level, so the directory returned by DirUtils must
        // already exist for the copy to succeed.
        if (!file3.exists()) {
            file3.mkdir();
        }
        try {

            String skinSrcPath_APK = PATH_SKIN + "/" + name + "/";
            isOK = KwFileUtils.fileWrite(file, context.getAssets().open(skinSrcPath_APK + apkName), true);

            if (isOK) {
                isOK = KwFileUtils.fileWrite(file2, context.getAssets().open(skinSrcPath_APK + SKIN_CONF), true);
            }
            if (isOK) {
                // 获取图片文件信息
                String skinSrcPath_THUMB = skinSrcPath_APK + skinPack.getThumbnailsPath();
                String[] thumbnailsArr = context.getAssets().list(skinSrcPath_THUMB);

                // The old thumbnail folder is deleted and recreated only when the asset folder
                // lists files, so stale thumbnails never mix with new ones.
                if (thumbnailsArr != null && thumbnailsArr.length > 0) {

                    KwFileUtils.deleteFile(sskinnailsPath);

                    skinnailsPath.mkdir();
                    for (String path : thumbnailsArr) {
                        String srcPath = skinSrcPath_THUMB + "/" + path;
                        isOK = KwFileUtils.fileWrite(new File(
                                sskinnailsPath + "/" + path), context.getAssets().open(
                                srcPath), true);
                        if (!isOK) {
                            break;
                        }
                    }
                }

            }

        } catch (IOException e) {
            // Any asset that fails to open, or a list call that throws, ends the copy with false.
            LogMgr.e(TAG, "e:" + e.fillInStackTrace());
            isOK = false;
        }
        return isOK;
    }

    public static SkinMgr getIntance() {
        return intance;
    }

    /**
     * Reads the whole stream into memory in 512-byte chunks, decodes it with the platform default
     * charset and passes the text to SkinParser. It returns null on a read error and closes the
     * stream in finally.
     */
    private SkinPack getSkinPack(InputStream body) {
        SkinPack pack = null;
        BufferedInputStream bufferedInputStream = null;

        try {
            bufferedInputStream = new BufferedInputStream(body);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] b = new byte[512];
            int length = 0;
            while ((length = bufferedInputStream.read(b)) != -1) {
                outStream.write(b, 0, length);
            }
            String info = outStream.toString();
            pack = SkinParser.parse(info);

        } catch (IOException e) {
            LogMgr.e(TAG, "e:" + e.fillInStackTrace());
            e.fillInStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return pack;
    }

    /**
     * 根据所选皮肤，拼出皮肤apk所在路径
     *
     * @param skinPack
     * @return
     */
    private String getSkinPath(SkinPack skinPack) {
        // Type 1 marks the default skin, which has no APK; null makes update clear skinResources.
        // For other skins the path is <skin dir>/<skinPath>/<skinFile>, taken from
        // currentSkinPack.
        if (skinPack != null && skinPack.getType() != 1) {
            return DirUtils.getDirectory(13) + currentSkinPack.getSkinPath() + "/"
                    + currentSkinPack.getSkinFile();
        } else {
            return null;
        }
    }

    private Resources getSkinResources() {
        return skinResources;
    }

    private void initExternalSkin(Context context) {
    }

    /**
     * 初始化系统预置皮肤包
     *
     * @param context
     */
    private void initSystemSkin(Context context) {
        String[] paths = null;
        try {
            paths = context.getResources().getAssets().list(PATH_SKIN);
        } catch (Exception e) {
        } // 根据本地assets/skin结构于产品约定，存在skin路径下的包为根据array数组顺序

        if (paths != null && paths.length > 0) {
            // Each pack's id picks its slot (id 1 goes to index 0), so list order follows ids
            // rather than the asset listing. An id outside 1..paths.length throws inside the try,
            // and that pack is logged and left out of the list, though it is still copied to disk.
            SkinPack[] packs = new SkinPack[paths.length];
            InputStream is = null;
            SkinPack skinPack = null;

            for (String path : paths) {
                LogMgr.e(TAG, "path: " + path);

                try {
                    is = context.getAssets().open(PATH_SKIN + "/" + path + "/" + SKIN_CONF);
                    skinPack = getSkinPack(is);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (skinPack != null) {
                    try {
                        packs[(int) skinPack.getId() - 1] = skinPack;
                    } catch (Exception e) {
                        LogMgr.e("skin", "init system skin faild" + e);
                    }
                    copySystemSkinToDisk(skinPack);
                }

            }
            // Empty slots are dropped, and the remaining packs are appended after the default pack
            // that init placed at index 0.
            for (SkinPack pack : packs) {
                if (pack != null) {
                    skinPacks.add(pack);
                }
            }
        }
    }

    /**
     * Rebuilds skinResources for currentSkinPack, then notifies observers. If the APK's package
     * info cannot be read, it returns before notifying and keeps the previous skinResources.
     * Reflection failures are swallowed, which also keeps the previous value, but observers are
     * still notified.
     */
    private void update() {

        this.skinPath = getSkinPath(currentSkinPack);

        if (!TextUtils.isEmpty(this.skinPath)) {
            PackageManager mPm = context.getPackageManager();
            PackageInfo mInfo = mPm.getPackageArchiveInfo(skinPath,
                    PackageManager.GET_ACTIVITIES);
            if (mInfo == null) {
                return;
            }
            this.skinPackageName = mInfo.packageName;

            try {
                // AssetManager's addAssetPath is reached by reflection to load resources straight
                // from the APK file. The new Resources reuses the app's display metrics and
                // configuration, so skin values resolve for the same screen.
                AssetManager assetManager = AssetManager.class.newInstance();
                Method addAssetPath = assetManager.getClass().getMethod(
                        "addAssetPath", new Class[]{String.class});
                addAssetPath.invoke(assetManager, skinPath);

                Resources superRes = getSystemResources();

                skinResources = new Resources(assetManager,
                        superRes.getDisplayMetrics(), superRes
                        .getConfiguration());

            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            } catch (NoSuchMethodException e) {
            } catch (InvocationTargetException e) {
            }
        } else {
            skinResources = null;
        }

        // Tells registered skin observers, through ISkinManagerOb_ChangeSkin, that the skin
        // changed; this runs for both default and custom skins.
        MessageManager.getInstance().syncNotify(
                MessageID.OBSERVER_SKINMANAGER,
                new MessageManager.Caller<ISkinManagerObserver>() {
                    @Override
                    public void call() {
                        ob.ISkinManagerOb_ChangeSkin();
                    }
                });
    }

    /**
     * 添加皮肤 <br>
     * 主要IO操作需在非UI线程运行
     *
     * @param downLoadSkinPack
     * @return 是否添加成功
     */
    public boolean addSkin(SkinPack downLoadSkinPack) {

        return false;
    }

    /**
     * 删除皮肤 <br>
     * 主要IO操作需在非UI线程运行
     *
     * @param downLoadSkinPack
     * @return 是否删除成功
     */
    public boolean deleteSkin(SkinPack downLoadSkinPack) {
        return false;
    }

    /**
     * 下载皮肤 <br>
     * 主要IO操作需在非UI线程运行
     *
     * @param skinPack
     */
    public void downloadSkin(final SkinPack skinPack) {

    }

    /**
     * 根据资源Id返回， 当前皮肤下的颜色资源
     */
    public int getColor(int id) {
        // Fills context lazily from the App instance, so this getter works before init. The app
        // color is read first. With a skin loaded, the same entry name is looked up as a color in
        // the skin package; getIdentifier returns 0 for a missing name, and the NotFoundException
        // that follows is caught so the app color is kept. Example: entry name bg resolves to the
        // skin's color/bg when it exists.
        if (context == null) {
            context = App.getInstance().getApplicationContext();
        }
        int color = getSystemResources().getColor(id);

        if (getSkinResources() != null) {

            String resourceEntryName = getSystemResources()
                    .getResourceEntryName(id);
            int defcolor = getSkinResources().getIdentifier(resourceEntryName,
                    "color", skinPackageName);

            try {
                color = getSkinResources().getColor(defcolor);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return color;
    }

    /**
     * 获取当前使用的皮肤
     *
     * @return
     */
    public SkinPack getCurrentSkinPack() {
        return currentSkinPack;
    }

    public int getDimensionPixelOffset(int id) {
        if (context == null) {
            context = App.getInstance().getApplicationContext();
        }

        int resId = 0;

        int defId = getSystemResources().getDimensionPixelOffset(id);

        // With a skin loaded, the result comes only from the skin package's dimen of the same
        // entry name. Errors from that lookup, including NoSuchMethodError, are swallowed.
        if (getSkinResources() != null) {
            String resourceEntryName = getSystemResources()
                    .getResourceEntryName(id);
            resId = getSkinResources().getIdentifier(resourceEntryName, "dimen",
                    skinPackageName);
            defId = 0;
            try {
                defId = getSkinResources().getDimensionPixelOffset(resId);
            } catch (NoSuchMethodError e) {

            } catch (Exception exc) {

            }

        }
        return defId;
    }

    public Drawable getDrawable(int drawaleId) {
        if (context == null) {
            context = App.getInstance().getApplicationContext();
        }

        int resId = 0;

        // Loads the app drawable first. With a skin loaded, it swaps in the skin drawable that has
        // the same entry name; a missing entry throws and is caught, which keeps the app drawable.
        Drawable drawable = getSystemResources().getDrawable(drawaleId);

        if (getSkinResources() != null) {

            String resourceEntryName = getSystemResources()
                    .getResourceEntryName(drawaleId);

            resId = getSkinResources().getIdentifier(resourceEntryName,
                    "drawable", skinPackageName);
            try {
                // From LOLLIPOP_MR1 on, the two-argument getDrawable with a null theme is used;
                // older API levels use the one-argument form.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                    drawable = getSkinResources().getDrawable(resId);
                } else {
                    drawable = getSkinResources().getDrawable(resId, null);
                }
            } catch (NoSuchMethodError e) {

            } catch (Exception exc) {

            }

        }

        return drawable;
    }

    public String getResourceEntryName(int id) {
        return getSystemResources().getResourceEntryName(id);
    }

    /**
     * Unlike the getters above, this returns the skin Resources unchanged, so lookups by app
     * resource id are not translated through entry names.
     */
    public Resources getResources() {
        return skinResources == null ? getSystemResources() : skinResources;
    }

    private Resources getSystemResources() {
        return context.getResources();
    }

    /**
     * 当前所有皮肤
     *
     * @return
     */
    public List<SkinPack> getSkins() {
        return skinPacks;
    }

    /**
     * 初始化皮肤管理接口
     *
     * @param context
     */
    public void init(Context context) {
        // Order matters here. The default pack takes index 0 before the asset packs are appended,
        // and then the saved key_skin_path is matched against each pack's skinPath. A saved path
        // with no match leaves currentSkinPack unchanged.
        this.context = context;

        defulatSkinPck = new SkinPack();
        defulatSkinPck.setType(1);
        defulatSkinPck.setSkinName("默认皮肤");

        skinPacks = new ArrayList<SkinPack>();
        skinPacks.add(0, defulatSkinPck);

        initSystemSkin(context);
        initExternalSkin(context);

        isInited = true;
		/* 加载用户当前选择皮肤 */
        String skinPath = ConfMgr.getStringValue("skin", "key_skin_path", TextUtils.isEmpty("".trim()) ? "DEFULAT_SKIN_PATH" : "");
        if ("DEFULAT_SKIN_PATH".equals(skinPath) || TextUtils.isEmpty(skinPath)) {
            useSkin(defulatSkinPck);
        } else {
            for (SkinPack skinPac : skinPacks) {
                if (skinPath.equals(skinPac.getSkinPath())) {
                    useSkin(skinPac);
                    break;
                }
            }
        }
        // update runs again even when useSkin has just updated, so observers can be notified
        // twice. It also covers a saved path that matched no pack, and a skin that was already
        // current.
        update();
    }

    /**
     * 切换皮肤
     *
     * @param useSkinPck
     * @return 切换成功一定会收到OnSkinChange回调， 切换失败则不一定会收到回调
     */
    public boolean useSkin(SkinPack useSkinPck) {
        // Choosing the pack already in use does nothing. Otherwise the choice is saved before
        // update loads it: the default pack as the DEFULAT_SKIN_PATH marker, any other pack by its
        // skinPath. The outcome is signalled through the observer callback that update fires.
        if (currentSkinPack == null || !currentSkinPack.equals(useSkinPck)) {
            currentSkinPack = useSkinPck;
            // 默认皮肤
            if (useSkinPck.getType() == 1) {
                ConfMgr.setStringValue("skin", "key_skin_path", "DEFULAT_SKIN_PATH", false);
            } else {
                ConfMgr.setStringValue("skin", "key_skin_path", currentSkinPack.getSkinPath(), false);
            }
            update();
        }

        return false;
    }

}
