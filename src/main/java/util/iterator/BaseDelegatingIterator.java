/*
 * Abstract DelegatingIterator subclass that only passes the wrapped iterator to the null-checked
 * parent constructor.
 */
package util.iterator;

import java.util.Iterator;

public abstract class BaseDelegatingIterator extends DelegatingIterator {
  protected BaseDelegatingIterator(Iterator delegate) {
    super(delegate);
  }
}
