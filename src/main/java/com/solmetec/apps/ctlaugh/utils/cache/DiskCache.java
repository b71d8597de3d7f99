package com.solmetec.apps.ctlaugh.utils.cache;

import com.solmetec.apps.ctlaugh.App;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Byte entries under the app's cache directory, one folder a group and one file a key. Each file
 * starts with the entry's expiry time; get returns expired entries too.
 */
public class DiskCache {
    private static final DiskCache INSTANCE = new DiskCache();

    public static DiskCache getInstance() {
        return INSTANCE;
    }

    private File fileOf(String group, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            File dir = new File(App.getAppContext().getCacheDir(), group);
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized byte[] get(String group, String key) {
        File file = fileOf(group, key);
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readLong();
            in.readInt();
            byte[] data = new byte[(int) file.length() - 12];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Stores data for lifetime seconds; version is kept beside it.
     */
    public synchronized void put(String group, int lifetime, int version, String key, byte[] data) {
        File file = fileOf(group, key);
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeLong(System.currentTimeMillis() + lifetime * 1000L);
            out.writeInt(version);
            out.write(data);
        } catch (IOException e) {
            file.delete();
        }
    }

    /**
     * True when the entry is missing or its lifetime has passed.
     */
    public synchronized boolean isExpired(String group, String key) {
        File file = fileOf(group, key);
        if (!file.isFile()) {
            return true;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            return System.currentTimeMillis() >= in.readLong();
        } catch (IOException e) {
            return true;
        }
    }
}
