/*
 * Checks signed data against an RSA public key. generatePublicKey turns a Base64 X.509 key string
 * into a PublicKey, and verify checks a Base64 signature over the data with SHA1withRSA. verify
 * never throws for bad signatures or keys: it reports false instead.
 */
package com.torroza.bazaar;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class Security {
    public static PublicKey generatePublicKey(String encodedKey) {
        try {
            // Base64 flag 0 is Android's DEFAULT mode. A missing RSA provider is rethrown
            // unchecked, while a malformed key becomes IllegalArgumentException.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(encodedKey, 0)));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e2) {
            throw new IllegalArgumentException(e2);
        }
    }

    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        boolean verified = false;
        byte[] signatureBytes;
        try {
            // A signature that is not valid Base64 ends verification at once with false.
            signatureBytes = Base64.decode(signature, 0);
        } catch (IllegalArgumentException e) {
            return verified;
        }
        // Any failure while checking leaves the signature treated as invalid.
        try {
            Signature instance = Signature.getInstance("SHA1withRSA");
            instance.initVerify(publicKey);
            // The data is encoded with the platform default charset, so a signature matches only
            // if it was made over those same bytes.
            instance.update(signedData.getBytes());
            if (instance.verify(signatureBytes)) {
                verified = true;
            }
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e2) {
        } catch (SignatureException e3) {
        }
        return verified;
    }
}
