// Stand-in for commons-codec's Hex under the shortened name c.a.a.a.a.a_2: a(byte[]) is
// encodeHex (lower-case hex chars).
package c.a.a.a.a;

import org.apache.commons.codec.binary.Hex;

public class a_2 {
    public static char[] a(byte[] data) {
        return Hex.encodeHex(data);
    }
}
