// Stand-in for commons-codec's Charsets under the shortened name c.a.a.a.a_2: f is UTF-8.
package c.a.a.a;

import java.nio.charset.Charset;

import org.apache.commons.codec.Charsets;

public class a_2 {
    public static final Charset f = Charsets.UTF_8;
}
