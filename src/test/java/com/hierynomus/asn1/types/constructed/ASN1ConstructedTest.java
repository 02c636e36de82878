/*
 * Covers SEQUENCE order, DER sorting of SET, and explicit and implicit context-specific tags in
 * both directions. Also checks refusal of null elements and of contents that are not complete
 * nested encodings.
 */
package com.hierynomus.asn1.types.constructed;

import com.hierynomus.asn1.ASN1ParseException;
import com.hierynomus.asn1.encodingrules.der.DERDecoder;
import com.hierynomus.asn1.types.ASN1Object;
import com.hierynomus.asn1.types.ASN1Tag;
import com.hierynomus.asn1.types.primitive.ASN1ObjectIdentifier;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.hierynomus.asn1.ASN1Hex.decode;
import static com.hierynomus.asn1.ASN1Hex.encode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ASN1ConstructedTest {
    private static final ASN1ObjectIdentifier OID_1_2 = new ASN1ObjectIdentifier("1.2");
    private static final ASN1ObjectIdentifier OID_1_3 = new ASN1ObjectIdentifier("1.3");

    @Test
    public void sequenceKeepsOrderAndRoundTrips() throws Exception {
        List<ASN1Object> elements = new ArrayList<>(Arrays.asList(OID_1_3, OID_1_2));
        ASN1Sequence sequence = new ASN1Sequence(elements);
        // Clearing the caller's list afterwards must not change the encoding.
        elements.clear();

        assertEquals("300606012b06012a", encode(sequence));
        ASN1Sequence decoded = decode(new DERDecoder(), "300606012b06012a");
        assertEquals(Arrays.asList(OID_1_3, OID_1_2), decoded.getValue());
    }

    @Test
    public void setEncodesInDerOrder() throws Exception {
        // Given 1.3 before 1.2, the SET still writes 06012a first, as the smaller encoding.
        assertEquals("310606012a06012b", encode(new ASN1Set(Arrays.asList(OID_1_3, OID_1_2))));
    }

    @Test
    public void explicitTaggedObjectRoundTrips() throws Exception {
        // Explicit: a0 is constructed context tag 0, and its contents are the whole three-octet
        // 06012a.
        assertEquals("a00306012a", encode(new ASN1TaggedObject(0, OID_1_2, true)));
        ASN1TaggedObject decoded = decode(new DERDecoder(), "a00306012a");
        assertEquals(OID_1_2, decoded.getObject());
    }

    @Test
    public void implicitTaggedObjectRoundTrips() throws Exception {
        // Implicit: 80 replaces the 06, so only the contents 2a follow, and reading back needs
        // OBJECT_IDENTIFIER given to getObject.
        assertEquals("80012a", encode(new ASN1TaggedObject(0, OID_1_2, false)));
        ASN1TaggedObject decoded = decode(new DERDecoder(), "80012a");
        assertEquals(OID_1_2, decoded.getObject(ASN1Tag.OBJECT_IDENTIFIER));

        ASN1Sequence sequence = new ASN1Sequence(Arrays.asList(OID_1_2));
        // An implicit tag takes the inner object's encoding, so over a SEQUENCE it is constructed:
        // a1 rather than 81.
        assertEquals("a10306012a", encode(new ASN1TaggedObject(1, sequence, false)));
    }

    @Test
    public void refusesNullElementAndBadNestedContents() {
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> new ASN1Set(Arrays.asList(OID_1_2, null)));
        assertEquals("An ASN.1 SET cannot contain null elements", e.getMessage());

        // Both hold 06 05, a nested header missing its five octets, and it is refused under
        // SEQUENCE and under a constructed tag alike.
        for (String hex : new String[]{"30020605", "a0020605"}) {
            assertThrows(hex, ASN1ParseException.class, () -> decode(new DERDecoder(), hex));
        }
        // Both nested encodings here are whole, so decoding passes, and only the explicit read
        // refuses the second object.
        assertThrows(ASN1ParseException.class,
                () -> ((ASN1TaggedObject) decode(new DERDecoder(), "a00606012a06012b")).getObject());
    }
}
