/*
 * Property metadata that also exposes a getter accessor, the current value and the delegate
 * object.
 */
package reflect.meta;

import core.Annotatable;

public interface Delegated extends Annotatable, PropertyMeta {
    public interface Getter extends Annotatable, PropertyMeta.Accessor {
    }

    Getter getGetter();

    Object get();

    Object getDelegate();
}
