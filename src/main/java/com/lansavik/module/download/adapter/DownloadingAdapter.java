/*
 * Binds a list of download tasks to rows that show the name, a progress bar and a state label.
 * While listening, it redraws the whole list whenever the download manager reports a change to any
 * task. Calls to startListening are paired with stopListening so the manager stops holding the
 * adapter. A tap restarts a task only when its state is 2, the state labelled paused.
 */
package com.lansavik.module.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansavik.module.download.DownloadIds;
import com.lansavik.module.download.DownloadLayouts;
import com.lansavik.module.download.DownloadStrings;

import java.util.List;

import z.hol.download.core.DownloadListener;
import z.hol.download.core.DownloadManager;
import z.hol.download.core.DownloadTask;

/** The downloads on their way: name, progress and state; a paused one goes on when tapped. */
public class DownloadingAdapter extends BaseAdapter implements DownloadListener {

    protected final Context context;
    /**
     * May be null, in which case getCount reports an empty list.
     */
    private final List<DownloadTask> tasks;
    private final DownloadManager manager;

    public DownloadingAdapter(Context context, List<DownloadTask> tasks) {
        this.context = context;
        this.tasks = tasks;
        this.manager = DownloadManager.getInstance(context);
    }

    /** Shows the progress of the downloads as it comes. */
    public void startListening() {
        // Every change to any task redraws all rows, including tasks that are not in this list.
        manager.addListener(this);
    }

    public void stopListening() {
        manager.removeListener(this);
    }

    @Override
    public void onTaskChanged(DownloadTask task) {
        // Redraws every row rather than just the changed one, because each row reads fresh values
        // from its task in getView.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public DownloadTask getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the tasks' own ids.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Every field below is reset, so no value from
        // the row's previous task carries over.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(DownloadLayouts.item_download, parent, false);
        final DownloadTask task = getItem(position);
        ((TextView) view.findViewById(DownloadIds.download_name)).setText(task.getName());
        // The same percent feeds the bar and, for states without a fixed label, the state text.
        int percent = DownloadManager.calculatePercent(task.getTotalSize(), task.getDownloadedSize());
        ProgressBar progress = (ProgressBar) view.findViewById(DownloadIds.download_progress);
        progress.setProgress(percent);
        // The bar is hidden only in state 3, which stateText labels done.
        progress.setVisibility(task.getState() == 3 ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(DownloadIds.download_state)).setText(stateText(task, percent));
        // Setting null for the other states clears a listener left behind by a recycled row that
        // was paused.
        view.setOnClickListener(task.getState() != 2 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is captured as final, so the tap restarts the task this row showed when
                // it was bound.
                manager.restartTask(task.getId());
            }
        });
        return view;
    }

    private String stateText(DownloadTask task, int percent) {
        // States 0 and 4 share the waiting label. Any state not listed shows the percent, so 42
        // gives "42%".
        switch (task.getState()) {
            case 0:
            case 4:
                return context.getString(DownloadStrings.download_state_waiting);
            case 2:
                return context.getString(DownloadStrings.download_state_paused);
            case 3:
                return context.getString(DownloadStrings.download_state_done);
            default:
                return percent + "%";
        }
    }
}
