package com.hierynomus.asn1;

/**
 * Thrown when bytes are not a valid ASN.1 encoding; the message is formatted as by String.format.
 */
public class ASN1ParseException extends RuntimeException {
    public ASN1ParseException(String format, Object... args) {
        super(String.format(format, args));
    }

    public ASN1ParseException(Throwable cause, String format, Object... args) {
        super(String.format(format, args), cause);
    }
}
