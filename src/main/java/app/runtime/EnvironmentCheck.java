/*
 * Runs heuristic probes of the device and its build to flag a rooted or emulated environment.
 * isRooted ORs three root probes: build tags, known su binary paths, and a which su subprocess. It
 * also logs how long they took. checkEnvironment ORs hardware and build probes (Bluetooth, light
 * sensor, build strings and CPU vendor text from /proc/cpuinfo) and latches a positive result into
 * the static suspicious flag. Each probe returns a plain boolean and keeps no state of its own.
 */
package app.runtime;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class EnvironmentCheck {

    /**
     * Treats the device as x86 when the lowercased cpuinfo text contains intel or amd. The empty
     * string returned after a failed read gives false.
     */
    private static boolean checkCpu() {
        String content = "";
        content = readCpuInfo();
        boolean isX86 = content.contains("intel") || content.contains("amd");
        return isX86;
    }

    /**
     * Only ever set to true, by checkEnvironment, and never reset in this class, so once any probe
     * fires every later call keeps returning true.
     */
    public static boolean suspicious;       // 是否识别为可疑环境

    /**
     * Matches test-keys anywhere in Build.TAGS. A null TAGS value counts as no match.
     */
    private static boolean isTestKeys(){
        String tag = Build.TAGS;
        if (tag != null && tag.contains("test-keys")) {
            return true;
        }
        return false;
    }

    private static boolean checkSu(){
        boolean ret = false;
        // One existing path is enough; the loop stops at the first hit.
        String[] paths = { "/system/bin/su", "/system/xbin/su", "/system/su", "/system/bin/failsafe/su", "/sbin/su" ,
                "/su/bin/su", "/vendor/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su" };
        for (String path : paths) {
            if (new File(path).exists()) {
                ret = true;
                break;
            }
        }
        return ret;
    }


    private static boolean runCommand() {
        Process process = null;
        try {
            // Any line of output from which means su resolved. A missing which binary or any other
            // Throwable lands in the empty catch and yields false.
            process = Runtime.getRuntime().exec(new String[]{"/system/bin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String out = in.readLine();
            if(out != null)	return true;
        } catch (Throwable e) {
        } finally {
            if (process != null) {
                // Destroying the process in finally ends the subprocess whether or not its output
                // was read.
                process.destroy();
            }
        }
        return false;
    }

    private static boolean isEmulator(Context context) {
        boolean result = false;
        try {
            // The dial intent is built and resolved but the result is discarded, so it has no
            // effect on the returned value.
            Intent dialIntent = new Intent();
            dialIntent.setData(Uri.parse("tel:" + "123456"));
            dialIntent.setAction(Intent.ACTION_DIAL);
            dialIntent.resolveActivity(context.getPackageManager());
            // Any single match marks an emulator. BRAND and DEVICE must both start with generic
            // for that pair to count.
            if (Build.FINGERPRINT.startsWith("generic") ||
                    Build.FINGERPRINT.toLowerCase().contains("vbox") || Build.FINGERPRINT.toLowerCase().contains("test-keys") ||
                    Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86") ||
                    Build.MANUFACTURER.contains("Genymotion") || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                    "google_sdk".equals(Build.PRODUCT)) result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     *  检查手机是否被ROOT
     * @return 是否已ROOT
     */
    public static boolean isRooted(){
        boolean result = false;
        long start = System.currentTimeMillis();
        // Short-circuit OR: the file checks run only if the tags check is false, and the
        // subprocess only if both earlier probes are false.
        result = (isTestKeys() || checkSu() || runCommand());
        long costs = System.currentTimeMillis() - start;
        Log.d("","check root cost ms:"+ costs);
        return result;
    }


    /**
     * Both a null adapter and a null or empty adapter name count as missing. An exception from the
     * adapter falls through to false, meaning present.
     */
    private static boolean isBluetoothMissing() {      // 没有蓝牙或蓝牙名称为空
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) return true;
            if (TextUtils.isEmpty(adapter.getName())) return true;
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean isLightSensorMissing(Context context) {    // 没有光线传感器
        SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Only the light sensor type is checked. A null default sensor means none is available.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null) return true;
        return false;
    }

    private static String readCpuInfo() {
        String result = "";
        Process process = null;
        BufferedReader br = null;
        try {
            // Reads /proc/cpuinfo through a cat subprocess rather than opening the file directly.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String str;
            br = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((str = br.readLine()) != null) {
                // Lines are appended with no separator, so text from adjacent lines runs together
                // before matching.
                sb.append(str);
            }
            result = sb.toString();
            // Lowercasing lets checkCpu match intel and amd regardless of case.
            result = result.toLowerCase();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "";
        } finally {
            try {
                if (br != null) br.close();
            } catch (IOException ex) {
            }
            if (process != null) process.destroy();
        }
        return result;
    }

    public static boolean checkEnvironment(Context context){
        // The OR short-circuits in this order, so checkCpu's subprocess runs only when the cheaper
        // probes find nothing.
        if (isBluetoothMissing() || isLightSensorMissing(context) ||
            isEmulator(context) || checkCpu()) suspicious =true;
        return suspicious;
    }
}
