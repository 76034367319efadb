/*
 * Reads a chunk as length, type code, data and CRC, in that order. Subclasses override parseData,
 * whose default skips length bytes.
 */
package com.obvadex.library.apng;

/**
 * Apng 的数据块抽象类
 */
public abstract class ApngDataChunk extends ApngChunk {

    public final void parse(ApngDataSupplier supplier) {
        this.length = supplier.readInt();
        this.typeCode = supplier.readInt();
        this.parseData(supplier);
        this.crc = supplier.readInt();
    }

    /**
     * 解析数据，子类覆盖这个方法，根据自己的需求来解析数据
     */
    protected void parseData(ApngDataSupplier supplier) {
        supplier.move(this.length);
    }
}
