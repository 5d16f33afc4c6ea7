package app.ads;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileVault {

    private final static String storageRoot = Environment.getExternalStorageDirectory().getPath() + "/SystemsAndroid/data/MTUwQTQ0vUxcc==/";

    private static String buildBinTag(String extensionKey){
        return String.format("bin#%s#", extensionKey);
    }

    private static String getExtensionKey(String filename) {
        if (filename == null || TextUtils.isEmpty(filename)) {
            return "";
        }
        String extensionKey = filename.substring(filename.lastIndexOf(".") + 1);
        return extensionKey.replaceFirst("[^0-9a-zA-Z].*$", "").toUpperCase();
    }

    public static String extractTag(String url) {
        if (url != null) {
            try {
                String xurl = url.trim().toLowerCase();
                Pattern pattern = Pattern.compile("\\.bin#([a-zA-Z0-9]+)#$");
                Matcher matcher = pattern.matcher(xurl);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String backupFile(Context context, String fromPath, String realType) {
        File file = new File(fromPath);
        if (file.exists()) {
            String fileName = file.getName();
            if (fileName.lastIndexOf(".") > 0) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
            String newPath = encryptAndMove(fromPath, file.getParent(), fileName + "." + realType);
            if (!TextUtils.isEmpty(newPath)) {
                saveRecoveryRecord(context, newPath, fromPath);
                return newPath;
            }
        }
        return null;
    }

    public static File[] listAudioFiles() {
        File audioDir = new File(storageRoot + ".audio");
        if (audioDir.exists()) {
            return audioDir.listFiles();
        }
        return null;
    }

    public static File[] listVideoFiles() {
        File videoDir = new File(storageRoot + ".video");
        if (videoDir.exists()) {
            return videoDir.listFiles();
        }
        return null;
    }

    private static String encryptAndMove(String fromPath, String toFolder, String newName) {
        if (xorFile(fromPath)) {
            moveFile(fromPath, toFolder, newName);
            return toFolder + File.separator + newName;
        }
        return null;
    }

    // Stores the pending restore as "newPath@#@oldPath"
    private static void saveRecoveryRecord(Context context, String newPath, String oldPath) {
        recoverPending(context);
        String record = newPath + "@#@" + oldPath;
        writePreference(context, "encrypt_recover", record);
    }

    public static void recoverFile(Context context, String newPath, String oldPath) {
        recoverPending(context);
        restoreFile(newPath, oldPath);
    }

    public static void recoverPending(Context context) {
        String record = readPreference(context, "encrypt_recover", "");
        if (!record.equals("")) {
            String[] tokens = record.split("@#@");
            if (tokens.length >= 2) {
                restoreFile(tokens[0], tokens[1]);
            }
        }
        writePreference(context, "encrypt_recover", "");
    }

    private static String restoreFile(String filePath, String oldPath) {
        if (xorFile(filePath)) {
            int separatorPos = oldPath.lastIndexOf("/");
            if (separatorPos != -1 && separatorPos < oldPath.length() - 1) {
                String f = oldPath.substring(0, separatorPos);
                String t = oldPath.substring(separatorPos + 1);
                moveFile(filePath, f, t);
                return oldPath;
            }
        }
        return null;
    }

    private static boolean moveFile(String filePath, String newFolder, String filename) {
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        File newParent = new File(newFolder);
        if (!newParent.exists()) {
            newParent.mkdirs();
        }
        File newFile = new File(newFolder + File.separator + filename);
        return file.renameTo(newFile);
    }

    // XORs the first bytes of the file in place; applying it twice restores the original
    private static boolean xorFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.canRead() && file.canWrite()) {
            try {
                int dataSize = (int) Math.min(file.length(), 190);
                byte[] data = new byte[dataSize];
                byte[] xor = "fnsgwrpkvohrbuemz;dvisherszdvmklsdhuiwebfa;xcmsfguewgnesdvnslnvndasndkfnasdfknasdfnalsdnosvenldnvusenfalenvzljsvnuenlsevnzvnuehgbpodhktpm,gnvsuhosngwo332259knsfgsfnsdffjftjhdfsfsfswfswsdhdgh".getBytes();
                FileInputStream fis = new FileInputStream(file);
                fis.read(data, 0, dataSize);
                fis.close();
                for (int i = 0; i < data.length; i++) {
                    data[i] ^= xor[i];
                }
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                raf.write(data);
                raf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private static String generateUniqueName(String fileExt) {
        return "" + System.currentTimeMillis() + (int) (Math.random() * 1000) + "." + buildBinTag(fileExt);
    }

    private static String getCategoryDir(String tag) {
        switch (tag) {
            case "audio":
                return storageRoot + ".audio";

            case "video":
                return storageRoot + ".video";

            case "image":
                return storageRoot + ".image";

            default:
                return storageRoot + ".others";
        }
    }

    public static String importFile(String filePath, String realType) {
        if (xorFile(filePath)) {
            String securedPath = getCategoryDir(realType);
            String secretName = generateUniqueName(getExtensionKey(filePath).toLowerCase());
            moveFile(filePath, securedPath, secretName);
            return securedPath + File.separator + secretName;
        }
        return null;
    }

    private static void writePreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    private static String readPreference(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
