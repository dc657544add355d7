/*
 * Wraps one chunk of scene-object lines so a thread pool can run ResourceLoader.loadChunk on it
 * and hand back the resulting Array.
 */
package ru.dorveto.livewallpapers.render;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ChunkTask implements Callable {
    private ResourceLoader loader;

    private final ArrayList chunk;

    public ChunkTask(ResourceLoader loader, ArrayList objs) {
        this.loader = loader;
        this.chunk = objs;
    }

    @Override
    public final Object call() {
        return loader.loadChunk(chunk);
    }
}
