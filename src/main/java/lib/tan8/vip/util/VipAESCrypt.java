/*
 * Decrypts Base64 text that was encrypted with AES in CBC mode with PKCS7 padding, and returns it
 * as UTF-8. The constructor builds the cipher, key and IV once: the key is the SHA-256 digest of a
 * fixed passphrase. decrypt reuses these fields and initializes the cipher again on every call.
 * getInstance hands out one shared object, created on first use. Exceptions are logged through
 * TanDebug. If construction fails, the fields stay null, so decrypt ends in its general catch and
 * returns null.
 */
package lib.tan8.vip.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lib.tan8.util.TanDebug;

public class VipAESCrypt {
    private static VipAESCrypt instance = null;
    private Cipher cipher = null;
    private SecretKeySpec keySpec = null;
    private AlgorithmParameterSpec ivSpec = null;

    public VipAESCrypt() {
        try {
            String keyPassword = "U1MjU1M0FDOUZ.Qz";
            MessageDigest digester = MessageDigest.getInstance("SHA-256");
            digester.update(keyPassword.getBytes("UTF-8"));
            // A SHA-256 digest is 32 bytes, so this copy takes the whole digest and gives a
            // 256-bit AES key.
            byte[] keyBytes = new byte[32];
            System.arraycopy(digester.digest(), 0, keyBytes, 0, keyBytes
                    .length);
            // Only this one Cipher object exists per instance. decrypt calls init before each
            // doFinal, so every call starts from a fresh state.
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            keySpec = new SecretKeySpec(keyBytes, "AES");

            ivSpec = createIvSpec();
        } catch (NoSuchAlgorithmException e1) {
            TanDebug.messageException(e1);
        } catch (UnsupportedEncodingException e1) {
            TanDebug.messageException(e1);
        } catch (NoSuchPaddingException e) {
            TanDebug.messageException(e);
        } catch (Exception e) {
            TanDebug.messageException(e);
        }

    }

    /**
     * The first call constructs the instance. Every later call returns that same object, so the
     * key and cipher are built only once.
     */
    public static VipAESCrypt getInstance() {
        if (instance == null) {
            instance = new VipAESCrypt();
        }
        return instance;
    }

    /**
     * Sixteen bytes matches the AES block size, which CBC requires for its IV.
     */
    public AlgorithmParameterSpec createIvSpec() {
        // all-zero IV
        byte[] ivBytes = new byte[16];
        return new IvParameterSpec(ivBytes);
    }

    /**
     * Returns null or "" unchanged, because TextUtils.isEmpty skips decryption for both. On
     * success it returns the UTF-8 plaintext. Any exception, such as bad Base64 or a wrong padding
     * block, is logged and the result becomes null.
     */
    public String decrypt(String input) {
        try {
            if (!TextUtils.isEmpty(input)) {
                // Decryption mode with the key and IV set up in the constructor. Calling init here
                // also resets any state left by an earlier call.
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                byte[] inputBytes = Base64
                        .decode(input, Base64.DEFAULT);
                byte[] reslutBytes = cipher.doFinal(inputBytes);

                input = new String(reslutBytes, "UTF-8");
            }
        } catch (InvalidKeyException e) {
            TanDebug.messageException(e);
            input = null;
        } catch (InvalidAlgorithmParameterException e) {
            TanDebug.messageException(e);
            input = null;
        } catch (IllegalBlockSizeException e) {
            TanDebug.messageException(e);
            input = null;
        } catch (BadPaddingException e) {
            TanDebug.messageException(e);
            input = null;
        } catch (UnsupportedEncodingException e) {
            TanDebug.messageException(e);
            input = null;
        } catch (Exception e) {
            TanDebug.messageException(e);
            input = null;
        }
        // The result is one of three things: the plaintext, the original empty or null input, or
        // null after a failure.
        return input;
    }
}
