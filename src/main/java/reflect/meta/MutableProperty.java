/*
 * Delegated property metadata that adds a setter, itself Writable and KSettable.
 */
package reflect.meta;

import core.Writable;

public interface MutableProperty extends PropertyMeta, Delegated {
    public interface Setter extends Writable, KSettable {
    }

    Setter getSetter();
}
