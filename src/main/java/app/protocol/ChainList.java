/*
 * Doubly linked list in which the instance the caller holds is a head node whose own item is never
 * yielded. Items are compared by reference. Unlinked nodes keep their links and are flagged
 * removed, so an iterator standing on one can step back to a live node and carry on.
 */
package app.protocol;

import java.util.Iterator;
import java.util.NoSuchElementException;

class ChainList<E> implements Iterable<E> {

    public ChainList<E> prev, next;
    public E item;
    /**
     * Set by remove and clear and never reset; the iterator reads it to skip back past nodes that
     * have left the list.
     */
    public boolean removed;

    public ChainList(E item) {
        this.item = item;
    }

    public ChainList() {
    }

    public void append(E item) {
        ChainList<E> chain = new ChainList<>(item);
        ChainList<E> pos = this;
        while (true) {
            if (pos.next == null) {
                pos.next = chain;
                chain.prev = pos;
                break;
            }

            // Reference equality, so an equal but distinct object is still appended; the head's
            // own item is never compared.
            if (pos.next.item == item) break;

            pos = pos.next;
        }
    }

    public void remove(E item) {
        ChainList<E> prev = this;
        ChainList<E> pos = next;
        while (true) {

            if (pos == null) break;

            if (pos.item == item) {
                pos.removed = true;
                // The unlinked node keeps its prev and next; with A, B, C and an iterator on B,
                // removing B makes hasNext step back to A and next() return C.
                prev.next = pos.next;
                if (pos.next != null) pos.next.prev = prev;
                break;
            }

            prev = pos;
            pos = pos.next;
        }
    }

    public void clear() {
        ChainList<E> pos = next;
        while (true) {
            if (pos == null) break;
            pos.removed = true;
            pos = pos.next;
        }
        // Only the head is cut loose; flagged nodes still lead back to it, so an iterator steps
        // back to the head and finds no next.
        next = null;
    }

    @Override
    public Iterator<E> iterator() {
        return new NodeIterator(this);
    }

    /**
     * Starts on the head, so the first next() returns the first appended item.
     */
    public class NodeIterator implements Iterator<E> {

        public ChainList<E> current;

        public NodeIterator(ChainList<E> node) {
            this.current = node;
        }

        @Override
        public boolean hasNext() {
            // Step back over nodes that were removed while iterating
            while (true) {
                if (isRemoved(current))
                    current = getPrev(current);
                else
                    break;
            }
            return getNext(current) != null;
        }

        @Override
        public E next() {
            if (!hasNext()) throw new NoSuchElementException();
            current = getNext(current);
            return getItem(current);
        }
    }

    public static <T> boolean isRemoved(ChainList<T> node) {
        return node.removed;
    }

    public static <T> ChainList<T> getPrev(ChainList<T> node) {
        return node.prev;
    }

    public static <T> ChainList<T> getNext(ChainList<T> node) {
        return node.next;
    }

    public static <T> T getItem(ChainList<T> node) {
        return node.item;
    }

}
