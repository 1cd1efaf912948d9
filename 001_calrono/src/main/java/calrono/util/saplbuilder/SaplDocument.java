package calrono.util.saplbuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * A list of S-APL statements, each one subject, predicate and object.
 */
public class SaplDocument {

    private final List<Object[]> statements = new CopyOnWriteArrayList<Object[]>();

    public void addStatement(Object subject, Object predicate, Object object) {
        statements.add(new Object[] {subject, predicate, object});
    }

    public void addStatements(SaplDocument document) {
        statements.addAll(document.statements);
    }

    public List<Object[]> getStatements() {
        return statements;
    }

    /**
     * The statements as {@code s p o}, joined by " . ", with no final dot.
     */
    @Override
    public String toString() {
        return statements.stream().map(s -> s[0] + " " + s[1] + " " + s[2]).collect(Collectors.joining(" . "));
    }
}
