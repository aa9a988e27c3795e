/*
 * A named mutual-exclusion lock that can also take an operating-system file lock so separate
 * processes are serialised. Every instance created with the same name shares one ReentrantLock
 * from the static map, so threads in this process wait on each other first. Only after that does
 * acquire optionally lock the file name plus ".lck" in the given directory. Each acquire must be
 * followed by release on the same thread, because release always unlocks the shared lock.
 */
package filelock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class NamedFileLock {

    /**
     * Keyed by the lock name and guarded by synchronizing on the map itself; entries are added
     * here and never removed.
     */
    public static final HashMap LOCKS = new HashMap();
    public FileChannel channel;
    public final File lockFile;
    public final Lock lock;

    public NamedFileLock(File directory, String name) {
        lockFile = (directory != null) ? new File(directory, name.concat(".lck")) : null;

        HashMap locks = LOCKS;
        Lock found;

        synchronized (locks) {
            Object existing = locks.get(name);
            if (existing == null) {
                existing = new ReentrantLock();
                locks.put(name, existing);
            }
            found = (Lock) existing;
        }
        lock = found;
    }

    /**
     * If the file lock cannot be taken, including when no directory was given, channel is left
     * null and the caller still holds the in-process lock, so it proceeds without cross-process
     * exclusion.
     */
    public final void acquire(boolean interProcess) {

        lock.lock();

        // Want to have an exclusive interprocess lock?
        if (interProcess) {
            File file = lockFile;
            try {
                if (file == null)
                    throw new IOException("No lock directory was provided.");
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                FileOutputStream lockFileStream = new FileOutputStream(file);
                FileChannel streamChannel = lockFileStream.getChannel();
                try {
                    // FileChannel.lock blocks until no other process holds the file; on failure
                    // the stream is closed so its descriptor is not left open.
                    streamChannel.lock();
                } catch (IOException e) {
                    lockFileStream.close();
                    throw e;
                }
                channel = streamChannel;
            } catch (IOException ignored) {

                // We weren't able to acquire the inter-process lock
                channel = null;
            }
        }
    }

    /**
     * Closing the channel also releases its file lock; the in-process unlock runs even if the
     * close fails.
     */
    public final void release() {
        try {
            FileChannel c = channel;
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // Ignore
        }

        lock.unlock();
    }

}
