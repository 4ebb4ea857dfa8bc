/*
 * Gives memory and storage figures as readable sizes joined by a slash, available over total. This
 * covers system memory and the space on the first or second storage volume. Volume paths come from
 * StorageManager's getVolumePaths, reached by reflection.
 */
package app.runtime;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.lang.reflect.Method;

public abstract class SystemResources {

    /**
     * 获取可用内存大小
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static String getMemoryInfoText(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        //系统剩余内存
        long availableMemory = mi.availMem;
        //系统总内存
        long totalMemory = mi.totalMem;

        // Side effect: stores the total in DeviceInfo.totalMemory for other readers.
        DeviceInfo.totalMemory = totalMemory;

        String s1 = Formatter.formatFileSize(context, availableMemory);
        String s2 = Formatter.formatFileSize(context, totalMemory);

        return s1 + "/" + s2;
    }

    /**
     * int index, 0:内部,1:外部
     */
    public static String getStorageInfo(Context context, int index) {
        String path = getVolumePath(context, index);

        // Returns the no-external-card text whenever storage is not mounted or no path is found,
        // including for index 0.
        if (!isExternalStorageMounted() || TextUtils.isEmpty(path) || path == null) {
            return "无外置SD卡";
        }

        File file = new File(path);
        StatFs statFs = new StatFs(file.getPath());
        long blocks = statFs.getBlockCountLong();
        long block = statFs.getBlockSizeLong();

        long availableBlocks = statFs.getAvailableBlocksLong();

        // Sizes are block size times block count. For example, 4096-byte blocks times 1,000,000
        // blocks gives 4,096,000,000 bytes.
        long totalSize = block * blocks;
        long availableSize = block * availableBlocks;

        return Formatter.formatFileSize(context, availableSize) + "/" + Formatter.formatFileSize(context, totalSize);
    }

    /**
     * 判断SD卡是否装载
     */
    public static boolean isExternalStorageMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 0:内部,1:外部
     */
    public static String getVolumePath(Context mContext, int index) {
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);

        try {
            // Any reflection failure, or an empty path list at index 0, is caught and gives null.
            // An index other than 0 or 1 also returns null.
            Method method_volumePaths = mStorageManager.getClass().getMethod("getVolumePaths");
            String[] list = (String[]) method_volumePaths.invoke(mStorageManager);
            if (index == 0)
                return list[index];
            if (index == 1) {
                if (list.length > 1)
                    return list[index];
                else
                    return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
