/*
 * Decrypts Base64 text that was encrypted with AES in CBC mode with PKCS5 padding. Both the key
 * and the IV come from the one string passed to the constructor. Construct the object once, then
 * call decrypt for each input.
 */
package app.power;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesDecryptor {
    private String iv;
    private Key key;

    AesDecryptor(String str) {
        // The string must have at least 16 characters, or substring throws
        // StringIndexOutOfBoundsException.
        this.iv = str.substring(0, 16);
        byte[] bArr = new byte[16];
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        // Copies at most 16 UTF-8 bytes. Since the string already has at least 16 characters, the
        // key is always exactly its first 16 bytes.
        System.arraycopy(bytes, 0, bArr, 0, bytes.length <= 16 ? bytes.length : 16);
        this.key = new SecretKeySpec(bArr, "AES");
    }

    String decrypt(String str) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE. The IV must encode to exactly 16 bytes, so non-ASCII
        // characters among the first 16 make init throw.
        instance.init(2, this.key, new IvParameterSpec(this.iv.getBytes(StandardCharsets.UTF_8)));
        return new String(instance.doFinal(Base64.getDecoder().decode(str.getBytes())), StandardCharsets.UTF_8);
    }
}
