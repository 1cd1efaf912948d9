package calrono.util.saplbuilder;

/**
 * A term of an S-APL statement: a Resource, a Literal or a Container.
 */
public interface Object {
}
