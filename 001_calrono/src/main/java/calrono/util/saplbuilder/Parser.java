/*
 * Recursive-descent reader for S-APL text. parseToContainer makes a parser holding the text, a
 * shared position and a prefix table preset for the empty prefix, sapl and p. statements reads
 * statements into a Container; term reads one term and calls statements again for a nested brace.
 * Every step moves the shared position, and errors report where reading stopped. An @prefix line
 * can appear between statements and changes the table for the rest of the text, nested containers
 * included.
 */
package calrono.util.saplbuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calrono.ontology.param;

/**
 * Reads S-APL text: statements {@code s p o} separated by dots, where a term is a {@code <uri>},
 * a prefixed name, a quoted literal or a {@code {container}}. A statement of two terms inside a
 * text takes the subject of the statement before it.
 */
public class Parser {

    private static final String SAPL = "http://www.calrono.jyu.fi/sapl#";
    /**
     * Captures an optional prefix name and the namespace inside angle brackets. The trailing dot
     * is part of the match.
     */
    private static final Pattern PREFIX = Pattern.compile("@prefix\\s+([A-Za-z][\\w-]*)?:\\s*<([^>]*)>\\s*\\.");
    /**
     * A name such as conf:hasAgent or :a; the local part may be empty.
     */
    private static final Pattern NAME = Pattern.compile("([A-Za-z][\\w-]*)?:([\\w-]*)");

    private final String text;
    private final Map<String, String> prefixes = new HashMap<String, String>();
    private int pos;

    private Parser(String text) {
        this.text = text;
        prefixes.put("", SAPL);
        prefixes.put("sapl", SAPL);
        prefixes.put("p", param.NS);
    }

    public static Container parseToContainer(String text) throws ParseException {
        Parser parser = new Parser(text);
        Container container = parser.statements();
        // statements stops at '}' as well as at the end of text, so a top-level stop short of the
        // end means a stray closing brace.
        if (parser.pos < text.length()) {
            throw parser.error("unexpected '}'");
        }
        return container;
    }

    /** Reads statements up to the end of the text or a closing brace. */
    private Container statements() {
        Container container = new Container();
        // The subject of the previous statement, used to complete a two-term statement. For
        // example, `:s :p :x . :q :y` gives the second statement the subject :s.
        Object subject = null;
        while (!atEnd()) {
            Matcher prefix = PREFIX.matcher(text).region(pos, text.length());
            if (prefix.lookingAt()) {
                prefixes.put(prefix.group(1) == null ? "" : prefix.group(1), prefix.group(2));
                pos = prefix.end();
                continue;
            }
            List<Object> terms = new ArrayList<Object>();
            // Reads terms until a dot, a closing brace or the end. atEnd skips whitespace before
            // each term; term itself skips none.
            while (!atEnd() && text.charAt(pos) != '.') {
                terms.add(term());
            }
            // One term, four or more terms, or two terms with no earlier subject in this container
            // all fail.
            if (terms.size() == 2 && subject != null) {
                terms.add(0, subject);
            }
            if (terms.size() != 3) {
                throw error("a statement needs a subject, a predicate and an object");
            }
            // The assignment keeps the subject for the next statement.
            container.addStatement(subject = terms.get(0), terms.get(1), terms.get(2));
            // A statement may end without a dot just before '}' or the end of text.
            if (!atEnd()) {
                pos++; // the dot
            }
        }
        return container;
    }

    private boolean atEnd() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        // Because it skips whitespace first, callers can read `text.charAt(pos)` right after it
        // returns false.
        return pos == text.length() || text.charAt(pos) == '}';
    }

    private Object term() {
        char c = text.charAt(pos);
        if (c == '<') {
            // The URI is everything up to the first '>', taken with no escaping.
            int end = text.indexOf('>', pos);
            if (end < 0) {
                throw error("unterminated URI");
            }
            Resource resource = new Resource(text.substring(pos + 1, end));
            pos = end + 1;
            return resource;
        }
        if (c == '"') {
            StringBuilder value = new StringBuilder();
            for (pos++; pos < text.length() && text.charAt(pos) != '"'; pos++) {
                // A backslash makes the next character literal, so `\"` stays inside the value. A
                // trailing lone backslash runs to the end and is reported as unterminated.
                if (text.charAt(pos) == '\\') {
                    pos++;
                }
                if (pos < text.length()) {
                    value.append(text.charAt(pos));
                }
            }
            // Steps past the closing quote. If the loop ran off the end, there was no closing
            // quote.
            if (pos++ >= text.length()) {
                throw error("unterminated literal");
            }
            return new Literal(value.toString());
        }
        if (c == '{') {
            pos++;
            Container container = statements();
            // statements returns at '}' or at the end of text; reaching the end means the brace
            // was never closed.
            if (pos++ >= text.length()) {
                throw error("missing '}'");
            }
            return container;
        }
        // Anything else must be a prefixed name. A bare word or number with no ':' fails here.
        Matcher name = NAME.matcher(text).region(pos, text.length());
        if (!name.lookingAt()) {
            throw error("unexpected character '" + c + "'");
        }
        // A name with no prefix part, such as :a, uses the empty prefix.
        String namespace = prefixes.get(name.group(1) == null ? "" : name.group(1));
        if (namespace == null) {
            throw error("unknown prefix " + name.group(1));
        }
        pos = name.end();
        return new Resource(namespace + name.group(2));
    }

    private ParseException error(String message) {
        // pos is where reading stopped, which can be past the offending character.
        return new ParseException(message + " at position " + pos);
    }
}
