/*
 * Runs a subclass's data parsing through an AsyncTask and routes each AsyncTask stage to an
 * abstract hook. startAsyncTask runs a new AsyncDataParser on the shared thread pool. Subclasses
 * implement the four hooks and publish items one at a time through the parser they receive.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.os.AsyncTask;

import picture.image.photo.gallery.folder.models.DataItem;

public abstract class AsyncTaskAdapter extends SelectorAdapter {
    public void startAsyncTask() {
        AsyncDataParser asyncDataParser = new AsyncDataParser();
        // The thread-pool executor lets this parse run alongside other AsyncTasks instead of
        // queuing behind them.
        asyncDataParser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public AsyncTaskAdapter(Context context) {
        super(context);
    }

    abstract void onDataParserPreExecute();

    abstract Boolean onDataParserInBackground(AsyncDataParser asyncTask);

    abstract void onDataParserProgressUpdate(DataItem value);

    abstract void onDataParserPostExecute(Boolean aBoolean);

    class AsyncDataParser extends AsyncTask<Void, DataItem, Boolean> {

        @Override
        protected void onPreExecute() {
            onDataParserPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return onDataParserInBackground(this);
        }

        /**
         * Widens the protected varargs method so subclass hooks can publish a single item.
         */
        public void publishProgress(DataItem value) {
            super.publishProgress(value);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onDataParserPostExecute(aBoolean);
        }

        @Override
        protected void onProgressUpdate(DataItem... values) {
            // Each publish sends one item, so only the first element is used.
            onDataParserProgressUpdate(values[0]);
        }
    }
}
