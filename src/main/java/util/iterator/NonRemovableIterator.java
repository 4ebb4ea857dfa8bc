/*
 * Read-only view over an iterator: hasNext and next forward to the wrapped one, and remove always
 * throws UnsupportedOperationException. wrap rejects null and returns anything already marked with
 * IteratorWrapperMarker unchanged, including instances of this class, so wrapping twice adds no
 * layer.
 */
package util.iterator;

import collection.IteratorWrapperMarker;

import java.util.Iterator;

public final class NonRemovableIterator implements IteratorWrapperMarker, Iterator {
  private final Iterator delegate;

  private NonRemovableIterator(Iterator delegate) {
    this.delegate = delegate;
  }

  public static Iterator wrap(Iterator iterator) {
    if (iterator == null) {
      throw new NullPointerException("Iterator must not be null");
    }
    if (iterator instanceof IteratorWrapperMarker) {
      return iterator;
    }
    return new NonRemovableIterator(iterator);
  }

  @Override
  public boolean hasNext() {
    return delegate.hasNext();
  }

  @Override
  public Object next() {
    return delegate.next();
  }

  /**
   * @throws UnsupportedOperationException always
   */
  @Override
  public void remove() {
    throw new UnsupportedOperationException("remove() is not supported");
  }
}
