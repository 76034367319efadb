/*
 * A LinkedList that keeps its order through add and addAll, using the given comparator or natural
 * ordering when it is null; the binary searches are only valid while nothing else inserts out of
 * order.
 */
package com.obvadex.renren.android.shortvideo.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class SortedList<T> extends LinkedList<T> {
        private static final long serialVersionUID = 1L;

        private Comparator<? super T> comparator = null;

        public SortedList() { }

        public SortedList(Comparator<? super T> comparator) {
            this.comparator = comparator;
        }


        @Override
        public boolean add(T object) {
            int position = Collections.binarySearch(this, object, comparator);

            // A miss returns -(insertion point)-1, so -position-1 recovers the slot; for example,
            // -3 gives index 2.
            if (position <= -1) {
                super.add(-position - 1, object);
            } else {
                super.add(position, object);
            }

            return true;
        }

        @Override
        public boolean addAll(Collection<? extends T> collection) {
            boolean res = false;

            // More than four items are appended and the whole list is sorted once; smaller batches
            // go through add one at a time.
            if (collection.size() > 4) {
                res = super.addAll(collection);
                Collections.sort(this, comparator);
            } else {
                for (T o : collection) {
                    res |= add(o);
                }
            }

            return res;
        }


        public boolean containsElement(T o) {
            int position = Collections.binarySearch(this, o, comparator);
            return position > -1;
        }

        public T getMiddle(T def_value) {
            if (size() > 0) {
                return get(size() / 2);
            } else {
                return def_value;
            }
        }


        public T getFirstQuarter(T def_value) {
            if (size() > 0) {
                // Integer division gives the index; for example, size 7 gives index 1.
                return get(1 * (size() / 4));
            } else {
                return  def_value;
            }
        }
    }
