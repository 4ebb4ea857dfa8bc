/*
 * Base for iterators that forward to a wrapped iterator: the constructor rejects null, hasNext
 * delegates, and subclasses supply next and reach the delegate through getDelegate.
 */
package util.iterator;

import java.util.Iterator;

public abstract class DelegatingIterator implements Iterator {
  private final Iterator delegate;

  protected DelegatingIterator(Iterator delegate) {
    if (delegate == null) {
      throw new NullPointerException("Iterator must not be null");
    }
    this.delegate = delegate;
  }

  protected Iterator getDelegate() {
    return delegate;
  }

  @Override
  public boolean hasNext() {
    return delegate.hasNext();
  }
}
