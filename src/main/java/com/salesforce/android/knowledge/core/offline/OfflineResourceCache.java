/*
 * Stores downloaded resources as files inside a per-user folder, one file per key, named by the
 * SHA-1 hex of the key. A cache is built through Builder from a context, a user, a size config and
 * a job queue. init must finish before the first putResource, because init is the only place that
 * creates the folder; a put before that fails with the IOException from opening the file. Each put
 * writes the whole source to disk and then trims the folder, deleting files from the oldest
 * last-modified time onward until the total length is within the configured maximum. The static
 * clear and delete methods work on the folders directly and need no cache instance.
 */
package com.salesforce.android.knowledge.core.offline;

import android.content.Context;
import android.os.Looper;

import com.salesforce.android.service.common.http.AuthenticatedUser;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.threading.JobQueue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

/**
 * Files of article resources (images) kept for offline reading, one folder per user under the
 * app's cache folder, keyed by URL. Past the configured size the oldest files are deleted.
 */
public class OfflineResourceCache {
    /**
     * Name of the shared folder under Context.getCacheDir() that holds one subfolder per user.
     */
    private static final String FOLDER = "knowledge_resources";

    /**
     * Fixed at build time; every key of this instance maps to a file directly inside this folder,
     * with no subfolders.
     */
    private final File mFolder;
    /**
     * maxSize() is read on every trim and compared with summed File.length() values, so it is a
     * byte count.
     */
    private final OfflineResourceConfig mConfig;
    /**
     * init creates the folder on this queue rather than on the calling thread.
     */
    private final JobQueue mJobQueue;

    /**
     * Reads the builder's fields as they are now; a builder with no context throws
     * NullPointerException here, because userFolder calls getCacheDir on it.
     */
    OfflineResourceCache(Builder builder) {
        mFolder = userFolder(builder.mContext, builder.mUser);
        mConfig = builder.mConfig;
        mJobQueue = builder.mJobQueue;
    }

    private static File userFolder(Context context, AuthenticatedUser user) {
        // A null user maps to a subfolder named "default", so all anonymous use shares one folder;
        // any other user gets a subfolder named by getUserId().
        return new File(new File(context.getCacheDir(), FOLDER), user == null ? "default" : user.getUserId());
    }

    /** Empties the user's folder. */
    public static void clearCache(Context context, AuthenticatedUser user) {
        // listFiles returns null when the folder is missing or unreadable, and that case is
        // treated as empty; only direct children are deleted, and File.delete fails on a folder
        // that is not empty.
        File[] files = userFolder(context, user).listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    /** Deletes the user's folder. */
    public static void deleteCache(Context context, AuthenticatedUser user) {
        // Files go first because File.delete removes only an empty folder.
        clearCache(context, user);
        userFolder(context, user).delete();
    }

    /** Deletes every user's folder. */
    public static void deleteCache(Context context) {
        // Works from the innermost level outward (files, then each user folder, then the root) so
        // that each delete targets a folder already emptied; failures are ignored.
        File root = new File(context.getCacheDir(), FOLDER);
        File[] users = root.listFiles();
        for (File folder : users == null ? new File[0] : users) {
            File[] files = folder.listFiles();
            for (File file : files == null ? new File[0] : files) {
                file.delete();
            }
            folder.delete();
        }
        root.delete();
    }

    /** Makes the folder, on the job queue; yields this cache on the main looper. */
    public Async<OfflineResourceCache> init() {
        return mJobQueue.add(caller -> {
            // isDirectory is checked first because mkdirs returns false for a folder that already
            // exists, and that case must not count as an error.
            if (!mFolder.isDirectory() && !mFolder.mkdirs()) {
                caller.setError(new IOException("Can't create " + mFolder));
                return;
            }
            caller.setResult(this);
            caller.complete();
        }, Looper.getMainLooper());
    }

    /** The stored resource, or null. */
    public InputStream getResource(String key) {
        try {
            // Any open failure, including a missing file, yields null instead of an exception; the
            // caller owns the stream and must close it.
            return new FileInputStream(fileFor(key));
        } catch (IOException e) {
            return null;
        }
    }

    public void putResource(String key, BufferedSource source) throws IOException {
        // A key always maps to the same file, so a second put for the same key overwrites the
        // first.
        File file = fileFor(key);
        // try-with-resources closes the sink before the finally block closes the source; the
        // source is closed even when readAll throws.
        try (Sink sink = Okio.sink(file)) {
            source.readAll(sink);
        } finally {
            source.close();
        }
        // Reached only after a complete write; a failed write throws before this line, so no trim
        // happens.
        trim();
    }

    private File fileFor(String key) {
        // The 40-character hex digest of the UTF-8 key is a valid file name whatever characters
        // the URL holds.
        return new File(mFolder, okio.ByteString.encodeUtf8(key).sha1().hex());
    }

    /**
     * synchronized, so trims started by puts on one instance never sort and delete the same
     * listing at the same time.
     */
    private synchronized void trim() {
        File[] files = mFolder.listFiles();
        if (files == null) return;
        // Oldest modification first, so the loop deletes the least recently written files.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = 0;
        for (File file : files) size += file.length();
        // Example: files of 40, 30 and 50 bytes, oldest to newest, with maxSize 100 total 120;
        // deleting the 40-byte file leaves 80 and the loop stops. A single file larger than
        // maxSize ends up deleted along with every other file.
        for (int i = 0; i < files.length && size > mConfig.maxSize(); i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * build does no checks, so context, config and job queue must be set before calling it; the
     * user may stay null.
     */
    public static class Builder {
        Context mContext;
        OfflineResourceConfig mConfig;
        AuthenticatedUser mUser;
        JobQueue mJobQueue;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder withConfig(OfflineResourceConfig config) {
            mConfig = config;
            return this;
        }

        public Builder forUser(AuthenticatedUser user) {
            mUser = user;
            return this;
        }

        public Builder jobQueue(JobQueue jobQueue) {
            mJobQueue = jobQueue;
            return this;
        }

        public OfflineResourceCache build() {
            return new OfflineResourceCache(this);
        }
    }
}
