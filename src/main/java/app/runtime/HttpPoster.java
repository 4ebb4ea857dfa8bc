/*
 * Sends a string body to the address in the static url field on a background thread, then reads
 * the response to the end. The executor is created lazily as a cached thread pool on the first
 * call and reused after that.
 */
package app.runtime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class HttpPoster {
    public static String url;
    public static ExecutorService executor;

    /**
     * url is read when the task runs, not when it is queued, so changing url in between sends the
     * body to the new address. Failures are only printed; the caller gets no result.
     */
    public static void postAsync(final String body) {
        if (executor == null)
            executor = Executors.newCachedThreadPool();
        executor.execute(new Runnable() {
            public void run() {
                try {
                    URL u = new URL(url);
                    URLConnection conn = u.openConnection();
                    // Enabling output makes an HTTP connection send the body as a POST request.
                    conn.setDoOutput(true);
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                    writer.write(body);
                    writer.flush();
                    StringBuffer sb = new StringBuffer();
                    // getInputStream finishes the request and waits for the reply. For an HTTP
                    // error status it throws an IOException, which the catches below print.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null)
                        sb.append(line);
                    writer.close();
                    reader.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
