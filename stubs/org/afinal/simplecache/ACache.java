// Stand-in for the ACache disk cache library, written for this project from its callers
// (FileCacheUtil and the biz classes that cache replies): one UTF-8 file per key in the given
// folder, null when absent. After each put the oldest plain files in that folder (by lastModified)
// are deleted while the folder is over the size or count limit.
package org.afinal.simplecache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ACache {
    private final File mDir;
    private final long mMaxSize;
    private final int mMaxCount;

    private ACache(File dir, long maxSize, int maxCount) {
        mDir = dir;
        mMaxSize = maxSize;
        mMaxCount = maxCount;
    }

    public static ACache get(File dir, long maxSize, int maxCount) {
        // A failed mkdirs is ignored here, while the library throws a RuntimeException.
        dir.mkdirs();
        return new ACache(dir, maxSize, maxCount);
    }

    public void put(String key, String value) {
        // The key itself is the file name, whereas the library names each file by the key's hash
        // code.
        try (OutputStream out = new FileOutputStream(new File(mDir, key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        trim();
    }

    /**
     * Reading leaves the file's time unchanged, unlike the library, so trimming drops the oldest
     * written entry, not the least recently used.
     */
    public String getAsString(String key) {
        File file = new File(mDir, key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void trim() {
        File[] all = mDir.listFiles();
        if (all == null) {
            return;
        }
        List<File> files = new ArrayList<>();
        long size = 0;
        for (File file : all) {
            if (file.isFile()) {
                files.add(file);
                size += file.length();
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.size() && (size > mMaxSize || files.size() - i > mMaxCount); i++) {
            size -= files.get(i).length();
            files.get(i).delete();
        }
    }
}
