/*
 * Signs an int hash in three steps: it turns the hash into decimal text, encrypts that text with
 * the key from getPrivatekey under the suite named by getCipherSuite, and Base64-encodes the
 * result. The byte overload does the cipher work and the string overload wraps it. Both print any
 * exception and return null instead of throwing. Subclasses can replace the key and the suite by
 * overriding the two getters.
 */
package com.tormetra.wisecurity;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

public class EncryptHelperBase extends EncryptHelper {

	@Override
	public String getCryptomethod() {
		return "RSA";
	}
	
	@Override
	public PrivateKey getPrivatekey() {
		return null;
	}

	/**
	 * The decimal text, such as "-42" for -42, is what HashHelper.verify compares after
	 * decrypting.
	 */
	@Override
	public String sign(int hash) {
		PrivateKey privateKey = getPrivatekey();
		String encrypted = encrypt(privateKey, String.valueOf(hash));
		return encrypted;
	}
	
	public String getCipherSuite() {
		return "RSA/ECB/PKCS1Padding";
	}

	public String encrypt(Key privateKey, String plain) {
		try {
			byte[] encryptedBytes = encrypt(privateKey, plain.getBytes());
			String encodedEncryptedString = new String(Base64.encodeBase64(encryptedBytes));
			return encodedEncryptedString;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public byte[] encrypt(Key privateKey, byte[] dataToEncrypt) {
		try {
			Cipher cipher = Cipher.getInstance(getCipherSuite());
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
			byte[] encryptedBytes = cipher.doFinal(dataToEncrypt);
			return encryptedBytes;
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			e.printStackTrace();
			return null;
		}
	}

}
