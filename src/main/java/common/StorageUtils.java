package common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /**
     * The app's ringtone folder, created when missing, that ringtones are copied into before they
     * are registered.
     */
    public static String getFolderPath(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
        // mkdirs returns false when the folder already exists, so its result is not checked.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
