package com.hierynomus.asn1.types;

/**
 * The tag classes of X.690, in the order of the value of their two bits in the identifier octet.
 */
public enum ASN1TagClass {
    UNIVERSAL,
    APPLICATION,
    CONTEXT_SPECIFIC,
    PRIVATE
}
