/*
 * Signs a record's custom hash with a freshly generated RSA key pair and checks that the signature
 * verifies with the matching public key, but not against another record's hash or after one
 * character of the signature changes. The key pair is made once before all tests and shared
 * through a static field that the nested helper reads.
 */
package com.tormetra.wisecurity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A record hash signed with the private key verifies with the public key; a changed hash or a
 * changed signature does not.
 */
public class SignAndVerifyTest {

    /**
     * Static so that the nested helper can reach the key; set once in generateKeys before any test
     * runs.
     */
    private static KeyPair keys;

    /** Signs with a generated key, as AndroidEnctyptionHelper does with the key store's. */
    public static class GeneratedKeyEncryptHelper extends EncryptHelperBase {
        @Override
        public PrivateKey getPrivatekey() {
            return keys.getPrivate();
        }
    }

    @BeforeClass
    public static void generateKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    private static int hashOf(String record) throws Exception {
        return new HashHelperBase().getCustomHash(record.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void signedHashVerifiesAndAChangedHashDoesNot() throws Exception {
        int hash = hashOf("timerecord 17;person 4;2024-03-01T07:59:00");
        EncryptHelper helper = GeneratedKeyEncryptHelper.class.getDeclaredConstructor().newInstance();

        String signature = helper.sign(hash);

        assertTrue(HashHelper.verify(keys.getPublic(), signature, hash));
        // This record differs only in the hour (08:59 instead of 07:59), and verification against
        // its hash must fail.
        assertFalse(HashHelper.verify(keys.getPublic(), signature, hashOf("timerecord 17;person 4;2024-03-01T08:59:00")));
    }

    @Test
    public void changedSignatureDoesNotVerify() throws Exception {
        int hash = hashOf("timerecord 18;person 4;2024-03-01T16:02:00");
        char[] signature = new GeneratedKeyEncryptHelper().sign(hash).toCharArray();
        // Swaps one character: an 'A' becomes 'B' and anything else becomes 'A', so the signature
        // always changes.
        signature[10] = signature[10] == 'A' ? 'B' : 'A';

        assertFalse(HashHelper.verify(keys.getPublic(), new String(signature), hash));
    }
}
