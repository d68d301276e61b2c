/*
 * Holds the state that every screen of the app shares (connection flags, the session token, camera
 * file lists and the list of open activities) in a single Application object reached through
 * static getters. onCreate applies a saved language choice, publishes the instance for those
 * getters, and then calls ControlCMD.getInstance(). downLoadFile saves one camera file into a
 * gallery folder. Its callbacks write progress into the fileslist entry at the given position,
 * refresh PlayBackActivity's adapter, and lower the shared curdown counter. The static helpers
 * work only after onCreate has set instance and mHandler.
 */
package com.norveto.sport.magicam;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.norveto.sport.magicam.bean.FileAttr;
import com.norveto.sport.magicam.bean.FileContent;
import com.norveto.sport.magicam.playback.PlayBackActivity;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.utils.Constants;
import com.norveto.sport.magicam.utils.MyToast;
import com.norveto.sport.magicam.utils.SortFiles;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.videolan.libvlc.BitmapCache;

public class AeeApplication extends Application implements Handler.Callback{
    private static AeeApplication instance;
    private static BitmapUtils bitmapUtils;
    /**
     * Indexed by the position passed to downLoadFile: changeProgress and changeName store the
     * progress text or the finished text in that entry through setDown.
     */
    public List<FileContent> fileslist=new ArrayList<FileContent>();
    public List<FileContent> preFileslist=new ArrayList<FileContent>();
    public boolean isReadFinish=false;
    public static int maxdown=10;
    /**
     * In this file curdown is only decreased, inside a lock on the class and never below zero;
     * maxdown is not read here.
     */
    public static int curdown=0;
    public boolean isDo=false;
    public boolean isDualStream=true;
    public boolean isDualStreamVideo=false;
    public boolean isConnect=false;
    public boolean isInit=false;
    /**
     * MainActivity opens the live video only when this is above zero, so the initial -1000 means
     * no valid session.
     */
    public int token=-1000;
    public static Map<String, ImageView> checkViews=new HashMap<String, ImageView>();
    public Map<String, String> cameraSettingMap=null;
    public List<FileAttr> videoFiles;
    public List<FileAttr> photoFiles;
    public List<FileAttr> files;
    public Map<String,String[]> listMap;
    public String value;
    public int appStatus=0;
    /**
     * Called before onCreate, this prints a stack trace instead of throwing and returns null, so
     * callers then fail on their own null use.
     */
    public static AeeApplication getInstance() {
        if (instance == null) {
            try {
                throw new Exception("Application is null!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built in onCreate, which runs on the main thread, so the Runnable that onSuccess posts
        // (changeName) runs on the main thread.
        mHandler=new Handler(this);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String langCode = preferences.getString("set_locale", "");
        // An empty or missing preference keeps the system locale. For example, "zh-TW" gives
        // traditional Chinese, any other "zh…" gives Locale.CHINA, "pt-BR" and "bn…" keep a
        // region, and "fr-CA" is cut at the dash to plain "fr".
        if (langCode != null && !langCode.equals("")) {
            Locale locale;
            if (langCode.equals("zh-TW")) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else if (langCode.startsWith("zh")) {
                locale = Locale.CHINA;
            } else if (langCode.equals("pt-BR")) {
                locale = new Locale("pt", "BR");
            } else if (langCode.equals("bn-IN") || langCode.startsWith("bn")) {
                locale = new Locale("bn", "IN");
            } else {
                if (langCode.contains("-")) {
                    langCode = langCode.substring(0, langCode.indexOf('-'));
                }
                locale = new Locale(langCode);
            }
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        // Set after the locale work and before ControlCMD.getInstance(), so the static getters
        // return this object from here on.
        AeeApplication.instance = this;
        ControlCMD.getInstance();
    }

    public BitmapUtils getBitmapUtils() {
        // Built lazily once and kept in a static field. The constructor takes a memory cache of 50
        // MB (52,428,800 bytes) and a disk cache of 300 MB. RGB_565 stores 2 bytes per pixel.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(this, Constants.DISKCACHEPATH, 1024 * 1024 * 50, 1024 * 1024 * 300);
            bitmapUtils.configDiskCacheEnabled(true);
            bitmapUtils.configMemoryCacheEnabled(true);
            bitmapUtils.configDefaultShowOriginal(false);
            bitmapUtils.configThreadPoolSize(5);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_aee);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        }
        return bitmapUtils;

    }

    public void onLowMemory() {
        super.onLowMemory();
        // Empties libvlc's shared bitmap cache when the system reports low memory.
        BitmapCache.getInstance().clear();
    }

    public static Context getAppContext() {
        return AeeApplication.instance;
    }

    public static Resources getAppResources() {
        return AeeApplication.instance == null ? null : AeeApplication.instance.getResources();
    }

    public List<Activity> activitys;

    public List<Activity> getActivitys() {
        return activitys;
    }

    public void setActivitys(List<Activity> activitys) {
        this.activitys = activitys;
    }

    public void addActivity(Activity a) {
        if (this.activitys == null) {
            activitys = new ArrayList<Activity>();
        }

        activitys.add(a);
    }

    public void returnToMainActivity() {
        // Finishes every registered activity whose class name does not contain "MainActivity",
        // which leaves the home screen on top.
        for (Activity activity : activitys) {
            if (activity != null && (!activity.getClass().getName().contains("MainActivity"))) {
                activity.finish();
            }
        }
    }
    static Handler mHandler;
    public static void downLoadFile(String url, final String name, final int position) {
        try {
            HttpUtils http = new HttpUtils();
            // Takes the three characters before "MEDIA" as the subfolder. For example,
            // ".../100MEDIA/a.jpg" gives "100", so the file goes to AEE_GALLERY_PATH/100/a.jpg. If
            // "MEDIA" is absent, substring throws, the empty catch swallows it, and nothing is
            // downloaded.
            int num = url.indexOf("MEDIA");
            final String path = url.substring(num - 3, num);
            http.configRequestThreadPoolSize(10);
            http.download(
                    url,
                    Constants.AEE_GALLERY_PATH + File.separator + path + File.separator + name
                    , true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                    false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                    new RequestCallBack<File>() {
                        @Override
                        public void onStart() {
                            MyToast.showInfo(R.string.startdownLoad, true);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            // Multiplies before dividing in long arithmetic, so current 512 of
                            // total 2048 gives 51200/2048 = 25, shown as "25%".
                            changeProgress(100 * current / total + "%", position);

                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {

                            synchronized (AeeApplication.class) {
                                if (curdown > 0) {
                                    curdown--;
                                }
                            }
                            // changeName touches the adapter, so it is posted through the
                            // main-thread handler.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    changeName(position);
                                }
                            });
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A failed download gives its slot back as a finished one does.
                            synchronized (AeeApplication.class) {
                                if (curdown > 0) {
                                    curdown--;
                                }
                            }
                            // Drops the name from the in-progress set, as changeName does on
                            // success.
                            PlayBackActivity.isDowns.remove(name);
                            MyToast.showInfo("download failed,msg:" + msg, true);

                        }

                    })
            ;
        } catch (Exception e) {

        }
    }

