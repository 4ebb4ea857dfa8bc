/*
 * Checks NonRemovableIterator.wrap in three ways: elements still come through in order, remove
 * throws UnsupportedOperationException, and wrapping an already-wrapped iterator returns that same
 * object.
 */
package util.iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

public class NonRemovableIteratorTest {
    @Test
    public void wrapIteratesRefusesRemoveAndWrapsOnce() {
        Iterator it = NonRemovableIterator.wrap(Arrays.asList("a", "b").iterator());
        assertSame(it, NonRemovableIterator.wrap(it));
        assertEquals("a", it.next());
        try {
            it.remove();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        // Getting "b" after the refused remove shows the failed call neither removed nor skipped
        // an element.
        assertEquals("b", it.next());
        assertFalse(it.hasNext());
    }
}
