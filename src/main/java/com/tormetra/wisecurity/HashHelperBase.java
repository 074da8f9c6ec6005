/*
 * Supplies SHA-512 as the digest and X509 as the PKI type, and reduces a SHA-512 digest of the
 * data to an int.
 */
package com.tormetra.wisecurity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashHelperBase extends HashHelper {

    public String getHashalgorithm() {
        return "SHA-512";
    }

    public String getPKItype() {
        return "X509";
    }

    @Override
    public int getCustomHash(byte[] data) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(getHashalgorithm());
        messageDigest.update(data);
        byte[] digestBytes = messageDigest.digest();
        // getInt reads the first four digest bytes big-endian, which is ByteBuffer's default
        // order; bytes 00 00 01 02 give 258, and the rest of the digest is dropped.
        ByteBuffer wrapped = ByteBuffer.wrap(digestBytes);
        return wrapped.getInt();
    }

}
