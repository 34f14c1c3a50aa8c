/*
 * Packs an int into four bytes, most significant byte first.
 */
package bytes;

public final class ByteConverter {
    // Encodes the value as four big-endian bytes.
    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        // The byte cast keeps only the low eight bits, so negative remainders still give the
        // correct bytes.
        src[3] = (byte) (value % 256);
        src[2] = (byte) ((value >> 8) % 256);
        src[1] = (byte) ((value >> 16) % 256);
        src[0] = (byte) ((value >> 24) % 256);
        return src;
    }
}
