package com.hierynomus.asn1.encodingrules;

import com.hierynomus.asn1.types.ASN1Tag;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the identifier and length octets of an encoding.
 */
public interface ASN1Encoder {
    void writeTag(ASN1Tag<?> tag, OutputStream out) throws IOException;

    void writeLength(int length, OutputStream out) throws IOException;
}
