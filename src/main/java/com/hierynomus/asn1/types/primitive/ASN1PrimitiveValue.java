/*
 * Base for values stored as contents octets. Equality needs the same class, tag and bytes, so
 * valueHash must give equal numbers for equal contents to keep hashCode consistent with equals.
 */
package com.hierynomus.asn1.types.primitive;

import com.hierynomus.asn1.types.ASN1Object;
import com.hierynomus.asn1.types.ASN1Tag;

import java.util.Arrays;
import java.util.Objects;

/**
 * A value held as its contents octets; two values are equal when their tags and contents are.
 */
public abstract class ASN1PrimitiveValue<T> extends ASN1Object<T> {
    protected final byte[] valueBytes;

    protected ASN1PrimitiveValue(ASN1Tag<?> tag, byte[] valueBytes) {
        super(tag);
        this.valueBytes = valueBytes;
    }

    protected abstract int valueHash();

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ASN1PrimitiveValue<?> other = (ASN1PrimitiveValue<?>) o;
        // ASN1Tag declares no equals, so tags made in ASN1Tag compare here by identity.
        return tag.equals(other.tag) && Arrays.equals(valueBytes, other.valueBytes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tag, valueHash());
    }
}
