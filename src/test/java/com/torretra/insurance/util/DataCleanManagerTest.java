/*
 * Runs one Robolectric test on a plain Application, so the cache directory starts empty; each
 * assertion depends on the files written before it, so the steps must stay in this order.
 */
package com.torretra.insurance.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 设置页显示的缓存大小：空为 "0K"，写入文件后增长，清除后回到 "0K"
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataCleanManagerTest {

    @Test
    public void cacheSizeGrowsWithFilesAndIsZeroAfterCleaning() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        assertEquals("0K", DataCleanManager.getTotalCacheSize(context));

        // 子目录中的文件也计入，也被清除
        File dir = new File(context.getCacheDir(), "sub");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "a"));
        out.write(new byte[2048]);
        out.close();
        // 2048 bytes is exactly 2 K, and that file sits in the sub directory, so a non-zero size
        // here shows nested files are counted.
        assertEquals("2.00K", DataCleanManager.getTotalCacheSize(context));

        RandomAccessFile big = new RandomAccessFile(new File(context.getCacheDir(), "b"), "rw");
        // setLength gives a 1,572,864-byte file without writing it; together with the 2,048 bytes
        // in sub that makes 1,574,912 bytes, about 1.502 M, which is expected to round to "1.50M".
        big.setLength(1536 * 1024);
        big.close();
        assertEquals("1.50M", DataCleanManager.getTotalCacheSize(context));

        DataCleanManager.cleanApplicationData(context);
        assertEquals("0K", DataCleanManager.getTotalCacheSize(context));
    }
}
