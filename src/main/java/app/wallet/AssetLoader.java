/*
 * Holds what an asset load needs (executor, listener, asset name, target file) plus a key chosen
 * by device API level, and routes results back through the executor as kind-0 PassUpdateTasks,
 * which call listener.onResult with the posted mode and value. The opened, cachedBytes and
 * segments fields keep their defaults here.
 */
package app.wallet;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetLoader {

    public final Executor executor;
    public final AssetListener listener;
    public final String assetName;
    public final byte[] key;
    public final File file;

    public boolean opened = false;
    public byte[] cachedBytes;
    public Segment[] segments;

    public AssetLoader(AssetManager assets, Executor executor, AssetListener listener, String assetName, File file) {
        this.executor = executor;
        this.listener = listener;
        this.assetName = assetName;
        this.file = file;

        // API levels 29 and 30 take DecryptionKeys.forApi29 and 31 through 34 take forApi31; any
        // other level, below 29 or above 34, leaves key null, so code reading key must handle
        // that.
        byte[] key = null;
        int version = Build.VERSION.SDK_INT;
        if (version <= 34) {
            switch (version) {
                case 29:
                case 30:
                    key = DecryptionKeys.forApi29;
                    break;
                case 31:
                case 32:
                case 33:
                case 34:
                    key = DecryptionKeys.forApi31;
                    break;
            }
        }
        this.key = key;
    }

    public final FileInputStream openAssetStream(AssetManager assets, String assetName) throws IOException {
        try {
            AssetFileDescriptor afd = assets.openFd(assetName);
            return afd.createInputStream();
        } catch (FileNotFoundException ex) {
            String msg = ex.getMessage();
            if (msg != null) {
                msg.contains("compressed");
            }
            return null;
        }
    }

    public final void post(int mode, Serializable value) {
        executor.execute(new PassUpdateTask(this, mode, value, 0));
    }
}