    static void changeName(int position) {
        // Rescans both gallery folders so the playback lists include the new file, then marks the
        // entry as downloaded. The name removed from isDowns is read from the adapter's list at
        // the same position, which assumes that list and fileslist share their indexes.
        PlayBackActivity.localRemoteFiles = SortFiles.getLocalFiles(true, Constants.AEE_GALLERY_PATH);
        PlayBackActivity.localFiles = SortFiles.getLocalFiles(false, Constants.GALLERY_PATH);
        AeeApplication app = AeeApplication.getInstance();
        app.fileslist.get(position).setDown(getStr(R.string.downLoaded));
        PlayBackActivity.isDowns.remove(PlayBackActivity.cusAdapter.getHashlist().get(position).getName());
        PlayBackActivity.cusAdapter.notifyDataSetChanged();
    }

    static void changeProgress(String progress, int position) {
        // Needs the instance and PlayBackActivity.cusAdapter to exist, and needs position to be
        // within fileslist.
        getInstance().fileslist.get(position).setDown(progress);
        PlayBackActivity.cusAdapter.notifyDataSetChanged();
    }

    public static String getStr(int i) {
        // Goes through getAppResources, so it needs onCreate to have run.
        return getAppResources().getString(i);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false means the application handler handles no messages itself; it is used
        // only for posted Runnables.
        return false;
    }
}
