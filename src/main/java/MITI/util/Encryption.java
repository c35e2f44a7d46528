/*
 * Reversibly scrambles bytes and strings. encrypt(byte[]) XORs each byte with the byte after it
 * and with a byte of BYTE_MASK, cycling through the mask. decrypt(byte[]) reverses this by walking
 * back from the last byte. The String methods wrap the byte transform in UTF-8 and Base64 and can
 * prefix MASK, so decrypt can tell whether its input came from that path. The long and hex
 * conversions are standalone helpers that share no state with the transform.
 */
package MITI.util;

import MITI.util.file.FileUtil;

public class Encryption
{

	private static final String MASK = "ENCRYPTION_MASK_PLACEHOLDER";
	/**
	 * Built with the platform default charset, while the String methods encode their text as
	 * UTF-8.
	 */
	private static final byte[] BYTE_MASK = MASK.getBytes();

	/**
	 * Writes 8 bytes starting at offset, least significant first, so offset + 8 must not exceed
	 * buffer.length; for example, 0x0102L gives buffer[offset] = 0x02 and buffer[offset + 1] =
	 * 0x01.
	 */
	public static void convertLongToBytes(long longValue, byte[] buffer, int offset)
	{
		int idx = 0;
		// The index expression runs first, so idx is already incremented and (idx - 1) * 8 is the
		// shift for the byte being written.
		buffer[offset + idx++] = (byte)((longValue & (0xffL << (idx - 1)*8)) >> (idx - 1)*8);
		buffer[offset + idx++] = (byte)((longValue & (0xffL << (idx - 1)*8)) >> (idx - 1)*8);
		buffer[offset + idx++] = (byte)((longValue & (0xffL << (idx - 1)*8)) >> (idx - 1)*8);
		buffer[offset + idx++] = (byte)((longValue & (0xffL << (idx - 1)*8)) >> (idx - 1)*8);
		buffer[offset + idx++] = (byte)((longValue & (0xffL << (idx - 1)*8)) >> (idx - 1)*8);
		buffer[offset + idx++] = (byte)((longValue & (0xffL << (idx - 1)*8)) >> (idx - 1)*8);
		buffer[offset + idx++] = (byte)((longValue & (0xffL << (idx - 1)*8)) >> (idx - 1)*8);
		buffer[offset + idx++] = (byte)((longValue & (0xffL << (idx - 1)*8)) >> (idx - 1)*8);
	}

	/**
	 * Inverse of convertLongToBytes: it reads 8 little-endian bytes from offset, and the & 0xffL
	 * keeps negative bytes from sign-extending into higher bits.
	 */
	public static long convertBytesToLong(byte[] buffer, int offset)
	{
		int idx = 0;
		long result = 0;
		result += (buffer[offset + idx++] & 0xffL) << (idx - 1)*8;
		result += (buffer[offset + idx++] & 0xffL) << (idx - 1)*8;
		result += (buffer[offset + idx++] & 0xffL) << (idx - 1)*8;
		result += (buffer[offset + idx++] & 0xffL) << (idx - 1)*8;
		result += (buffer[offset + idx++] & 0xffL) << (idx - 1)*8;
		result += (buffer[offset + idx++] & 0xffL) << (idx - 1)*8;
		result += (buffer[offset + idx++] & 0xffL) << (idx - 1)*8;
		result += (buffer[offset + idx++] & 0xffL) << (idx - 1)*8;
		return result;
	}

	/**
	 * Encrypts bytes.
	 *
	 * @param data data to encrypt
	 * @throws NullPointerException if <code>data</code> is <code>null</code>
	 */
	public static byte[] encrypt(byte[] data) {
		byte[] result = new byte[data.length];
		int j = 0;
		// Byte i uses mask byte i % BYTE_MASK.length and depends on byte i + 1, which is why
		// decrypt must run from the end backwards.
		for (int i = 1; i < data.length; i++) {
			result[i - 1] = (byte) ((data[i - 1] ^ data[i] ^ BYTE_MASK[j++]) & 0xFF);
			if (j >= BYTE_MASK.length) j = 0;
		}
		// The last byte has no successor and is only masked; a zero-length array fails here, and
		// the String wrapper returns before reaching this case.
		result[data.length - 1] = (byte) ((data[data.length - 1] ^ BYTE_MASK[j]) & 0xFF);
		return result;
	}

