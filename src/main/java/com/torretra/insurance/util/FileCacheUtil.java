/*
 * Picks a cache directory, opens an ACache there and builds cache keys by hashing a request's URL,
 * parameters and, when required, the access token with MD5, written in base 36.
 */
package com.torretra.insurance.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.sharepref.AppSharePref;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.afinal.simplecache.ACache;

public class FileCacheUtil {

    public static String getDiskCacheDir(Context context) {

        String cachePath = null;
        // Uses external storage when it is mounted or built in. getExternalCacheDir can still
        // return null, so the internal cache directory is the fallback.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if(context.getExternalCacheDir() != null)
            {
                cachePath = context.getExternalCacheDir().getPath();
            }else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }
    public static ACache getACache () {
        // Passes 5*1024*1024 = 5,242,880 as the size limit and 100 as the count limit.
        return ACache.get(new File(getDiskCacheDir(ApplicationMain.getContext())), 5*1024*1024, 100);
    }
    public static String generateCacheKey(String url, String requestParams, boolean requireLogin){
        // The key text is url + params + token. Adding the token gives each login its own cache
        // entries, e.g. url "a", params "b" and no login hash "ab".
        url += (TextUtils.isEmpty(requestParams)) ? "" : requestParams;
        url += requireLogin ? AppSharePref.getAccessToken() : "";
        return FileCacheUtil.md5Encode(url);
    }

    public static String md5Encode(String stringToMd5) {
        try {
            byte[] keyBytes = stringToMd5.getBytes("UTF8");
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(keyBytes);
            // The digest is read as a signed number and abs removes the sign. The 128-bit value
            // then takes at most 25 base-36 characters.
            return new BigInteger(m.digest()).abs().toString(36);
        } catch (Exception ignored) {
        }
        // Returns null when hashing throws, for example if no MD5 provider is available.
        return null;
    }

}
