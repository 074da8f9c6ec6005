/*
 * Declares the hash, PKI-type and algorithm hooks that a concrete helper fills in, and checks
 * signatures statically. verify Base64-decodes the signature, decrypts it with the public key
 * under RSA/ECB/PKCS1Padding and compares the text with the hash in decimal form. The byte
 * overload prints any exception and returns null, which the string overload passes on, so a bad
 * key or a corrupted signature makes verify return false.
 */
package com.tormetra.wisecurity;

import java.io.IOException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

public abstract class HashHelper {

    public abstract int getCustomHash(byte[] data) throws IOException, NoSuchAlgorithmException;
    public abstract String getPKItype();
    public abstract String getHashalgorithm();

    public static boolean verify(PublicKey pubKey, String encryptedString, int hash) {
        String decryptedString = decrypt(pubKey, encryptedString);
        return String.valueOf(hash).equals(decryptedString);
    }

    public static String decrypt(Key publicKey, String encodedEncryptedString) {
        byte[] decodedEncryptedBytes = Base64.decodeBase64(encodedEncryptedString.getBytes());
        byte[] decryptedBytes = decrypt(publicKey, decodedEncryptedBytes);
        String decryptedString = decryptedBytes != null ? new String(decryptedBytes) : null;
        return decryptedString;
    }

    public static byte[] decrypt(Key publicKey, byte[] encrytedByteData)  {
        try {
            // The suite is fixed here rather than taken from a getter; it matches the default that
            // EncryptHelperBase.getCipherSuite returns.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] bytes = cipher.doFinal(encrytedByteData);
            return bytes;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
