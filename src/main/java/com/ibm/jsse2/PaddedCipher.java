/*
 * Wraps a javax.crypto Cipher for record encryption, adding and removing block-cipher padding
 * around in-place updates on byte arrays or ByteBuffers. getInstance maps a BulkCipher constant to
 * a transformation string and builds an instance. init then sets key parity where needed, builds
 * the key and IV or RC2 parameters, and records the block size that every later update uses. The
 * encrypt paths pad first and then encrypt in place; the decrypt paths decrypt in place and then
 * strip and check the padding against the MAC length and the protocol version. A shared INSTANCE
 * with no Cipher stands for the null cipher, and most operations then pass data through unchanged.
 */
package com.ibm.jsse2;

import com.ibm.misc.HexDumpEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.ibm.jsse2.CipherSuite.BulkCipher;

final class PaddedCipher implements BulkCipherConstants
{

    /**
     * Chooses the padding check in removePadding: TLS 1.0 or later demands that every padding byte
     * match, while older versions only cap the padding value at the block size.
     */
    private final ProtocolVersion protocolVersion;

    private final String transformation;

    private final Cipher cipher;

    /**
     * blockSize indicates how we should do padding.
     * 
     * BlockSize == 0 means we don't do any padding (for stream ciphers). Otherwise it is a
     * block cipher and we do padding with blockSize as granularity.
     */
    private int blockSize;

    /**
     * Set once in the constructor and false for the null instance; isValidLength uses it to choose
     * between the block-aligned and the plain length rule.
     */
    private final boolean tlsPadding;

    /**
     * Null-cipher instance with no Cipher and a blockSize of 0, so the update methods return
     * lengths unchanged and doFinal returns its argument.
     */
    static final PaddedCipher INSTANCE = new PaddedCipher();

    private PaddedCipher()
    {
        this.protocolVersion = ProtocolVersion.DEFAULT;
        this.transformation = null;
        this.cipher = null;
        tlsPadding = false;
    }

    private PaddedCipher(ProtocolVersion protocolVersion, String transformation) throws NoSuchAlgorithmException
    {
        this.protocolVersion = protocolVersion;
        this.transformation = transformation;
        String[] tokens = transformation.split("");
        tlsPadding = !(tokens.length <= 1) && strings[7].equalsIgnoreCase(tokens[1]);
        // A NoSuchAlgorithmException from the factory reaches getInstance, which rethrows it
        // unchanged.
        cipher = CipherFactory.getCipher(transformation);
    }

    static PaddedCipher getInstance(ProtocolVersion protocolVersion, BulkCipher cipher, byte[] keyBytes, byte[] ivBytes, boolean encrypt) throws NoSuchAlgorithmException
    {
        // Unavailable suites are rejected before any mapping, so even NULL_CIPHER must be
        // available to reach the shared instance.
        if (!cipher.available)
        {
            throw new NoSuchAlgorithmException(strings[20] + cipher);
        }

        // The key and IV arguments are ignored here, and no Cipher is created.
        if (cipher == NULL_CIPHER)
        {
            return INSTANCE;
        }

        // Each listed constant maps to one transformation. AES_128_CBC and AES_256_CBC share one
        // entry, as do both triple-DES constants and IDEA_CBC with DES_EDE_CBC; the key length
        // comes from keyBytes at init.
        String transformation = null;
        if (cipher == AES_128_CBC)
        {
            transformation = strings[24];
        }
        else if (cipher == DES_CBC)
        {
            transformation = strings[21];
        }
        else if (cipher == TRIPLE_DES_CBC)
        {
            transformation = strings[25];
        }
        else if (cipher == TRIPLE_DES_EDE_CBC)
        {
            transformation = strings[25];
        }
        else if (cipher == RC2_CBC)
        {
            transformation = strings[22];
        }
        else if (cipher == AES_256_CBC)
        {
            transformation = strings[24];
        }
        else if (cipher == IDEA_CBC || cipher == DES_EDE_CBC)
        {
            transformation = strings[19];
        }

        // Reached by any constant not matched above.
        if (transformation == null)
        {
            throw new NoSuchAlgorithmException(strings[20] + cipher);
        }
        // Construction and init run together. A NoSuchAlgorithmException passes through as is. Any
        // other exception, including key or parameter errors from init, and an
        // ExceptionInInitializerError are wrapped with their cause, so callers handle a single
        // checked type.
        try
        {
            PaddedCipher paddedCipher = new PaddedCipher(protocolVersion, transformation);
            paddedCipher.init(keyBytes, ivBytes, encrypt);
            return paddedCipher;
        }
        catch (NoSuchAlgorithmException nsae)
        {
            throw nsae;
        }
        catch (Exception e)
        {
            throw (NoSuchAlgorithmException) new NoSuchAlgorithmException(strings[23] + cipher.name).initCause(e);
        }
        catch (ExceptionInInitializerError e)
        {
            throw (NoSuchAlgorithmException) new NoSuchAlgorithmException(strings[23] + cipher.name).initCause(e);
        }
    }

