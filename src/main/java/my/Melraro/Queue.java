/*
 * Keeps only the most recently added Operating. MAX_SIZE is 1, so each AddItem drops the older
 * entry, and GetItem removes and returns the one held item, or null.
 */
package my.Melraro;

import java.util.ArrayList;

/**
 * 队列数据结构
 */
public class Queue {

    private ArrayList<Operating> m_queue;
    private final int MAX_SIZE = 1;

    public Queue() {
        m_queue = new ArrayList<Operating>();
    }

    //add and removes element from bottom if size > MAX_SIZE
    public synchronized void AddItem(Operating args) {
        if (m_queue != null) {
            m_queue.add(args);
            if (m_queue.size() > MAX_SIZE)
                m_queue.remove(0);
        }
    }

    public synchronized Operating GetItem() {
        Operating item;
        if (m_queue != null && m_queue.size() > 0) {
            item = m_queue.get(0);
            m_queue.remove(0);
            return item;
        } else return null;
    }

    /**
     * Discards the list itself, so afterwards AddItem does nothing and GetItem returns null.
     */
    public synchronized void clear() {
        if (m_queue != null) {
            m_queue.clear();
            m_queue = null;
        }
    }
}
