package com.hierynomus.asn1;

import com.hierynomus.asn1.encodingrules.ASN1Decoder;
import com.hierynomus.asn1.types.ASN1Object;
import com.hierynomus.asn1.types.ASN1Tag;
import com.hierynomus.asn1.util.Checks;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * Reads ASN.1 objects from encoded bytes with the rules of a decoder.
 */
public class ASN1InputStream extends FilterInputStream {
    private final ASN1Decoder decoder;

    public ASN1InputStream(ASN1Decoder decoder, byte[] value) {
        super(new ByteArrayInputStream(value));
        this.decoder = decoder;
    }

    /**
     * Reads the identifier, length and contents octets of one object and hands the contents to its tag's parser.
     */
    @SuppressWarnings("unchecked")
    public <T extends ASN1Object<?>> T readObject() throws IOException {
        ASN1Tag<T> tag = (ASN1Tag<T>) decoder.readTag(this);
        int length = decoder.readLength(this);
        byte[] value = readNBytes(length);
        Checks.checkFormat(value.length == length, "Truncated contents of %s: %s of %s bytes", tag, value.length, length);
        return tag.newParser(decoder).parse(tag, value);
    }
}
