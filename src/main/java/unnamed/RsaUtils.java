/*
 * RSA helpers keyed by a Base64-encoded X.509 public key, using RSA/ECB/PKCS1Padding. Decryption
 * walks the input block by block and concatenates the resulting plaintexts. Encryption makes one
 * doFinal call over the whole input.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    public static byte[] decryptWithPublicKey(byte[] data, String base64Key) throws Exception {
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64Decoder.decode(base64Key));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        int length = data.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int offset = 0;
        int chunkIndex = 0;
        // the input is processed in blocks of at most 128 bytes
        while (true) {
            int remaining = length - offset;
            if (remaining <= 0) {
                break;
            }
            // doFinal resets the cipher to its initialized state, so the same Cipher serves every
            // block. Example: 256 bytes decrypt as two 128-byte blocks at offsets 0 and 128. Empty
            // input skips the loop and returns an empty array.
            byte[] chunk = remaining > 128 ? cipher.doFinal(data, offset, 128) : cipher.doFinal(data, offset, remaining);
            byteArrayOutputStream.write(chunk, 0, chunk.length);
            chunkIndex++;
            offset = chunkIndex * 128;
        }
        byte[] result = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return result;
    }

    public static byte[] encryptWithPublicKey(byte[] data, String base64Key) throws Exception {
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64Decoder.decode(base64Key));
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(x509EncodedKeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // One block only: with PKCS#1 padding the input must be at most the key length in bytes
        // minus 11, or doFinal throws.
        return cipher.doFinal(data);
    }
}
