/*
 * Checks that an unknown object is independent of the array it was built from and of the arrays it
 * returns, and that it prints its contents as hex. Under a constructed tag, it must require
 * complete nested encodings.
 */
package com.hierynomus.asn1.types;

import com.hierynomus.asn1.ASN1ParseException;
import com.hierynomus.asn1.encodingrules.der.DERDecoder;
import org.junit.Test;

import static com.hierynomus.asn1.ASN1Hex.decode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ASN1UnknownObjectTest {
    @Test
    public void keepsItsOwnCopyOfContents() {
        byte[] contents = {0x0a, (byte) 0xff};
        ASN1UnknownObject object = new ASN1UnknownObject(ASN1UnknownObject.universalTag(4), contents);
        contents[0] = 0;
        // Each write goes to an array outside the object and must not show up in its contents.
        object.getValue()[1] = 0;

        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, object.getValue());
        assertEquals("ASN1UnknownObject[ASN1Tag[UNIVERSAL,4,PRIMITIVE],0aff]", object.toString());
    }

    @Test
    public void constructedContentsMustBeNestedEncodings() throws Exception {
        ASN1UnknownObject object = decode(new DERDecoder(), "2c0306012a");
        assertTrue(object.getTag().isConstructed());

        // 2c is constructed universal 12; its contents 06 05 are a nested header promising five
        // octets that are absent.
        ASN1ParseException e = assertThrows(ASN1ParseException.class, () -> decode(new DERDecoder(), "2c020605"));
        assertTrue(e.getMessage().contains("are not valid nested encodings"));
    }
}
