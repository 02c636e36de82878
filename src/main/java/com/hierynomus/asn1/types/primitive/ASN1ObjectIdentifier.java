/*
 * Represents an OBJECT IDENTIFIER by keeping both its dotted string and its encoded content bytes.
 * The public constructor checks the string's syntax and the limits on the first two arcs, then
 * encodes it: the first two arcs become one subidentifier, 40*first+second, and each subidentifier
 * is written big-endian in base 128, with the high bit set on every octet but the last. The Parser
 * reverses this. It rejects an empty value, a subidentifier starting with 0x80 and a truncated
 * subidentifier, then rebuilds the dotted string from the range of the first subidentifier.
 * Equality hashing uses the string, and the Serializer writes the stored bytes unchanged.
 */
package com.hierynomus.asn1.types.primitive;

import com.hierynomus.asn1.ASN1OutputStream;
import com.hierynomus.asn1.ASN1Parser;
import com.hierynomus.asn1.ASN1Serializer;
import com.hierynomus.asn1.encodingrules.ASN1Decoder;
import com.hierynomus.asn1.encodingrules.ASN1Encoder;
import com.hierynomus.asn1.types.ASN1Tag;
import com.hierynomus.asn1.util.Checks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ASN1ObjectIdentifier extends ASN1PrimitiveValue<String> {

    /**
     * Accepts two or more dot-separated decimal arcs without leading zeros, such as "1.2.840", and
     * rejects forms like "1" or "1.02".
     */
    private static final Pattern DOTTED = Pattern.compile("(0|[1-9][0-9]*)(\\.(0|[1-9][0-9]*))+");
    private static final BigInteger FORTY = BigInteger.valueOf(40);
    private static final BigInteger EIGHTY = BigInteger.valueOf(80);

    private final String oid;

    public ASN1ObjectIdentifier(String oid) {
        // Validation runs before encoding, so encode can rely on at least two well-formed numeric
        // arcs.
        this(encode(checkValid(oid)), oid);
    }

    private ASN1ObjectIdentifier(byte[] valueBytes, String oid) {
        super(ASN1Tag.OBJECT_IDENTIFIER, valueBytes);
        this.oid = oid;
    }

    @Override
    public String getValue() {
        return oid;
    }

    @Override
    protected int valueHash() {
        return oid.hashCode();
    }

    private static String checkValid(String oid) {
        if (oid == null || !DOTTED.matcher(oid).matches()) {
            throw new IllegalArgumentException("Not a valid ASN.1 OBJECT IDENTIFIER: '" + oid + "'");
        }

        // A limit of 3 separates just the first two arcs, because only those two are checked here;
        // the rest stay together in arcs[2].
        String[] arcs = oid.split("\\.", 3);
        BigInteger first = new BigInteger(arcs[0]);
        BigInteger second = new BigInteger(arcs[1]);

        // Arcs are parsed as BigInteger, so any number of digits parses without overflow.
        if (first.compareTo(BigInteger.TWO) > 0) {
            throw new IllegalArgumentException("The first arc of an ASN.1 OBJECT IDENTIFIER must be 0, 1 or 2: '" + oid + "'");
        }
        // Under arc 2 the second arc may be any size, since 80 plus that arc stays above the 0..79
        // range used by arcs 0 and 1; for example, "2.999" gives 1079.
        if (first.compareTo(BigInteger.TWO) < 0 && second.compareTo(FORTY) >= 0) {
            throw new IllegalArgumentException("The second arc of an ASN.1 OBJECT IDENTIFIER must be below 40 under 0 and 1: '" + oid + "'");
        }

        return oid;
    }

    private static byte[] encode(String oid) {
        String[] arcs = oid.split("\\.");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // For "1.2.840", the first subidentifier is 1*40 + 2 = 42, and 840 follows in the loop.
        writeSubidentifier(baos, new BigInteger(arcs[0]).multiply(FORTY).add(new BigInteger(arcs[1])));

        for (int i = 2; i < arcs.length; i++) {
            writeSubidentifier(baos, new BigInteger(arcs[i]));
        }

        return baos.toByteArray();
    }

    private static void writeSubidentifier(ByteArrayOutputStream baos, BigInteger subidentifier) {
        // The bit length of 840 is 10, so (10 + 6) / 7 = 2 groups; zero has bit length 0, and
        // max(1, ...) still writes the single octet 0x00.
        int groups = Math.max(1, (subidentifier.bitLength() + 6) / 7);

        for (int i = groups - 1; i >= 0; i--) {
            // For 840: i=1 gives 840 >> 7 = 6, written as 0x86 with the continuation bit, and i=0
            // gives 840 & 0x7f = 0x48, so 840 encodes as 86 48.
            int group = subidentifier.shiftRight(i * 7).intValue() & 0x7f;
            baos.write(i > 0 ? group | 0x80 : group);
        }
    }

    public static class Parser extends ASN1Parser<ASN1ObjectIdentifier> {
        public Parser(ASN1Decoder decoder) {
            super(decoder);
        }

        @Override
        public ASN1ObjectIdentifier parse(ASN1Tag<ASN1ObjectIdentifier> asn1Tag, byte[] value) {
            Checks.checkFormat(value.length > 0, "An ASN.1 OBJECT IDENTIFIER should have at least a one byte value");

            List<BigInteger> subidentifiers = new ArrayList<>();
            int i = 0;

            while (i < value.length) {
                // An octet of 0x80 at the start of a subidentifier would add a leading zero group,
                // which makes the encoding non-minimal.
                Checks.checkFormat((value[i] & 0xff) != 0b10000000,
                        "Non-minimal subidentifier encoding in ASN.1 OBJECT IDENTIFIER at offset %s", i);

                BigInteger subidentifier = BigInteger.ZERO;
                int b;
                do {
                    // This check is reached again only after an octet with the high bit set, so a
                    // value ending there fails; for example, {0x86} is rejected as truncated.
                    Checks.checkFormat(i < value.length, "Truncated subidentifier in ASN.1 OBJECT IDENTIFIER");
                    b = value[i++] & 0xff;
                    // Each octet adds 7 bits: 0x86 then 0x48 gives (6 << 7) | 0x48 = 840.
                    subidentifier = subidentifier.shiftLeft(7).or(BigInteger.valueOf(b & 0b01111111));
                } while ((b & 0b10000000) != 0);
                subidentifiers.add(subidentifier);
            }

            StringBuilder b = new StringBuilder();
            BigInteger first = subidentifiers.get(0);
            // The first subidentifier picks the first arc by range: 42 lies in 40..79 and yields
            // "1.2", and every value of 80 or more goes to arc 2, so 1079 yields "2.999".
            if (first.compareTo(FORTY) < 0) {
                b.append("0.").append(first);
            } else if (first.compareTo(EIGHTY) < 0) {
                b.append("1.").append(first.subtract(FORTY));
            } else {
                b.append("2.").append(first.subtract(EIGHTY));
            }
            for (int j = 1; j < subidentifiers.size(); j++) {
                b.append('.').append(subidentifiers.get(j));
            }

            // The received bytes are kept rather than re-encoded, so serialize writes back exactly
            // what was parsed.
            return new ASN1ObjectIdentifier(value, b.toString());
        }
    }

    public static class Serializer extends ASN1Serializer<ASN1ObjectIdentifier> {

        public Serializer(ASN1Encoder encoder) {
            super(encoder);
        }

        @Override
        public int serializedLength(ASN1ObjectIdentifier asn1Object) {
            // Uses the content bytes held by the superclass, which either the constructor's
            // encoding or the parser's input filled.
            return asn1Object.valueBytes.length;
        }

        @Override
        public void serialize(ASN1ObjectIdentifier asn1Object, ASN1OutputStream stream) throws IOException {
            stream.write(asn1Object.valueBytes);
        }
    }
}