	/**
	 * Decrypts bytes.
	 *
	 * @param data data to decrypt
	 * @throws NullPointerException if <code>data</code> is <code>null</code>
	 */
	public static byte[] decrypt(byte[] data) {
		byte[] result = new byte[data.length];
		// Recomputes the mask index encrypt used for the last byte, (length - 1) %
		// BYTE_MASK.length. With a mask of 4 and 6 bytes it gives 6 % 4 - 1 = 1; with 8 bytes, 8 %
		// 4 - 1 = -1, which the next check wraps to 3.
		int j = (BYTE_MASK.length > data.length)
			? data.length - 1
			: (data.length % BYTE_MASK.length - 1);
		if (j < 0) {
			j = BYTE_MASK.length - 1;
		}
		if (data.length > 0) {
			result[data.length - 1] = (byte) ((data[data.length - 1] ^ BYTE_MASK[j--]) & 0xFF);
			for (int i = data.length - 2; i >= 0; i--) {
				if (j < 0) {
					j = BYTE_MASK.length - 1;
				}
				// Since data[i] = p[i] ^ p[i + 1] ^ m, the already recovered result[i + 1] gives
				// back p[i].
				result[i] = (byte) ((data[i] ^ BYTE_MASK[j--] ^ result[i + 1]) & 0xFF);
			}
		}
		return result;
	}

	/**
	 * Encrypts string.
	 *
	 * @param str String to encrypt
	 * @return encoded Base64 string
	 */
	public static String encrypt(String str) {
		return encrypt(str, false);
	}

	/**
	 * Encrypts string.
	 *
	 * @param str String to encrypt
	 * @param useMask <code>true</code> if mask should be used; <code>false</code> otherwise 
	 * @return encoded Base64 string
	 */
	public static String encrypt(String str, boolean useMask) {
		// A null string is treated as empty, and with useMask the MASK text is prepended before
		// encoding.
		String result = (useMask ? MASK : "") + (str != null ? str : "");
		// Empty input comes back as the empty string, not as Base64.
		if (result.isEmpty()) {
			return result;
		}
		return Base64.encodeBytes(encrypt(result.getBytes(FileUtil.UTF8)), Base64.DONT_BREAK_LINES);
	}

	/**
	 * Decrypts string.
	 *
	 * @param str string to decrypt
	 */
	public static String decrypt(String str) {
		return decrypt(str, false);
	}

	/**
	 * Decrypts string.
	 *
	 * @param str string to decrypt
	 * @param useMask <code>true</code> if mask should be used; <code>false</code> otherwise 
	 */
	public static String decrypt(String str, boolean useMask) {
		if (str == null || str.isEmpty()) {
			return str;
		}
		byte[] bytes = Base64.decode(str);
		// Input that Base64.decode rejects with null is returned unchanged.
		if (bytes == null) {
			return str;
		}
		String result = new String(decrypt(bytes), FileUtil.UTF8);
		if (useMask) {
			if (result.startsWith(MASK)) {
				return result.substring(MASK.length());
			}
			// With useMask, text that does not start with MASK after decoding yields the original
			// input, not the decoded bytes.
			return str;
		}
		return result;
	}

	public static String bytesToHex(byte[] b) 
	{
		StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; ++i) 
        {
        	// The & 0xFF gives two lowercase digits per byte, with a leading zero where needed:
        	// (byte) -1 gives "ff" and 10 gives "0a".
        	String s = Integer.toHexString(b[i] & 0xFF);
        	if (s.length() < 2) {
        		sb.append('0');
        	}
        	sb.append(s);
        }
        return sb.toString();
    }
	
	public static byte[] hexToBytes(String hexString)
	{
		if (hexString.length()%2 != 0) {
			throw new IllegalArgumentException("Odd count of characters.");
		}
		
		byte result[] = new byte[hexString.length()/2];
		for (int i = 0; i < result.length; i++) {
	        // Each pair is parsed base 16 and narrowed to a byte, so "ff" becomes 255 and then -1.
	        // A non-hex pair makes parseInt throw NumberFormatException.
	        result[i] = (byte)Integer.parseInt(
	        		hexString.substring(i*2, (i + 1)*2), 16);
		}
		
		return result;
	}
}
