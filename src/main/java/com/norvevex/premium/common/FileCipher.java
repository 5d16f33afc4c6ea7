/*
 * Decrypts a file with AES in CBC mode and PKCS5 padding, streaming it from one path to another.
 * decryptFile gets a cipher from createCipher, then uses prepareFile to make sure the output file
 * and its parent folders exist, then copies decrypted bytes in 8K chunks. Errors are printed
 * rather than thrown, so a caller can tell a failed decryption only by the missing output file.
 * getInstance hands out one shared instance, and the class keeps no per-call state in it.
 */
package com.norvevex.premium.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileCipher {

    private static String algorithm = "AES";

    private static FileCipher instance = null;

    /**
     * Size in bytes of each read and write, 8192.
     */
    private static int bufferSize    = 0x2000; // 8K

    private FileCipher() {
    }

    /**
     * Returns null when the key, the IV or the cipher setup is rejected. AES takes a 16, 24 or
     * 32-byte key, and CBC takes a 16-byte IV.
     */
    private static Cipher createCipher(int mode, byte[] secretKey, byte[] iv) {
        try {
            String algo = algorithm + "/CBC/" + "PKCS5Padding";
            Cipher cipher = Cipher.getInstance(algo);
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey, "AES");
            cipher.init(mode, skeySpec, new IvParameterSpec(iv));
            return cipher;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized FileCipher getInstance() {
        if (instance == null)
            instance = new FileCipher();
        return instance;
    }

    /**
     * Creates any missing parent folders and an empty file, and keeps a file that already exists.
     * FileOutputStream truncates an existing file when it opens it later. A path with no parent
     * folder makes getParentFile return null.
     */
    private static File prepareFile(String path) throws IOException {
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        file.createNewFile();
        return file;
    }

    /**
     * Streams the encrypted file through the cipher into the output in 8K chunks. Failures are
     * only logged, so the method returns quietly; any partial output file is deleted.
     */
    public void decryptFile(String encrypted, String decrypted, byte[] secretKey, byte[] iv) {
        byte[] buffer = new byte[bufferSize];
        Cipher cipher = this.createCipher(Cipher.DECRYPT_MODE, secretKey, iv);
        // A null cipher means setup failed, so nothing is read and no output file is created.
        if (cipher == null) return;

        CipherInputStream in = null;
        BufferedOutputStream out = null;
        int len;
        boolean done = false;
        try {
            in = new CipherInputStream(new BufferedInputStream(new FileInputStream(encrypted)), cipher);
            out = new BufferedOutputStream(new FileOutputStream(prepareFile(decrypted)));
            // read returns -1 only at the end of the stream. A read of 0 bytes writes nothing and
            // the loop goes on.
            while ((len = in.read(buffer, 0, bufferSize)) >= 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
            // Set only after the whole copy and flush have finished, so the finally block can tell
            // a complete output from a partial one.
            done = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {}
            }
            if (out != null) {
                try {
                    out.flush();
                } catch (IOException e) {}
                try {
                    out.close();
                } catch (IOException e) {}
                // Removes the output when the copy did not finish. This runs only when the output
                // stream was opened.
                if (!done) new File(decrypted).delete();
            }
        }
        return;
    }
}