    /**
     * Initialises the cipher for one direction and derives blockSize. The algorithm name is the
     * text before the first '/', or the whole transformation if there is none.
     */
    private void init(byte[] keyBytes, byte[] ivBytes, boolean encrypt) throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        int i = transformation.indexOf('/');
        if (i == -1)
        {
            i = transformation.length();
        }

        String algName = transformation.substring(0, i);
        // Parity is forced on the caller's keyBytes in place. The three-call branch touches bytes
        // 0 to 23, so keyBytes must then hold at least 24 bytes.
        if (algName.equalsIgnoreCase(strings[12]))
        {
            setOddParity(keyBytes, 0);
        }
        else if (algName.equalsIgnoreCase(strings[15]))
        {
            setOddParity(keyBytes, 0);
            setOddParity(keyBytes, 8);
            setOddParity(keyBytes, 16);
        }

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, algName);

        // With null ivBytes, no parameters reach Cipher.init. The RC2 spec takes its effective key
        // bits from the key length: a 16-byte key gives 128.
        AlgorithmParameterSpec paramSpec = null;
        if (ivBytes != null)
        {
            if (algName.equalsIgnoreCase(strings[13]))
            {
                paramSpec = new RC2ParameterSpec(keyBytes.length * 8, ivBytes);
            }
            else
            {
                paramSpec = new IvParameterSpec(ivBytes);
            }
        }

        int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        cipher.init(mode, keySpec, paramSpec);
        if (DEBUG != null && Debug.isOn(strings[16]))
        {
            System.out.println(strings[14] + transformation + strings[17] + cipher.getProvider());
        }
        // A block size of 1 is treated like a stream cipher and stored as 0, so the update paths
        // skip padding; a reported 0 also stays 0.
        blockSize = cipher.getBlockSize();
        if (blockSize == 1)
        {
            blockSize = 0;
        }
    }

    /**
     * Encrypts length bytes at offset in place and returns the padded length. The array must have
     * room past offset+length for the padding, or addPadding throws; with a block size of 16, a
     * length of 20 becomes 32.
     */
    int update(byte[] bytes, int offset, int length)
    {
        if (cipher == null)
        {
            return length;
        }

        try
        {
            if (blockSize != 0)
            {
                length = addPadding(bytes, offset, length, blockSize);
            }

            if (PaddedCipher.DEBUG != null && Debug.isOn(strings[4]))
            {
                try
                {
                    HexDumpEncoder hexDumper = new HexDumpEncoder();
                    System.out.println(strings[11] + length);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    hexDumper.encodeBuffer(new ByteArrayInputStream(bytes, offset, length), bos);
                    System.out.println(bos.toString(strings[3]));
                }
                catch (IOException ioe)
                {
                    // ignore
                }
            }

            // Input and output share the array and offset. A count that differs from the padded
            // length counts as a provider error, and ShortBufferException is turned into an
            // unchecked ArrayIndexOutOfBoundsException.
            int numUpdatedBytes = cipher.update(bytes, offset, length, bytes, offset);
            if (numUpdatedBytes != length)
            {
                throw new RuntimeException(strings[5] + cipher.getProvider().getName());
            }
            return numUpdatedBytes;
        }
        catch (ShortBufferException e)
        {
            throw new ArrayIndexOutOfBoundsException(e.toString());
        }
    }

    /**
     * Encrypts bb's remaining bytes in place and returns the ciphertext length. Padding raises
     * bb's limit, so its capacity must fit the padded size; on return the position is at the end
     * of the ciphertext.
     */
    int updateBuffer(ByteBuffer bb)
    {
        int remaining = bb.remaining();

        if (cipher == null)
        {
            bb.position(bb.limit());
            return remaining;
        }

        try
        {
            int startPos = bb.position();
            if (blockSize != 0)
            {
                remaining = addPaddingBuffer(bb, blockSize);
                // addPaddingBuffer leaves the position at the end of the padding; rewinding lets
                // the dump and the cipher see the whole padded record.
                bb.position(startPos);
            }

            if (PaddedCipher.DEBUG != null && Debug.isOn(strings[4]))
            {
                try
                {
                    HexDumpEncoder hexDumper = new HexDumpEncoder();
                    System.out.println(strings[11] + remaining);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    hexDumper.encodeBuffer(bb, bos);
                    System.out.println(bos.toString(strings[3]));
                }
                catch (IOException ioe)
                {
                    // ignore
                }
                // The hex dump consumes bb's remaining bytes, so the start is restored before
                // encrypting.
                bb.position(startPos);
            }

            // The duplicate shares bb's content but keeps its own position, so the cipher reads
            // through the copy and writes through bb over the same bytes; both positions must then
            // have advanced by the same amount.
            ByteBuffer roByteBuffer = bb.duplicate();

            int numUpdatedBytes = cipher.update(roByteBuffer, bb);
            if (bb.position() != roByteBuffer.position())
            {
                throw new RuntimeException(strings[10]);
            }
            if (numUpdatedBytes != remaining)
            {
                throw new RuntimeException(strings[5] + cipher.getProvider().getName());
            }
            return numUpdatedBytes;
        }
        catch (ShortBufferException e)
        {
            RuntimeException re = new RuntimeException(e.toString());
            re.initCause(e);
            throw re;
        }
    }

    /**
     * Decrypts in place, then strips the padding and returns the remaining length, which still
     * includes the MAC. mac is the MAC length, used by removePadding as the smallest length left
     * after unpadding.
     */
    int updateUnpad(byte[] bytes, int offset, int length, int mac) throws BadPaddingException
    {
        if (cipher == null)
        {
            return length;
        }

        try
        {
            int numUpdatedBytes = cipher.update(bytes, offset, length, bytes, offset);
            if (numUpdatedBytes != length)
            {
                throw new RuntimeException(strings[5] + cipher.getProvider().getName());
            }

            if (PaddedCipher.DEBUG != null && Debug.isOn(strings[4]))
            {
                try
                {
                    HexDumpEncoder hexDumper = new HexDumpEncoder();
                    System.out.println(strings[6] + numUpdatedBytes);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    hexDumper.encodeBuffer(new ByteArrayInputStream(bytes, offset, numUpdatedBytes), bos);
                    System.out.println(bos.toString(strings[3]));
                }
                catch (IOException ioe)
                {
                    // ignore
                }
            }

            if (blockSize != 0)
            {
                numUpdatedBytes = removePadding(bytes, offset, numUpdatedBytes, mac, blockSize, protocolVersion);
            }
            return numUpdatedBytes;
        }
        catch (ShortBufferException e)
        {
            throw new ArrayIndexOutOfBoundsException(e.toString());
        }
    }

    /**
     * ByteBuffer form of updateUnpad. For block ciphers, position and limit end at the start plus
     * the unpadded length; for stream ciphers, cipher.update leaves the position at the end of the
     * data.
     */
    int updateUnpadBuffer(ByteBuffer bb, int mac) throws BadPaddingException
    {
        int remaining = bb.remaining();

        if (cipher == null)
        {
            bb.position(bb.limit());
            return remaining;
        }

        try
        {
            int startPos = bb.position();

            ByteBuffer roByteBuffer = bb.duplicate();
            int numUpdatedBytes = cipher.update(roByteBuffer, bb);
            if (numUpdatedBytes != remaining)
            {
                throw new RuntimeException(strings[5] + cipher.getProvider().getName());
            }

            if (PaddedCipher.DEBUG != null && Debug.isOn(strings[4]))
            {
                try
                {
                    HexDumpEncoder hexDumper = new HexDumpEncoder();
                    System.out.println(strings[6] + numUpdatedBytes);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Dumps a duplicate from the start so bb's position is not disturbed.
                    hexDumper.encodeBuffer(bb.duplicate().position(startPos), bos);
                    System.out.println(bos.toString(strings[3]));
                }
                catch (IOException ioe)
                {
                    // ignore
                }
            }

            if (blockSize != 0)
            {
                // Rewinds to the start so removePaddingBuffer sees the whole decrypted record as
                // remaining.
                bb.position(startPos);
                numUpdatedBytes = removePaddingBuffer(bb, mac, blockSize, protocolVersion);
            }
            return numUpdatedBytes;
        }
        catch (ShortBufferException e)
        {
            RuntimeException re = new RuntimeException(e.toString());
            re.initCause(e);
            throw re;
        }
    }

    /**
     * Compute the max padding required to make the data a multiple of the
     * cipher blocks. Pad the max value into all the padding bytes.
     */
    static int addPadding(byte[] data, int offset, int len, int blockSize)
    {
        // Worked example with a block size of 16: len 20 gives 21, then 36 - 4 = 32, and 12 bytes
        // each of value 11 are written. len 15 gives 16 and one byte of 0, and len 16 gives 32
        // with 16 bytes of 15, so at least one byte is always added.
        int newlen = len + 1; // Includes the byte to indicate number of padding

        if (newlen % blockSize != 0)
        {
            newlen += blockSize - 1;
            newlen -= newlen % blockSize;
        }

        // Pad the nonexistent bytes to 'newlen'
        byte paddingValue = (byte) (newlen - len);

        // Checks the capacity before any byte is written, so a short array is left untouched.
        if (data.length < newlen + offset)
        {
            throw new IllegalArgumentException(strings[8]);
        }
        int i = offset + len;
        for (int n = 0; n < paddingValue; n++)
        {
            data[i++] = (byte) (paddingValue - 1);
        }
        return newlen;
    }

    /**
     * Same rounding as addPadding, taken relative to the position. The limit is raised first so
     * the absolute puts fall inside it, and ByteBuffer.limit throws if capacity is too small. On
     * return, position and limit both sit at the end of the padding, and the padded length is
     * returned.
     */
    private static int addPaddingBuffer(ByteBuffer buffer, int blockSize)
    {
        int position, limit, len, i, paddingValue;

        len = buffer.remaining();
        position = buffer.position();
        limit = len + 1; // Includes the byte to indicate number of padding

        if (limit % blockSize != 0)
        {
            limit += blockSize - 1;
            limit -= limit % blockSize;
        }

        // Pad the bytes to limit
        paddingValue = (byte) (limit - len);
        buffer.limit(limit + position);
        i = position + len;
        for (int n = 0; n < paddingValue; n++)
        {
            buffer.put(i++, (byte) (paddingValue - 1));
        }
        buffer.position(i);
        buffer.limit(i);

        return limit;
    }

    /**
     * Compares bytes with value, cycling through the range until i passes 256. That makes 257
     * comparisons whatever length is, and the returned counts sum over all passes. For a range of
     * at most 257 bytes, every byte is seen, so the different count is nonzero exactly when some
     * byte differs.
     */
    private static int[] countBytes(byte[] data, int offset, int length, byte value)
    {
        // With length 0 the inner loop would never advance i, so the outer loop could not end.
        if (length <= 0)
        {
            throw new RuntimeException(strings[9]);
        }

        int different = 0;
        int equal = 0;
        int i = 0;
        while (i <= 256)
        {
            for (int j = 0; j < length && i <= 256; j++, i++)
            {
                if (data[offset + j] != value)
                {
                    // some different byte
                    different++;
                }
                else
                {
                    equal++;
                }
            }
        }
        return new int[]
        { different, equal };
    }

    /**
     * Buffer form of countBytes: mark and reset rescan from the starting position to the limit
     * until 257 bytes are compared. Callers pass a duplicate, so their own position is untouched.
     */
    private static int[] countBytesBuffer(ByteBuffer buffer, byte value)
    {
        int different, equal, i;

        different = 0;
        equal = 0;

        // An empty buffer would never advance i, so it is rejected like a zero length.
        if (!buffer.hasRemaining())
        {
            throw new RuntimeException(strings[18]);
        }
        buffer.mark();
        i = 0;
        while (i <= 256)
        {
            for (; buffer.hasRemaining() && i <= 256; i++)
            {
                if (buffer.get() != value)
                {
                    // some different byte
                    different++;
                }
                else
                {
                    equal++;
                }
            }
            buffer.reset();
        }

        return new int[]
        { different, equal };

    }

    /**
     * Same rounding as addPadding without writing anything: 20 bytes with a block size of 16 give
     * 32. Stream ciphers return the length unchanged.
     */
    int getOutputSize(int length)
    {
        int resultByteLength = 0;
        if (blockSize != 0)
        {
            int newlen = length + 1; // Includes the byte to indicate number of padding

            if (newlen % blockSize != 0)
            {
                newlen += blockSize - 1;
                newlen -= newlen % blockSize;
            }
            resultByteLength = newlen;
        }
        else
        {
            resultByteLength = length;
        }
        return resultByteLength;
    }

    private static int removePadding(byte[] data, int offset, int len, int mac, int blockSize, ProtocolVersion protocolVersion) throws BadPaddingException
    {

        // The last decrypted byte gives the padding count. The example from addPadding, len 32
        // ending in 11, gives newlen 32 - 12 = 20.
        int paddingValue = data[offset + len - 1] & 0xFF;
        int newlen = len - (paddingValue + 1);

        // A result shorter than the MAC means the padding value is larger than the record allows.
        // The countBytes result here is discarded; only the scan over the whole record runs before
        // the exception.
        if (newlen - mac < 0)
        {
            // "Too big" padding value
            countBytes(data, offset, len, (byte) (paddingValue & 0xFF));
            throw new BadPaddingException(strings[0] + paddingValue);
        }

        // Scans the paddingValue+1 bytes from newlen, meaning the padding plus its length byte.
        int[] badCounts = countBytes(data, offset + newlen, paddingValue + 1, (byte) (paddingValue & 0xFF));

        if (protocolVersion.version >= ProtocolVersion.TLS10.version)
        {
            if (badCounts[0] != 0)
            {
                // If TLS. every byte should match paddingValue
                throw new BadPaddingException(strings[2]);
            }
        }
        else
        {
            // This path checks no padding contents, only the value: with a block size of 8, a
            // value of 9 is rejected.
            if (paddingValue > blockSize)
            {
                // SSLv3 allows for up to the blocksize of padding
                throw new BadPaddingException(strings[1]);
            }
        }
        return newlen;
    }

    /**
     * Buffer form of removePadding, reading with absolute gets from the position. On success,
     * position and limit are both set to the start plus newlen, and newlen is returned.
     */
    private static int removePaddingBuffer(ByteBuffer buffer, int mac, int blockSize, ProtocolVersion protocolVersion) throws BadPaddingException
    {

        int len = buffer.remaining();
        int position = buffer.position();
        int paddingValue = buffer.get(position + len - 1) & 0xFF;
        int newlen = len - (paddingValue + 1);

        if (newlen - mac < 0)
        {
            // "Too big" padding value
            countBytesBuffer(buffer.duplicate(), (byte) (paddingValue & 0xFF));
            throw new BadPaddingException(strings[0] + paddingValue);
        }

        // The duplicate starts at the padding, so the scan covers the padding bytes up to the
        // record's limit.
        int[] badCounts = countBytesBuffer(buffer.duplicate().position(position + newlen), (byte) (paddingValue & 0xFF));

        if (protocolVersion.version >= ProtocolVersion.TLS10.version)
        {
            if (badCounts[0] != 0)
            {
                // If TLS. every byte should match paddingValue
                throw new BadPaddingException(strings[2]);
            }
        }
        else
        {
            if (paddingValue > blockSize)
            {
                // SSLv3 allows for up to the blocksize of padding
                throw new BadPaddingException(strings[1]);
            }
        }

        buffer.position(position + newlen);
        buffer.limit(position + newlen);

        return newlen;
    }

    /**
     * Runs the whole array through Cipher.doFinal; the null cipher returns the same array. Any
     * exception is rethrown as a RuntimeException with the original as its cause.
     */
    byte[] doFinal(byte[] data)
    {
        if (cipher == null)
        {
            return data;
        }

        try
        {
            return cipher.doFinal(data);
        }
        catch (Exception e)
        {
            throw (RuntimeException) new RuntimeException(e.toString()).initCause(e);
        }
    }

    boolean usesTlsPadding()
    {
        return tlsPadding;
    }

    boolean isNullCipher()
    {
        return cipher == null;
    }

    /**
     * With tlsPadding, the length must be a multiple of blockSize and at least the larger of
     * macLen+1 and blockSize. With a MAC of 20 and blocks of 16, the minimum is 21: 32 passes,
     * while 16 and 24 fail. Otherwise the length only needs to cover the MAC.
     */
    boolean isValidLength(int macLen, int len)
    {
        if (tlsPadding)
        {
            if (len % blockSize == 0)
            {
                int min = macLen + 1; // mac + padLen
                if (min < blockSize)
                {
                    min = blockSize;
                }
                if (len >= min)
                {
                    return true;
                }
            }
        }
        else
        {
            if (len >= macLen)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls doFinal with no input, and any exception it throws is discarded.
     */
    void finish()
    {
        try
        {
            cipher.doFinal();
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    /**
     * Sets the low bit of each of the 8 bytes from offset so the byte has an odd number of set
     * bits: 0x00 becomes 0x01, and 0x80 keeps its low bit clear. A null array is ignored;
     * otherwise offset+8 must not exceed its length.
     */
    static void setOddParity(byte[] bytes, int offset)
    {
        if (bytes == null)
        {
            return;
        }
        byte OddBitTable[] =
        { (byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02 };
        for (int i = 0; i < 8; i++)
        {
            int counter = 0;
            for (int j = 0; j < OddBitTable.length; j++)
            {
                if ((bytes[i + offset] & OddBitTable[j]) == OddBitTable[j])
                {
                    counter++;
                }
            }
            if ((counter & 1) == 1)
            {
                bytes[i + offset] = (byte) (bytes[i + offset] & 0xFE);
            }
            else
            {
                bytes[i + offset] = (byte) (bytes[i + offset] | 0x01);
            }
        }
    }

    /**
     * Each debug branch checks this for null before calling Debug.isOn, so a null value turns off
     * every dump.
     */
    private static final Debug DEBUG = Debug.getInstance(decodeString(decodeChars("")));

    /**
     * Messages, algorithm names and debug options looked up by index throughout the class, so the
     * order of entries must match the indices used in the code.
     */
    private static String[] strings =
    {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), };

    /**
     * First step of decoding the obfuscated string constants: a single-character
     * string gets its only character flipped.
     */
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        int length;
        do
        {
            length = chars.length;
            if (length != 1)
            {
                return chars;
            }
        }
        while (length == 0);
        chars[0] ^= 0x2a;
        return chars;
    }

    /**
     * Second step of decoding the obfuscated string constants: every character is
     * XORed with a repeating five-value key.
     */
    private static String decodeString(char[] chars)
    {
        int i = 0;
        while (i < chars.length)
        {
            int key;
            // The key cycles with the index modulo 5, so characters 0 and 5 take the same key.
            switch (i % 5)
            {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        // Interning returns the pooled instance, so equal results share one String.
        return new String(chars).intern();
    }

}
