/*
 * Base of every value: it holds the tag and prints as the simple class name with valueString in
 * brackets, which subclasses may override.
 */
package com.hierynomus.asn1.types;

/**
 * An ASN.1 value under its tag.
 */
public abstract class ASN1Object<T> {
    protected final ASN1Tag<?> tag;

    protected ASN1Object(ASN1Tag<?> tag) {
        this.tag = tag;
    }

    public ASN1Tag<?> getTag() {
        return tag;
    }

    public abstract T getValue();

    protected String valueString() {
        return String.valueOf(getValue());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + valueString() + "]";
    }
}
