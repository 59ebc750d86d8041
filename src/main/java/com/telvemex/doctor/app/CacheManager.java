/*
 * Caches Serializable objects as files in the app's files directory, one file per key. saveObject
 * writes an object, and readObject reads it back, deleting any file it cannot deserialize.
 * isCacheDataFailure judges staleness from the file's last-modified time against CACHE_TIME. A
 * null Context makes getFile fall back to ECApplication's.
 */
package com.telvemex.doctor.app;

import android.content.Context;

import com.telvemex.doctor.ECApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 数据缓存: 对象序列化后存在应用files目录下的"cache_"+key文件里
 */
public class CacheManager {

    /** 缓存超过这个时长(毫秒)就算失效 */
    public static final long CACHE_TIME = 60 * 60 * 1000;

    /**
     * Overwrites any existing file for the key. Returns false on any IOException, including
     * NotSerializableException when the object graph holds a non-serializable member.
     */
    public static boolean saveObject(Context context, Serializable ser, String key) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(getFile(context, key)));
            out.writeObject(ser);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * 读缓存, 没有或读不了时返回null
     */
    public static Serializable readObject(Context context, String key) {
        // A missing file returns null without opening a stream.
        if (!isExistDataCache(context, key)) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(getFile(context, key)));
            return (Serializable) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // 读不了的缓存删掉
            getFile(context, key).delete();
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean isExistDataCache(Context context, String key) {
        return getFile(context, key).exists();
    }

    /**
     * 缓存是否已失效(没有或超过CACHE_TIME)
     */
    public static boolean isCacheDataFailure(Context context, String key) {
        File file = getFile(context, key);
        // Example: a file written 61 minutes ago is 3,660,000 ms old, which exceeds 3,600,000, so
        // it is stale. A file exactly one hour old is still valid, since the test is strictly
        // greater.
        return !file.exists() || System.currentTimeMillis() - file.lastModified() > CACHE_TIME;
    }

    private static File getFile(Context context, String key) {
        if (context == null) {
            context = ECApplication.getContext();
        }
        // Each key maps to exactly one file name, so equal keys share and overwrite the same file.
        return new File(context.getFilesDir(), "cache_" + key);
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                // Close failures are ignored, because the result of the save or read has already
                // been decided.
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
