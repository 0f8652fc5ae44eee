/*
 * Passes a byte array unchanged to a native routine in the BLCrypto library, loaded when the class
 * initializes.
 */
package cn.com.broadlink.blcrypto;

public class BLCrypto {

    static {
        System.loadLibrary("BLCrypto");
    }

    public byte[] blcrypto(byte[] input) {
        return broadlink_crypto(input);
    }

    private native byte[] broadlink_crypto(byte[] input);
}
