// Stand-in for commons-codec's DigestUtils under the shortened name c.a.a.a.b.a_2: a(String) is
// getDigest(algorithm).
package c.a.a.a.b;

import java.security.MessageDigest;

import org.apache.commons.codec.digest.DigestUtils;

public class a_2 {
    public static MessageDigest a(String algorithm) {
        return DigestUtils.getDigest(algorithm);
    }
}
