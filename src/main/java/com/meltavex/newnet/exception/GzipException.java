/*
 * Unchecked wrapper that lets an I/O failure pass through code unable to throw checked exceptions;
 * a non-IOException cause is wrapped in a new IOException for getException.
 */
package com.meltavex.newnet.exception;

import java.io.IOException;

public class GzipException extends RuntimeException {

    IOException wrapperException;
    Exception mException;
    public GzipException(IOException exception){
        wrapperException = exception;
    }

    public IOException getException(){
        return wrapperException;
    }

    public GzipException(Exception exception){
        mException = exception;
        wrapperException = exception instanceof IOException ? (IOException) exception : new IOException(exception);
    }



}
