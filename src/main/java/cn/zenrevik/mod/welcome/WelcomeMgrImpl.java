/*
 * Keeps a dated list of welcome pictures from the network and a cached config file, downloads each
 * picture into a local directory, and decodes today's picture cropped to the screen's aspect
 * ratio. Tab-separated lines from either source go through analysis into addPicInfo, which
 * validates them, updates mPicMap and copies today's url and song into WelComeConstants. init
 * queues loadCachePicInfo and then refreshWelComePic. When the network and SD card allow,
 * refreshWelComePic runs clearOldPics, loadPicInfoFromNet (which rewrites the config through
 * saveConfig), downloadPicsToLocal and release, in that order, on a pool thread. getTodayPic reads
 * only the picture files, not mPicMap, so it still works after release has dropped the map.
 */
package cn.zenrevik.mod.welcome;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records live in mPicMap, keyed "date-type" with value url, tag and song joined by INFO_SPLIT_ATTR. A null map counts as empty
 * everywhere.
 */
public class WelcomeMgrImpl implements IWelcomeMgr {

    private final String TAG = "WelcomeMgrImpl";
    /**
     * Created on the first accepted record and set back to null by release.
     */
    private Map<String, String> mPicMap = null;

    public WelcomeMgrImpl() {

    }

    /**
     * Parses one line of fields: date, url, tag, type and an optional song. For example, a
     * five-field line with type OT and song 123 becomes key "<date>-OT", with url, tag and 123
     * joined by tabs as the value. With four fields the song is null, so the value ends in the
     * text "null".
     */
    private void addPicInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        String[] infos = info.split(WelComeConstants.INFO_SPLIT_ATTR);
        int length = infos.length;
        if (length < WelComeConstants.MIN_INFO_COUNT) {
            return;
        }
        String picDate = null;
        String picUrl = null;
        String picTag = null;
        String picType = null;
        String picSong = null;
        if (java.util.regex.Pattern.matches(WelComeConstants.EXPRESSION_DATE,
                infos[0])) {
            picDate = infos[0];
        }
        if (java.util.regex.Pattern.matches(WelComeConstants.EXPRESSION_URL,
                infos[1])) {
            picUrl = infos[1];
        }
        picTag = infos[2];
        picType = infos[3];
        // Fields after the fifth are ignored.
        if (length > WelComeConstants.MIN_INFO_COUNT) {
            picSong = infos[4];
        }

        if (TextUtils.isEmpty(picDate) || TextUtils.isEmpty(picUrl)
                || TextUtils.isEmpty(picType) || TextUtils.isEmpty(picTag)) {

            return;
        }
        if (mPicMap == null) {
            mPicMap = new ConcurrentHashMap<String, String>();
        }
        String key = picDate + "-" + picType;
        String value = picUrl + WelComeConstants.INFO_SPLIT_ATTR + picTag
                + WelComeConstants.INFO_SPLIT_ATTR + picSong;

