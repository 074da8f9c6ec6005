/*
 * Stores a Base64 text public key with validity bounds and a creator id, and exposes it through
 * java.security.PublicKey with a fixed RSA algorithm and X509 format. getEncoded decodes the text
 * to raw key bytes, and getJavaPublicKey feeds those bytes to an RSA KeyFactory to build a usable
 * key object.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.codehaus.jackson.annotate.JsonIgnore;

public class Publickey extends SyncBase implements PublicKey {

	private String publickey;
	private long validfrom;
	private Long validtill;
	private Long signcreator_id;

	public String getPublickey() {
		return this.publickey;
	}

	public void setPublickey(String publickey) {
		this.publickey = publickey;
	}

	public long getValidfrom() {
		return this.validfrom;
	}

	public void setValidfrom(long validfrom) {
		this.validfrom = validfrom;
	}

	public Long getValidtill() {
		return this.validtill;
	}

	public void setValidtill(Long validtill) {
		this.validtill = validtill;
	}

	public Long getSigncreator_id() {
		return signcreator_id;
	}

	public void setSigncreator_id(Long signcreator_id) {
		this.signcreator_id = signcreator_id;
	}

	@Override
	public String getAlgorithm() {
		return "RSA";
	}

	@Override
	public String getFormat() {
		return "X509";
	}

	/**
	 * Returns the Base64-decoded bytes of publickey; wrapping them in an X509EncodedKeySpec and
	 * reading them back yields the same bytes.
	 */
	@Override
	public byte[] getEncoded() {
		//siehe java.security.PublicKey#getEncoded
		byte[] encodedKeyStringBytes = publickey.getBytes();

		//der Schlüssel ist Base64 encoded, deshalb Base64 decode
		byte[] decodeKey = Base64.decodeBase64(encodedKeyStringBytes);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodeKey);
		return keySpec.getEncoded();
	}

	/**
	 * Excluded from Jackson serialization; returns null, after printing the stack trace, when the
	 * bytes cannot be parsed as an RSA key.
	 */
	@JsonIgnore
	public PublicKey getJavaPublicKey(){

		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(getEncoded());
		KeyFactory factory;
		PublicKey jPubKey = null;

		try {
			factory = KeyFactory.getInstance(getAlgorithm());
			jPubKey = factory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
			e.printStackTrace();
		}

		return jPubKey;

	}
}
