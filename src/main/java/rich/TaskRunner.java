/*
 * Queues request tasks on one shared single-thread executor, so submitted tasks run one at a time,
 * in the order they were submitted, off the calling thread. Each task holds its context and
 * request, and subclasses supply execute.
 */
package rich;

import android.content.Context;

import net.TaskRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's request tasks one after another off the main thread. */
public final class TaskRunner {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void submit(Task task) {
        executor.execute(task::execute);
    }

    public abstract static class Task {
        public final Context context;
        public final TaskRequest task;

        public Task(Context context, TaskRequest task) {
            this.context = context;
            this.task = task;
        }

        public abstract void execute();
    }
}
