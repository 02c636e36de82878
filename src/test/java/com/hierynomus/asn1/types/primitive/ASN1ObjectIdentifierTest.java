/*
 * Checks encoding from dotted strings and IllegalArgumentException for malformed ones. Also checks
 * decoding at the edges of the first-arc ranges, with malformed contents refused.
 */
package com.hierynomus.asn1.types.primitive;

import com.hierynomus.asn1.ASN1ParseException;
import com.hierynomus.asn1.encodingrules.der.DERDecoder;
import org.junit.Test;

import static com.hierynomus.asn1.ASN1Hex.decode;
import static com.hierynomus.asn1.ASN1Hex.encode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ASN1ObjectIdentifierTest {
    @Test
    public void encodesFromDottedString() throws Exception {
        assertEquals("06062a864886f70d", encode(new ASN1ObjectIdentifier("1.2.840.113549")));
        assertEquals("0603883703", encode(new ASN1ObjectIdentifier("2.999.3")));
    }

    @Test
    public void refusesInvalidDottedStrings() {
        // Null, a single arc, a leading zero, an empty arc, a first arc above 2, and a second arc
        // of 40 under first arc 0 or 1.
        for (String oid : new String[]{null, "1", "1.02", "1..2", "3.1", "0.40", "1.40"}) {
            assertThrows(String.valueOf(oid), IllegalArgumentException.class, () -> new ASN1ObjectIdentifier(oid));
        }
    }

    @Test
    public void decodesEachArcRangeAndRefusesMalformedContents() throws Exception {
        // 0x27 is 39, which splits as 0.39, the largest second arc under first arc 0.
        assertEquals("0.39", decode(new DERDecoder(), "060127").getValue());
        // 2.999 combines to 2*40 + 999 = 1079 = 8*128 + 55, written as 88 37.
        assertEquals("2.999.3", decode(new DERDecoder(), "0603883703").getValue());

        // No contents, a leading 0x80 padding octet in an arc, and a last octet with its
        // continuation bit set.
        for (String hex : new String[]{"0600", "0602802a", "06022a86"}) {
            assertThrows(hex, ASN1ParseException.class, () -> decode(new DERDecoder(), hex));
        }
    }
}
