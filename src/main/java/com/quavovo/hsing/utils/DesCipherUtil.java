/*
 * DES helpers over byte arrays, keyed by a password string. Both methods build the key the same
 * way and ask for the provider's default DES transformation, so bytes from encrypt decrypt back
 * only with the same password on the same provider.
 */
package com.quavovo.hsing.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipherUtil {
    /**
     * Every failure reaches the caller as one of the declared checked exceptions, for example
     * BadPaddingException when the decrypted padding does not check out.
     */
    public static byte[] decrypt(byte[] src, String password) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom random = new SecureRandom();
        // DESKeySpec takes the first 8 bytes of the password in the platform default charset and
        // throws InvalidKeyException when there are fewer than 8.
        DESKeySpec desKey = new DESKeySpec(password.getBytes());
        SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(desKey);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, securekey, random);
        return cipher.doFinal(src);
    }

    public static byte[] encrypt(byte[] src, String password) {
        byte[] bArr = null;
        try {
            SecureRandom random = new SecureRandom();
            DESKeySpec desKey = new DESKeySpec(password.getBytes());
            SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(desKey);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
            return cipher.doFinal(src);
        } catch (Throwable e) {
            e.printStackTrace();
            return bArr;
        }
    }
}
