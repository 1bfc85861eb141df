/*
 * Sets up app-wide services when the process starts and holds process-wide static state. onCreate
 * registers the social share platforms, then configures Universal Image Loader and the OkHttpUtils
 * client. The signed-in user is rebuilt lazily from AppSharePref by getCurrentUser and saved back
 * by setUser. Three payment-flow values are kept in memory only. onCreate must run before
 * getContext, since it is what sets sInstance.
 */
package com.torretra.insurance;

import android.app.Application;
import android.content.Context;

import com.torretra.insurance.bean.User;
import com.torretra.insurance.sharepref.AppSharePref;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApplicationMain extends Application {
    /**
     * Assigned only in onCreate, and getContext dereferences it, so getContext works only after
     * Application.onCreate has run.
     */
    private static ApplicationMain sInstance = null;
    /**
     * Cache of the signed-in user: filled from AppSharePref on the first getCurrentUser call and
     * replaced by setUser.
     */
    private static User mUser;
    /**
     * These three pay fields live only in memory and nothing writes them to AppSharePref, so a new
     * process starts them at false, false and 0.
     */
    private static boolean mIsFromPayOrderSuccess = false;
    private static boolean mIsHasPayShow = false;
    private static int mPayType = 0;

    public ApplicationMain() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The share platform keys are registered with PlatformConfig first, and only then is the
        // share API obtained with this Application.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        UMShareAPI.get(this);
        sInstance = this;
        initImageLoader();
        initOkHttp();
    }

    public static Context getContext(){
        return sInstance.getApplicationContext();
    }

    /**
     * Caps the memory cache at 10 MB (10*1024*1024 bytes) and the disk cache at 50 MB. Disk file
     * names are MD5 hashes of the URI, and only one size per image is kept in memory. Worker
     * threads run at priority 3 (NORM_PRIORITY 5 minus 2), and LIFO means the most recent requests
     * load first. This must run before any displayImage call, such as the banner holder's.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(10 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Both timeouts are 10 000 ms. Any exception while building or installing the client is
     * printed and swallowed, so startup continues.
     */
    private void initOkHttp() {
        try {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10_000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10_000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(new LoggerInterceptor("TAG"))
                    .build();
            OkHttpUtils.initClient(okHttpClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads AppSharePref only on the first call. Later calls return the same cached object, so
     * changes reach storage only through setUser.
     */
    public static User getCurrentUser() {
        if (mUser == null) {
            mUser = new User();
            mUser.setUserNo(AppSharePref.getUseNo());
            mUser.setUserName(AppSharePref.getUsername());
            mUser.setAccessToken(AppSharePref.getAccessToken());
            mUser.setTokenCode(AppSharePref.getTokenCode());
            mUser.setUserType(AppSharePref.getUserType());
            mUser.setYhType(AppSharePref.getYhType());
            mUser.setMonth(AppSharePref.isMonth());
            return mUser;
        } else {
            return mUser;
        }
    }

    /**
     * user must be non-null. Every field is saved before the cache is replaced, so getCurrentUser in a
     * later process rebuilds the same user.
     */
    public static void setUser(User user) {
        AppSharePref.setUserNo(user.getUserNo());
        AppSharePref.setUserName(user.getUserName());
        AppSharePref.setAccessToken(user.getAccessToken());
        AppSharePref.setTokenCode(user.getTokenCode());
        AppSharePref.setUserType(user.getUserType());
        AppSharePref.setYhType(user.getYhType());
        AppSharePref.setIsMonth(user.isMonth());
        mUser = user;
    }

    public static boolean isFromPayOrderSuccess() {
        return mIsFromPayOrderSuccess;
    }

    public static void setIsFromPayOrderSuccess(boolean isFromPayOrderSuccess) {
        mIsFromPayOrderSuccess = isFromPayOrderSuccess;
    }

    public static boolean isHasPayShow() {
        return mIsHasPayShow;
    }

    public static void setIsHasPayShow(boolean isHasPayShow) {
        mIsHasPayShow = isHasPayShow;
    }


    public static int getPayType() {
        return mPayType;
    }

    public static void setPayType(int payType) {
        mPayType = payType;
    }
}
