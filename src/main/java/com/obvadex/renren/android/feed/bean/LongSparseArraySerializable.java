package com.obvadex.renren.android.feed.bean;

import android.util.LongSparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable subclass, because LongSparseArray itself does not implement Serializable. Its
 * fields are not serialized, so the entries are written and read as count, then key and value.
 */
public class LongSparseArraySerializable<E> extends LongSparseArray<E> implements Serializable {

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(size());
        for (int i = 0; i < size(); i++) {
            out.writeLong(keyAt(i));
            out.writeObject(valueAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            put(in.readLong(), (E) in.readObject());
        }
    }
}
