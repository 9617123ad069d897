package www.project.golf.util;

import android.os.AsyncTask;

/**
 * Background work whose result comes back to the main thread: doInBackground runs on a worker
 * thread, onPostExecute on the main thread with its result. Start it with execute().
 */
public abstract class AsyncFutureTask extends AsyncTask<Object, Object, Object> {
}
