/*
 * Turns a false condition into ASN1ParseException, with its message built by String.format from
 * the arguments.
 */
package com.hierynomus.asn1.util;

import com.hierynomus.asn1.ASN1ParseException;

public final class Checks {
    private Checks() {
    }

    public static void checkFormat(boolean condition, String format, Object... args) {
        if (!condition) {
            throw new ASN1ParseException(format, args);
        }
    }
}
