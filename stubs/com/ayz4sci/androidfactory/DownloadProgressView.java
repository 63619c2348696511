// Stand-in for the android-factory DownloadProgressView: a progress bar that follows a DownloadManager row; see README.
package com.ayz4sci.androidfactory;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class DownloadProgressView extends LinearLayout {
    public interface DownloadStatusListener {
        void downloadFailed(int reason);
        void downloadSuccessful();
        void downloadCancelled();
    }

    private static final long POLL_MS = 500;

    private final ProgressBar progressBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long shownId = -1;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows itself and polls the row every 500 ms until it succeeds, fails or disappears, then hides; each show() keeps its own poll. */
    public void show(final long downloadId, final DownloadStatusListener listener) {
        shownId = downloadId;
        progressBar.setProgress(0);
        final DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        setVisibility(VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!poll(manager, downloadId, listener)) {
                    handler.postDelayed(this, POLL_MS);
                } else if (downloadId == shownId) {
                    setVisibility(GONE);
                }
            }
        });
    }

    /** Returns true when the listener has been told the outcome. */
    private boolean poll(DownloadManager manager, long id, DownloadStatusListener listener) {
        Cursor cursor = manager == null ? null : manager.query(new DownloadManager.Query().setFilterById(id));
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                listener.downloadCancelled();
                return true;
            }
            long done = readLong(cursor, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            long total = readLong(cursor, DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            if (id == shownId && total > 0 && done >= 0) {
                progressBar.setProgress((int) Math.min(100, done * 100 / total));
            }
            int status = readInt(cursor, DownloadManager.COLUMN_STATUS);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                if (id == shownId) progressBar.setProgress(100);
                listener.downloadSuccessful();
                return true;
            }
            if (status == DownloadManager.STATUS_FAILED) {
                listener.downloadFailed(Math.max(0, readInt(cursor, DownloadManager.COLUMN_REASON)));
                return true;
            }
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    // Int columns are read with getInt and sizes with getLong, as some cursors (e.g. test fakes) offer no isNull.
    private static int readInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? -1 : cursor.getInt(index);
    }

    private static long readLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? -1 : cursor.getLong(index);
    }
}
