/*
 * Produces the two header values for a signed HTTP request: a device id taken from the device's
 * RSA public key, and a Base64URL-encoded SHA256withRSA signature over the request body. Both
 * getWicloudRequestHeader overloads fetch the key pair from AndroidEnctyptionHelper, derive the id
 * through createJWK and sign through createRequestBodySignature. The Request overload first copies
 * the OkHttp body into bytes and then uses the byte-array overload.
 */
package com.tormetra.base.util;

import com.nimbusds.jose.jwk.KeyUse;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.util.Base64URL;
import com.tormetra.android.security.AndroidEnctyptionHelper;
import com.tormetra.base.pojo.simple.WicloudRequestHeader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;

import okhttp3.Request;

import okio.Buffer;

public class WicloudSignUtils {

    public RSAKey createJWK(RSAPublicKey publicKey) {
        RSAKey jwk = new RSAKey.Builder(publicKey)
                .keyUse(KeyUse.SIGNATURE)
                .build();
        return jwk;
    }

    /***
     * Wicloud Id für Geräte
     * @param publicKey
     * @return
     */
    public String getWicloudDeviceId(RSAPublicKey publicKey) {
        // The id is the first 12 characters of the Base64URL text of the key modulus, so it stays
        // the same for as long as the key pair does.
        RSAKey jwk = createJWK(publicKey);
        return jwk.getModulus().toString().substring(0, 12);
    }

    public WicloudRequestHeader getWicloudRequestHeader(String requestBodyString) throws NoSuchAlgorithmException, SignatureException, IOException, InvalidKeyException {

        RSAPublicKey publicKey = (RSAPublicKey)AndroidEnctyptionHelper.getPublicKey();
        PrivateKey privateKey = new AndroidEnctyptionHelper().getPrivatekey();

        String deviceId = getWicloudDeviceId(publicKey);
        // The string is signed as UTF-8 bytes, so a verifier must hash exactly that encoding of
        // the body.
        String bodySig = createRequestBodySignature(privateKey, requestBodyString.getBytes(StandardCharsets.UTF_8));

        return new WicloudRequestHeader(deviceId, bodySig);
    }

    public WicloudRequestHeader getWicloudRequestHeader(Request request) throws NoSuchAlgorithmException, SignatureException, IOException, InvalidKeyException {

        RSAPublicKey publicKey = (RSAPublicKey)AndroidEnctyptionHelper.getPublicKey();
        PrivateKey privateKey = new AndroidEnctyptionHelper().getPrivatekey();

        String deviceId = getWicloudDeviceId(publicKey);
        String bodySig = createRequestBodySignature(privateKey, request);

        return new WicloudRequestHeader(deviceId, bodySig);
    }

    public String createRequestBodySignature(PrivateKey privateKey, Request request) throws NoSuchAlgorithmException, SignatureException, InvalidKeyException, IOException {

        Buffer buffer = new Buffer();
        // A request without a body yields an empty signature string instead of an exception.
        if (request.body() != null) {
            // writeTo serializes the body into the in-memory buffer and readByteArray drains it,
            // giving the exact bytes that get signed.
            request.body().writeTo(buffer);
            byte[] body = buffer.readByteArray();
            return createRequestBodySignature(privateKey, body);
        }
        return "";
    }

    public String createRequestBodySignature(PrivateKey privateKey, byte[] req) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(req);
        byte[] signBytes = signature.sign();
        // Base64URL uses the URL-safe alphabet, so the signature text contains no '+' or '/'
        // characters.
        return String.valueOf(Base64URL.encode(signBytes));
    }
}
