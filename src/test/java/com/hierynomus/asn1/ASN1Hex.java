/*
 * Decodes one object from hex with the decoder under test and DER encodes an object back to
 * lowercase hex, so tests can compare encodings as strings.
 */
package com.hierynomus.asn1;

import com.hierynomus.asn1.encodingrules.ASN1Decoder;
import com.hierynomus.asn1.encodingrules.der.DEREncoder;
import com.hierynomus.asn1.types.ASN1Object;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HexFormat;

/**
 * Test helper: decodes one object from hex and DER encodes an object to hex.
 */
public final class ASN1Hex {
    private ASN1Hex() {
    }

    public static <T extends ASN1Object<?>> T decode(ASN1Decoder decoder, String hex) throws IOException {
        try (ASN1InputStream in = new ASN1InputStream(decoder, HexFormat.of().parseHex(hex))) {
            // T is inferred from the caller's variable, so an unexpected type fails with
            // ClassCastException at that assignment; input after the first object is not read.
            return in.readObject();
        }
    }

    public static String encode(ASN1Object<?> object) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ASN1OutputStream(new DEREncoder(), out).writeObject(object);
        return HexFormat.of().formatHex(out.toByteArray());
    }
}
