/*
 * Decodes each hex argument as one ASN.1 object, prints it, and writes it back out in DER. A
 * constructed tagged object also gets its explicit inner object printed. A --lenient argument
 * changes the decoder for every argument after it.
 */
import com.hierynomus.asn1.ASN1InputStream;
import com.hierynomus.asn1.ASN1OutputStream;
import com.hierynomus.asn1.ASN1ParseException;
import com.hierynomus.asn1.encodingrules.ASN1Decoder;
import com.hierynomus.asn1.encodingrules.der.DERDecoder;
import com.hierynomus.asn1.encodingrules.der.DEREncoder;
import com.hierynomus.asn1.types.ASN1Object;
import com.hierynomus.asn1.types.constructed.ASN1TaggedObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HexFormat;

/**
 * Decodes each hex argument as DER (or leniently after --lenient), prints the object and its DER re-encoding.
 */
public class Asn1Example {
    public static void main(String[] args) throws IOException {
        ASN1Decoder decoder = new DERDecoder();
        for (String arg : args) {
            if (arg.equals("--lenient")) {
                // Earlier arguments were already decoded strictly, and the flag itself is never
                // decoded.
                decoder = DERDecoder.lenient();
                continue;
            }
            // HexFormat.parseHex throws IllegalArgumentException on an odd length or a non-hex
            // character, and the catch below does not take it; only the first object is read, and
            // any trailing bytes are ignored.
            try (ASN1InputStream in = new ASN1InputStream(decoder, HexFormat.of().parseHex(arg))) {
                ASN1Object<?> object = in.readObject();
                System.out.println(object);
                // getObject throws ASN1ParseException when the contents hold more than one object,
                // and that is reported below like a decoding error.
                if (object instanceof ASN1TaggedObject && object.getTag().isConstructed()) {
                    System.out.println("  explicit inner object: " + ((ASN1TaggedObject) object).getObject());
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                new ASN1OutputStream(new DEREncoder(), out).writeObject(object);
                System.out.println("  DER: " + HexFormat.of().formatHex(out.toByteArray()));
            } catch (ASN1ParseException e) {
                System.out.println("  not decoded: " + e.getMessage());
            }
        }
    }
}
