/*
 * Declaration metadata reporting const and lateinit flags, with a nested Accessor declaration
 * type.
 */
package reflect.meta;

public interface PropertyMeta extends KDeclaration {
    boolean isConst();

    boolean isLateinit();

    public interface Accessor extends KDeclaration {
    }
}
