/*
 * A SimpleQueue that also maps an int index to an int through getItem.
 */
package app.queue;

public interface IndexedQueue extends SimpleQueue {
    int getItem(int i);
}
