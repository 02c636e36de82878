package com.hierynomus.asn1.encodingrules;

import com.hierynomus.asn1.types.ASN1Tag;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the identifier and length octets of an encoding.
 */
public interface ASN1Decoder {
    ASN1Tag<?> readTag(InputStream in) throws IOException;

    int readLength(InputStream in) throws IOException;
}
