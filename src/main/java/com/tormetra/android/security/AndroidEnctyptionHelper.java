/*
 * Creates, looks up and rebuilds an RSA key pair kept in the Android hardware-backed key store
 * under one fixed alias. createNewKeys makes the pair once, and later calls leave it alone.
 * getKeypair reads it back and is shared by the private-key and public-key accessors.
 * getPublicKeyFromString rebuilds an RSA public key from Base64 text and does not touch the key
 * store. Failures are logged or printed and turned into null or false, so callers must check the
 * result.
 */
package com.tormetra.android.security;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.widget.Toast;

import com.tormetra.android.log.WiLog;
import com.tormetra.wisecurity.EncryptHelperBase;

import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.TimeZone;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.codec.binary.Base64;

public class AndroidEnctyptionHelper extends EncryptHelperBase {

	private static final String LOGTAG = AndroidEnctyptionHelper.class.getName();

	/**
	 * Name of the platform key store provider, used both to open the store and to generate keys
	 * inside it.
	 */
	private static final String keystore = "AndroidKeyStore";
	private static final String alias = "wipos";

	/**
	 * Each call opens a fresh handle, and load(null) must run before any query. Returns null if
	 * opening or loading fails, and every caller checks for that.
	 */
	private static KeyStore getKeystore() {

		KeyStore mKeyStore = null;
		try {

			mKeyStore = KeyStore.getInstance(keystore);
			mKeyStore.load(null);

		} catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return mKeyStore;

	}


	/**
	 * Returns false when the store cannot be opened, when the alias is absent, or when the query
	 * throws.
	 */
	public static boolean hasKeyset() {
		
		try {

			KeyStore mKeyStore = getKeystore();
			
			if(mKeyStore==null)
				return false;

			return mKeyStore.containsAlias(alias);
		
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		
		return false;
	}


	/**
	 * Generates only when the alias is missing, so repeated calls keep the existing pair. On any
	 * exception it shows a long toast through the given context and logs the error instead of
	 * rethrowing.
	 */
	public static void createNewKeys(Context mContext) {
		
		try{

			KeyStore mKeyStore = KeyStore.getInstance(keystore);
			mKeyStore.load(null);

			if(!mKeyStore.containsAlias(alias)){
			
				Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				Calendar end = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				// The self-signed certificate is valid from now until the same instant one year
				// later, in UTC.
				end.add(Calendar.YEAR, 1);
				KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(mContext)
						.setAlias(alias)
						.setSubject(new X500Principal("CN=Tormetra, O=Android Authority"))
						.setSerialNumber(BigInteger.ONE)
						.setStartDate(start.getTime())
						.setEndDate(end.getTime())
						.build();
				// Because the provider is the key store, generateKeyPair saves the pair under the
				// alias, so its return value is not needed.
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", keystore);
				generator.initialize(spec);
				generator.generateKeyPair();

			}
			
		} catch (Exception e) {



			Toast.makeText(mContext, "Exception " + e.getMessage() + " occured", Toast.LENGTH_LONG).show();
			WiLog.e(LOGTAG, "", e);

		}

	}
	
	/**
	 * Reads the private key with no password and takes the public key from the certificate stored
	 * beside it. Returns null if the store is unavailable, the entry is missing or not a private
	 * key, or a lookup throws.
	 */
	private static KeyPair getKeypair(){
		
		try{
					
			KeyStore mKeyStore = getKeystore();

			if(mKeyStore==null)
				return null;

			Key key = mKeyStore.getKey(alias, null);
	        // A missing alias gives a null key, which fails instanceof, so the method falls
	        // through to null.
	        if (key instanceof PrivateKey) {
	            // Get certificate of public key
	            java.security.cert.Certificate cert = mKeyStore.getCertificate(alias);
	            // Get public key
	            PublicKey publicKey =  cert.getPublicKey();

	            KeyPair kp = new KeyPair(publicKey, (PrivateKey) key);
	            return kp;

	        }
			
		} catch (KeyStoreException | UnrecoverableKeyException | NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return null;

	}
	
	@Override
	public PrivateKey getPrivatekey() {
		
		KeyPair mKeyPair = getKeypair();
		
		if(mKeyPair!=null)
			return mKeyPair.getPrivate();
		
		return null;
	}
	
	public static PublicKey getPublicKey(){
		
		KeyPair mKeyPair = getKeypair();
		
		if(mKeyPair!=null)
			return mKeyPair.getPublic();
		
		return null;
	}
	
	/**
	 * Expects Base64 text of an X.509-encoded RSA public key and converts it to bytes with the
	 * platform default charset. A null argument throws NullPointerException; bad key data returns
	 * null.
	 */
	public static PublicKey getPublicKeyFromString(String PublicKeyString){
		
		byte[] recoveredKeyBytes = PublicKeyString.getBytes();
		
		// restore (decode) public key
		byte[] decodeKey = Base64.decodeBase64(recoveredKeyBytes);
		
		PublicKey recoveredPublicKey = null;
		
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decodeKey);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            recoveredPublicKey = keyFactory.generatePublic(x509KeySpec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            e.printStackTrace();
        }
        
        return recoveredPublicKey;
		
	}

}
