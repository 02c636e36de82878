/*
 * Primitive or constructed form, given by the 0x20 bit of the identifier octet.
 */
package com.hierynomus.asn1.types;

public enum ASN1Encoding {
    PRIMITIVE,
    CONSTRUCTED
}
