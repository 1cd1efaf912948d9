/*
 * Checks Parser.parseToContainer on text that SaplDocument writes, on prefixed and shortened
 * input, and on malformed input, comparing the printed containers.
 */
package calrono.util.saplbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ParserTest {

    @Test
    public void readsBackWhatSaplDocumentWrites() {
        Container inner = new Container();
        // The container is nested as an object, so the round trip also covers braces inside a
        // statement.
        inner.addStatement(new Literal("path"), new Resource("http://x/file"), new Literal(".sapl"));
        SaplDocument document = new SaplDocument();
        document.addStatement(new Resource("http://x/I"), new Resource("http://x/load"), inner);
        // Escaped quotes and a backslash must survive printing and reparsing unchanged.
        document.addStatement(new Resource("http://x/I"), new Resource("http://x/say"), new Literal("a \"quoted\" back\\slash"));
        // The parsed container prints with one more pair of braces than the document.
        assertEquals("{" + document + "}", Parser.parseToContainer(document.toString()).toString());
    }

    @Test
    public void readsPrefixesShortStatementsAndAFinalDot() {
        // sapl: and p: expand without a declaration, and "p:b x:z" after the dot reuses the
        // subject "C".
        assertEquals("{<http://www.calrono.jyu.fi/sapl#I> <http://x/y> {\"C\" <http://www.calrono.jyu.fi/param#a> \"1\" . \"C\" <http://www.calrono.jyu.fi/param#b> <http://x/z>}}",
            Parser.parseToContainer("@prefix x: <http://x/> . sapl:I x:y {\"C\" p:a \"1\" . p:b x:z} .").toString());
    }

    @Test
    public void rejectsWhatIsNotSapl() {
        for (String text : new String[] {":I :say", ":I q:say \"x\"", ":I :say \"x", ":I :say {\"x\" :y :z", ":I :say :x }", ":I :say 42", "<http://x :y :z"}) {
            assertThrows(text, ParseException.class, () -> Parser.parseToContainer(text));
        }
    }
}
