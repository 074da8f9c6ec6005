package com.tormetra.wisecurity;

import java.security.PrivateKey;

/**
 * Signs a record hash with a private key; subclasses name the crypto method and supply the key.
 * Created by reflection, so subclasses need a public no-argument constructor.
 */
public abstract class EncryptHelper {

	public abstract String getCryptomethod();

	public abstract PrivateKey getPrivatekey();

	public abstract String sign(int hash);
}
