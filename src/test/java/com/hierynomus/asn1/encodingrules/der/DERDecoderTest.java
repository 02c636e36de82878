/*
 * Exercises strict and lenient DER decoding. Strict refuses a length written in more octets than
 * needed, while lenient returns the same object as for the minimal form. Strict decoding followed
 * by DER encoding gives back its input, and malformed bytes fail with ASN1ParseException.
 */
package com.hierynomus.asn1.encodingrules.der;

import com.hierynomus.asn1.ASN1ParseException;
import com.hierynomus.asn1.types.ASN1Object;
import com.hierynomus.asn1.types.primitive.ASN1ObjectIdentifier;
import org.junit.Test;

import static com.hierynomus.asn1.ASN1Hex.decode;
import static com.hierynomus.asn1.ASN1Hex.encode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class DERDecoderTest {
    @Test
    public void strictDecoderReadsObjectAndRefusesNonMinimalLength() throws Exception {
        ASN1ObjectIdentifier oid = decode(new DERDecoder(), "06062a864886f70d");
        assertEquals("1.2.840.113549", oid.getValue());

        // 81 01 writes length 1 in a one-octet long form, and 82 00 01 writes it in a two-octet
        // one; the minimal form is the single octet 01.
        for (String hex : new String[]{"0681012a", "068200012a"}) {
            assertThrows(hex, ASN1ParseException.class, () -> decode(new DERDecoder(), hex));
        }
    }

    @Test
    public void lenientDecoderAcceptsNonMinimalLength() throws Exception {
        ASN1Object<?> expected = decode(new DERDecoder(), "06012a");
        assertEquals(expected, decode(DERDecoder.lenient(), "0681012a"));
        assertEquals(expected, decode(DERDecoder.lenient(), "068200012a"));
    }

    @Test
    public void decodedObjectsReEncodeToSameBytes() throws Exception {
        // Length 200 is over 127, so it needs the long form 81 c8, where c8 is 200.
        String longContents = "0481c8" + "ab".repeat(200);
        // In 1f810001ff the octets 81 00 give tag number 1*128 + 0 = 128; in 7f810003060100 the
        // identifier 0x7f holds class 1, APPLICATION, and the constructed bit.
        String[] encodings = {
                "06062a864886f70d", // OBJECT IDENTIFIER
                "1f810001ff", // universal 128: high tag number form
                longContents, // long definite length form
                "2c0306012a", // constructed unknown
                "300806012a3103060100", // SEQUENCE holding a SET
                "7f810003060100", // application 128, constructed
                "c0012a", // private, primitive
        };
        for (String hex : encodings) {
            assertEquals(hex, encode(decode(new DERDecoder(), hex)));
        }
    }

    @Test
    public void malformedEncodingsAreRefused() {
        // 80 announces an indefinite length; 85 announces five length octets, whose value
        // 0x0100000000 does not fit in an int.
        String[] encodings = {
                "30800601000000", // indefinite length
                "1f81", // truncated identifier
                "0482", // truncated length
                "040201", // truncated contents
                "0485010000000001", // length too large
                "26012a", // OBJECT IDENTIFIER allows only primitive
                "1000", // SEQUENCE allows only constructed
        };
        for (String hex : encodings) {
            // Leniency must let none of these through.
            assertThrows(hex, ASN1ParseException.class, () -> decode(DERDecoder.lenient(), hex));
        }
    }
}