        KwDate getDate = new KwDate();
        int dateResult = getDate.compareToToday(picDate);
        // 1 means the pic date is today
        if (dateResult == 1) {
            // Today's record overwrites the shared url each time it is parsed, whether or not its
            // map entry changes.
            WelComeConstants.CURPIC_URL = picUrl;
            // A song stored as the text "null" comes from a four-field record written by
            // saveConfig and is skipped. Any other non-numeric song throws NumberFormatException,
            // which analysis catches, and that ends the read of the remaining lines.
            if (length > WelComeConstants.MIN_INFO_COUNT && !"null".equals(picSong)) {
                WelComeConstants.CURPIC_MUSIC_ID = Integer.parseInt(picSong);
            }
        }
        // An unchanged record is left alone. A changed one first goes through delDate, so its old
        // picture file is deleted and downloadPicsToLocal, which skips existing files, fetches the
        // new one.
        if (!mPicMap.containsKey(key)) {
            mPicMap.put(key, value);
        } else if (!mPicMap.get(key).equals(value)) {
            delDate(picDate, picType);
            mPicMap.put(key, value);
        }
    }

    /**
     * Feeds each line to addPicInfo and closes the reader through the BufferedReader wrapper. An
     * exception is logged and stops the reading, but records added before it stay in the map.
     */
    private void analysis(Reader reader) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(reader);
            String lineReader = null;
            while ((lineReader = br.readLine()) != null) {
                addPicInfo(lineReader);
            }
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogMgr.e(TAG, e);
                }
            }
        }
    }

    /**
     * Deletes every file in the picture directory, the config included, but leaves mPicMap as it
     * is.
     */
    private void clearAll() {
        // delete all pics and cfg.
        File file = new File(DirUtils.getDirectory(18));
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length >= 1) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    private void delDate(String date) {
        // delete all
        delDate(date, WelComeConstants.PIC_TYPE_AD);
        delDate(date, WelComeConstants.PIC_TYPE_OT);
    }

    /**
     * Removes one record and the first picture file whose name starts with its key. When the map
     * is null or empty, nothing is deleted, not even the file.
     */
    private void delDate(String date, String ad_or_ot) {
        if (mPicMap == null || mPicMap.isEmpty()) {
            return;
        }

        // delete the record with date
        String key = date + "-" + ad_or_ot;
        mPicMap.remove(key);

        // delete the pic with date
        File file = getPicFile(date, ad_or_ot);
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Finds a picture by name prefix, because downloadPicsToLocal names files as the key, a dot
     * and the url's extension, such as "<date>-AD.jpg". Returns the first match in listFiles
     * order, or null when the directory is missing or empty.
     */
    private File getPicFile(String date, String ad_or_ot) {
        File file = new File(DirUtils.getDirectory(18));
        if (!file.exists()) {
            return null;
        }
        File[] files = file.listFiles();
        if (files == null || files.length < 1) {
            return null;
        }
        String nameBody = date + "-" + ad_or_ot;
        for (File f : files) {
            if (f.getName().startsWith(nameBody)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Compares canonical paths, which resolve ".." segments. The trailing separator keeps a
     * sibling such as base plus "x" from counting as inside base. Any IOException counts as
     * outside.
     */
    private boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            LogMgr.e(TAG, e);
            return false;
        }
    }

    /**
     * Decodes the file and crops it from the top-left corner to the screen's width-to-height
     * ratio. Returns null for a missing file or whenever decoding or cropping throws; a null
     * decode fails at getHeight and lands in the catch.
     */
    private Bitmap getResizedBitmap(File file) {
        if (file == null || !file.exists()) {
            return null;
        }

        Bitmap resizedBitmap = null;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();

            int screenHeight = DeviceUtils.HEIGHT;
            int screenWidth = DeviceUtils.WIDTH;

            LogMgr.i("启动图", "getResizedBitmap width:" + screenWidth + "  height:"
                    + screenHeight);
            // A positive result means the image is wider than the screen, a negative one taller. A
            // 1000x1000 image on a 1080x1920 screen gives 1 - 0.5625 = 0.4375, so the width is cut
            // to 1000*1080/1920 = 562 by integer division. A 1000x3000 image gives a negative
            // result, and its height is cut to 1000*1920/1080 = 1777.
            float result = ((float) w / h) - ((float) screenWidth / screenHeight);
            if (result < 0.0f) {
                resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, w
                        * screenHeight / screenWidth);
                // The crop covers a smaller region, so it is a separate bitmap and the decoded one
                // can be recycled.
                bitmap.recycle();
            } else if (result > Math.pow(10, -6)) {
                resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, h
                        * screenWidth / screenHeight, h);
                bitmap.recycle();
            } else {
                resizedBitmap = bitmap;
            }
            if (resizedBitmap == null)
                return null;
        } catch (Throwable e) {
            LogMgr.e(TAG, e);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            resizedBitmap = null;
        }
        return resizedBitmap;
    }

    /**
     * Mobile data counts only when the wifi-only audition setting is off, and an available SD card
     * is required as well.
     */
    private void refreshWelComePic() {
        boolean isAudtionOnlyWifiOpen = ConfMgr.getBoolValue("",
                "audition_use_only_wifi_enable", false);

        boolean aliveNetWork = NetworkStateUtil.isWifi()

        || (!isAudtionOnlyWifiOpen && NetworkStateUtil.is3GOr4G());

        boolean isHasSDCard = SDCardUtils.isAvaliable();
		if (aliveNetWork && isHasSDCard) {
			// Old records are deleted first so they are not downloaded, and the network list is
			// parsed and saved before downloading starts. release drops the map at the end, and
			// without network or SD card it drops the map at once.
			KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {

				@Override
				public void run() {
					clearOldPics();

					loadPicInfoFromNet();

					downloadPicsToLocal();

					release();
				}
			});
		} else {
			release();
		}
	}

    /**
     * Rewrites the config from the whole map, cached and network records alike, in the field order
     * that addPicInfo reads, so a saved file loads back into the same map. An empty or null map
     * leaves the old file in place.
     */
    private void saveConfig() {
        if (mPicMap == null || mPicMap.isEmpty()) {
            return;
        }
        File file = new File(DirUtils.getDirectory(18)
                + WelComeConstants.FILE_NAME);
        // RandomAccessFile in rw mode does not truncate, so the old file is deleted first;
        // otherwise a shorter new text would leave old bytes at its end.
        if (file.exists()) {
            file.delete();
        }
        StringBuilder sb = new StringBuilder();
        for (String key : mPicMap.keySet()) {
            String[] keys = key.split("\\-");
            if (mPicMap.get(key) == null) {
                continue;
            }
            String[] values = mPicMap.get(key).split(WelComeConstants.INFO_SPLIT_ATTR);

            // Entries that do not split into a date and a type, or into url, tag and song, are
            // left out of the file.
            if (keys.length < 2 || values.length < 3) {
                continue;
            }
            sb.append(keys[0]).append(WelComeConstants.INFO_SPLIT_ATTR);
            sb.append(values[0]).append(WelComeConstants.INFO_SPLIT_ATTR);
            sb.append(values[1]).append(WelComeConstants.INFO_SPLIT_ATTR);
            sb.append(keys[1]).append(WelComeConstants.INFO_SPLIT_ATTR);
            sb.append(values[2]).append(WelComeConstants.INFO_SPLIT_LINE);
        }
        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(file, "rw");
            String str = sb.toString();
            // Encoded with the default charset, which FileReader uses when reading it back.
            rf.write(str.getBytes());
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        } finally {
            if (rf != null) {
                try {
                    rf.close();
                } catch (IOException e) {
                    LogMgr.e(TAG, e);
                }
            }
        }
    }

    /**
     * Removing entries through delDate during this iteration does not throw, because the map is a
     * ConcurrentHashMap, whose iterators are weakly consistent. Each record whose date gives a
     * compareToToday result below 1 is deleted along with its picture, and keys that do not split
     * into exactly two parts are kept.
     */
    @Override
    public void clearOldPics() {
        if (mPicMap == null || mPicMap.isEmpty()) {
            return;
        }
        Iterator<String> iter = mPicMap.keySet().iterator();
        KwDate getDate = new KwDate();
        while (iter.hasNext()) {
            String key = iter.next();
            String[] keys = key.split("\\-");
            if (keys.length == 2) {
                String date = keys[0];
                int len = getDate.compareToToday(date);
                if (len < 1) {
                    String type = keys[1];
                    delDate(date, type);
                }
            }
        }

    }

    /**
     * The url is the value's text before its first tab. Each picture is saved in the picture
     * directory as the key, a dot and the url's extension, and a picture already on disk is not
     * fetched again.
     */
    @Override
    public void downloadPicsToLocal() {
        if (mPicMap == null || mPicMap.isEmpty()) {
            return;
        }
        for (String key : mPicMap.keySet()) {
            String value = mPicMap.get(key);
            int index = value.indexOf(WelComeConstants.INFO_SPLIT_ATTR);
            if (index != -1) {
                String url = value.substring(0, index);
                String type = KwFileUtils.getFileExtension(url);
                StringBuilder localUrl = new StringBuilder();
                localUrl.append(DirUtils.getDirectory(18)).append(key);
                localUrl.append(".").append(type);
                File file = new File(localUrl.toString());
                // The key comes from parsed input, so the resulting path is checked to stay inside
                // the picture directory, and the record is skipped otherwise.
                if (!isInsideDirectory(new File(DirUtils.getDirectory(18)), file)) {
                    continue;
                }
                if (file.exists()) {
                    continue;
                }
                new HttpSession().download(url, localUrl.toString());
            }
        }
    }

    /**
     * A compareToToday("") result of 0 deletes every stored file and returns null. Otherwise
     * today's AD picture is preferred over the OT one, and the choice is kept in
     * WelComeConstants.CUR_PIC_FILE. The method returns null when neither file exists or decoding
     * fails.
     */
    @Override
    public Bitmap getTodayPic() {
        KwDate getDate = new KwDate();
        int len = getDate.compareToToday("");
        Bitmap bitmap = null;
        if (len == 0) {
            clearAll();
        } else {
            WelComeConstants.CUR_PIC_FILE = getPicFile(getDate.today(),
                    WelComeConstants.PIC_TYPE_AD);
            if (WelComeConstants.CUR_PIC_FILE == null) {
                WelComeConstants.CUR_PIC_FILE = getPicFile(getDate.today(),
                        WelComeConstants.PIC_TYPE_OT);
                if (WelComeConstants.CUR_PIC_FILE == null) {
                    return bitmap;
                }
            }
            bitmap = getResizedBitmap(WelComeConstants.CUR_PIC_FILE);
        }
        return bitmap;
    }

    /**
     * The refresh works on whatever records loadCachePicInfo has put into mPicMap by the time it
     * runs.
     */
    @Override
    public void init() {
        MessageManager.getInstance().asyncRun(1,
                new MessageManager.Runner() {
                    @Override
                    public void call() {
                        loadCachePicInfo();
                    }
                });
        MessageManager.getInstance().asyncRun(
                60000,
                new MessageManager.Runner() {
                    @Override
                    public void call() {
                        refreshWelComePic();
                    }
                });
    }

    /**
     * A missing config file leaves mPicMap unchanged; analysis closes the reader once it has read
     * the lines.
     */
    @Override
    public void loadCachePicInfo() {
        File file = new File(DirUtils.getDirectory(18)
                + WelComeConstants.FILE_NAME);
        if (file.exists()) {
            try {
                Reader reader = new FileReader(file);
                analysis(reader);
            } catch (FileNotFoundException e) {
                LogMgr.e(TAG, e);
            }
        }
    }

    /**
     * Builds the request from today's date, DATE_LOAD_DURATION and the screen size, merges the
     * response lines into mPicMap through analysis, and saves the whole map. On a null response,
     * neither the map nor the config changes.
     */
    @Override
    public void loadPicInfoFromNet() {
        KwDate getDate = new KwDate();
        String date = getDate.today();
        int screenHeight = DeviceUtils.HEIGHT;
        int screenWidth = DeviceUtils.WIDTH;

        LogMgr.i("启动图", "loadPicInfoFromNet width:" + screenWidth + "  height:"
                + screenHeight);
        String url = UrlManagerUtils.getWelcomePicUrl(date,
                WelComeConstants.DATE_LOAD_DURATION, screenWidth, screenHeight);
        HttpSession session = new HttpSession();
        LogMgr.i("启动图", url);
        byte[] buffers = session.getBytes(url);
        if (buffers != null) {
            ByteArrayInputStream bain = new ByteArrayInputStream(buffers);
            Reader reader = new InputStreamReader(bain);
            analysis(reader);
            saveConfig();
        } else {
            LogMgr.d("WelcomeMgrImpl", "get pic from net fail");
        }
    }

    /**
     * Drops all records. A later addPicInfo creates a new map, and getTodayPic does not need one.
     */
    @Override
    public void release() {
        if (mPicMap != null) {
            mPicMap.clear();
            mPicMap = null;
        }
    }

}
