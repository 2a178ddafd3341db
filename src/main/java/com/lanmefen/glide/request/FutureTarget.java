package com.lanmefen.glide.request;

import java.util.concurrent.Future;

/**
 * A submitted load; get() blocks until the result is decoded, and fails with an
 * ExecutionException when it cannot be.
 */
public interface FutureTarget<R> extends Future<R> {
}
