/*
 * Each submit starts its own thread, which reads the model's text as a URL over HttpURLConnection
 * and streams the body into a file under the cache dir. The caller gets a Future that completes
 * with that file or with the failure. with() and download() only store the context and model on a
 * new loader, so download must come before submit; without it String.valueOf turns the null model
 * into "null", and new URL rejects it with MalformedURLException.
 */
package loader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Downloads an image URL into the cache dir: with(context).download(url).submit(w, h).get() gives
 * the downloaded File. The file is kept as sent, so the size arguments are not applied.
 */
public class ImageLoader {
    private final Context context;
    private Object model;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader download(Object model) {
        this.model = model;
        return this;
    }

    public Future<File> submit(int width, int height) {
        final String url = String.valueOf(model);
        FutureTask<File> task = new FutureTask<>(new Callable<File>() {
            @Override
            public File call() throws IOException {
                return fetch(url);
            }
        });
        // get() on the returned FutureTask blocks until this thread ends and rethrows an
        // IOException from fetch wrapped in ExecutionException.
        new Thread(task).start();
        return task;
    }

    private File fetch(String url) throws IOException {
        File dir = new File(context.getCacheDir(), "image_downloads");
        dir.mkdirs();
        // The file name is the hex of the URL string's hashCode, so one URL always maps to one
        // name; for example a hash of -1 gives "ffffffff".
        File file = new File(dir, Integer.toHexString(url.hashCode()));
        File part = new File(dir, file.getName() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Integer division keeps only 2xx codes: 204 / 100 = 2 passes, while 301 / 100 = 3
            // throws.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            // The body goes to the .part file first and both streams close before the rename, so
            // the final name appears only after the whole body was written.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
        if (!part.renameTo(file)) {
            throw new IOException("Cannot move " + part + " to " + file);
        }
        return file;
    }
}
