package com.lanmefen.glide.manager;

/**
 * Hands out request managers; a module may supply the factory that builds them.
 */
public class RequestManagerRetriever {
    /**
     * Declares no methods; only its type is passed around.
     */
    public interface RequestManagerFactory {
    }
}
