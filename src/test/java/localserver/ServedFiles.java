package localserver;

/**
 * Test-side access to the files the replacement server serves under files/ (its store keeps them
 * package-private): lets a test publish a download.
 */
public final class ServedFiles {
    private ServedFiles() {
    }

    public static void put(Store store, String path, byte[] content) {
        synchronized (store) {
            store.files.put(path, content);
        }
    }
}
