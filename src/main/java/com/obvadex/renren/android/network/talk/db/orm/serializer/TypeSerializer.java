/*
 * Two-way converter between a serialized type S and a deserialized type D, each reported as a
 * Class.
 */
package com.obvadex.renren.android.network.talk.db.orm.serializer;

public abstract class TypeSerializer<S, D> {
    public abstract Class<S> getSerializedType();

    public abstract Class<D> getDeserializedType();

    public abstract S serialize(D data);

    public abstract D deserialize(S data);
}
