/*
 * Computes the SHA-256 digest of a string's bytes and returns it as uppercase hexadecimal, with
 * the bytes taken in the platform default charset. getInstance lazily creates one shared instance,
 * and that instance holds a single MessageDigest. digestSignatureText locks that digest so that
 * update, digest and reset run as one unit for each call. It returns an empty string when the
 * input is empty or no digest could be obtained.
 */
package com.huawei.hicarsdk.sign;

import android.text.TextUtils;

import com.huawei.hicarsdk.util.LogUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestCalculatorManager {
    private static final String TAG = "DigestCalculatorManager ";

    /**
     * Shift count that moves a byte's high nibble into the low four bits.
     */
    private static final int LEFT_MOVE_FOUR_BITS = 0x4;

    /**
     * Mask that keeps the low four bits, giving an index from 0 to 15 into HEX_CHARS.
     */
    private static final int BITS_FIFTEEN = 0xf;

    private static final char HEX_CHARS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
            'F'};

    /**
     * Starting capacity of the StringBuilder; a 32-byte SHA-256 result needs only 64 characters,
     * so the builder never has to grow.
     */
    private static final int BUFFER_SIZE = 0x800;

    private static DigestCalculatorManager sDigestCalculatorManager = null;

    private MessageDigest mMessageDigest;

    private DigestCalculatorManager() {
        this.mMessageDigest = null;

        try {
            // If no provider offers this algorithm, the field stays null and digestSignatureText
            // returns an empty string on every call.
            mMessageDigest = MessageDigest.getInstance("sha256");
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "hashCalculator NoSuchAlgorithmException fail");
        }
    }

    /**
     * The method is synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DigestCalculatorManager getInstance() {
        if (sDigestCalculatorManager == null) {
            sDigestCalculatorManager = new DigestCalculatorManager();
        }
        return sDigestCalculatorManager;
    }

    public String digestSignatureText(String signatureVerifyText) {
        if (TextUtils.isEmpty(signatureVerifyText)) {
            return "";
        }

        // Empty input is checked first, so it returns an empty string even when no digest is
        // available.
        if (this.mMessageDigest == null) {
            LogUtils.w(TAG, "getSignatureTextHash fail, mMessageDigest null");
            return "";
        }

        byte[] hash;
        // All callers share the one MessageDigest, so the lock stops two threads from mixing their
        // bytes into the same hash; the reset leaves it empty for the next caller.
        synchronized (mMessageDigest) {
            mMessageDigest.update(signatureVerifyText.getBytes(Charset.defaultCharset()));
            hash = mMessageDigest.digest();
            mMessageDigest.reset();
        }
        // A 32-byte digest becomes a 64-character string.
        return bufferToHex(hash, 0, hash.length);
    }

    private String bufferToHex(byte[] byteHash, int offset, int length) {
        StringBuilder builder = new StringBuilder(BUFFER_SIZE);
        int lengthBound = offset + length;
        for (int index = offset; index < lengthBound; index++) {
            appendHexPair(byteHash[index], builder);
        }
        return builder.toString();
    }

    /**
     * Example: byte 0xA7 (-89) widens to 0xFFFFFFA7. Shifting right by 4 and masking with 0xf
     * gives 0xA, which maps to 'A', and the low mask gives 7, which maps to '7'. The mask is
     * needed because of that sign extension.
     */
    private void appendHexPair(byte bt, StringBuilder stringBuilder) {
        char firstChar = HEX_CHARS[(bt >>> LEFT_MOVE_FOUR_BITS) & BITS_FIFTEEN];
        char secondChar = HEX_CHARS[bt & BITS_FIFTEEN];
        stringBuilder.append(firstChar);
        stringBuilder.append(secondChar);
    }
}
