package com.hierynomus.asn1.encodingrules.ber;

import com.hierynomus.asn1.encodingrules.ASN1Decoder;
import com.hierynomus.asn1.types.ASN1Encoding;
import com.hierynomus.asn1.types.ASN1Tag;
import com.hierynomus.asn1.types.ASN1TagClass;
import com.hierynomus.asn1.util.Checks;

import java.io.IOException;
import java.io.InputStream;

/**
 * A decoder according to Basic Encoding Rules, as defined in X.690, for definite lengths. Unless lenient, it
 * refuses a length written in more octets than it needs.
 */
public class BERDecoder implements ASN1Decoder {
    private final boolean lenient;

    protected BERDecoder(boolean lenient) {
        this.lenient = lenient;
    }

    @Override
    public ASN1Tag<?> readTag(InputStream in) throws IOException {
        int identifier = read(in);
        int tag = identifier & 0x1f;
        if (tag == 0x1f) {
            // High-tag-number form: base 128, with the high bit set on every octet but the last
            tag = 0;
            int b;
            do {
                b = read(in);
                tag = (tag << 7) | (b & 0x7f);
            } while ((b & 0x80) != 0);
        }
        ASN1Encoding encoding = (identifier & 0x20) != 0 ? ASN1Encoding.CONSTRUCTED : ASN1Encoding.PRIMITIVE;
        return ASN1Tag.forTag(ASN1TagClass.values()[identifier >> 6], tag).asEncoded(encoding);
    }

    @Override
    public int readLength(InputStream in) throws IOException {
        int b = read(in);
        if (b < 0x80) {
            return b;
        }
        int count = b & 0x7f;
        Checks.checkFormat(count > 0, "Indefinite length encoding is not supported");
        int length = 0;
        for (int i = 0; i < count; i++) {
            Checks.checkFormat(length < 0x800000, "Length of ASN.1 contents too large");
            length = (length << 8) | read(in);
        }
        Checks.checkFormat(lenient || (length >= 0x80 && count == (39 - Integer.numberOfLeadingZeros(length)) / 8),
                "Non-minimal length encoding: %s in %s octets", length, count);
        return length;
    }

    private static int read(InputStream in) throws IOException {
        int b = in.read();
        Checks.checkFormat(b >= 0, "Unexpected end of ASN.1 encoding");
        return b;
    }
}
