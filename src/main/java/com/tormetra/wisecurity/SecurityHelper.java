/*
 * Static RSA helpers, marked deprecated, that encrypt with a private key and decrypt with a public
 * key under RSA/ECB/PKCS1Padding, carrying text through Base64. Each string method wraps its byte
 * counterpart: encrypt turns the text into default-charset bytes, encrypts them and encodes the
 * result, while decrypt decodes, decrypts and rebuilds the text. The byte methods and the string
 * encrypt print any exception and return null.
 */
package com.tormetra.wisecurity;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

@Deprecated
public class SecurityHelper {

	private final static String LOGTAG = SecurityHelper.class.getName();
	
	/**
	 * Encrypt-method: Use private-key to encrypt
	 * @param privateKey
	 * @param plain
	 * @return
	 */
	public static String encrypt(Key privateKey, String plain) {
		try {
			byte[] encryptedBytes = encrypt(privateKey, plain.getBytes());
			String encodedEncryptedString = new String(Base64.encodeBase64(encryptedBytes));
			return encodedEncryptedString;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Encrypt-method: Use private-key to encrypt
	 * @param privateKey
	 * @param dataToEncrypt
	 * @return
	 */
	public static byte[] encrypt(Key privateKey, byte[] dataToEncrypt) {
		try {
			// RSA with PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11.
			// Longer data makes doFinal throw IllegalBlockSizeException, which is caught here and
			// yields null.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
			byte[] encryptedBytes = cipher.doFinal(dataToEncrypt);
			return encryptedBytes;
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Decrypt-method: use public-key to decrypt
	 * @param publicKey
	 * @param encodedEncryptedString
	 * @return
	 */
	public static String decrypt(Key publicKey, String encodedEncryptedString) {
		// Unlike HashHelper.decrypt, there is no null check here, so a null from the byte overload
		// makes new String throw a NullPointerException to the caller.
		byte[] decodedEncryptedBytes = Base64.decodeBase64(encodedEncryptedString);
		byte[] decryptedBytes = decrypt(publicKey, decodedEncryptedBytes);
		String decryptedString = new String(decryptedBytes);
		return decryptedString;
	}
	
	/**
	 * Decrypt-method: use public-key to decrypt
	 * @param publicKey
	 * @param encrytedByteData
	 * @return
	 */
	public static byte[] decrypt(Key publicKey, byte[] encrytedByteData)  {
		try {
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
