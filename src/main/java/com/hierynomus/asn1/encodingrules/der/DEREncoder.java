package com.hierynomus.asn1.encodingrules.der;

import com.hierynomus.asn1.encodingrules.ASN1Encoder;
import com.hierynomus.asn1.types.ASN1Tag;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An encoder according to Distinguished Encoding Rules, as defined in X.690: lengths in their shortest form.
 */
public class DEREncoder implements ASN1Encoder {
    @Override
    public void writeTag(ASN1Tag<?> tag, OutputStream out) throws IOException {
        int identifier = tag.getTagClass().ordinal() << 6 | (tag.isConstructed() ? 0x20 : 0);
        int number = tag.getTag();
        if (number < 0x1f) {
            out.write(identifier | number);
            return;
        }
        // High-tag-number form: base 128, with the high bit set on every octet but the last
        out.write(identifier | 0x1f);
        for (int shift = (31 - Integer.numberOfLeadingZeros(number)) / 7 * 7; shift >= 0; shift -= 7) {
            out.write(number >> shift & 0x7f | (shift > 0 ? 0x80 : 0));
        }
    }

    @Override
    public void writeLength(int length, OutputStream out) throws IOException {
        if (length < 0x80) {
            out.write(length);
            return;
        }
        int count = (39 - Integer.numberOfLeadingZeros(length)) / 8;
        out.write(0x80 | count);
        for (int i = count - 1; i >= 0; i--) {
            out.write(length >> 8 * i);
        }
    }
}
