/*
 * Builds the downloaded tab from a listing of the repository folder: each plain file becomes a
 * Turk that carries only its name and path, and the list goes to AvailableAdapter in sorted order.
 * The empty text is set once from the list size when the view is made. After that only the
 * receiver can change it, and only to visible. The receiver is registered in onResume and removed
 * in onPause, so it listens just while the tab is on screen.
 */
package com.galtazo.freemusic.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtazo.freemusic.DOMs.Turk;
import com.galtazo.freemusic.R;
import com.galtazo.freemusic.adapters.AvailableAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Downloaded tab: lists the files of the repository folder; AvailableAdapter's "emptyFilter"
 * broadcast shows the empty state once its last row is deleted.
 */
public class AvailableFragment extends RootFragment {

    private TextView tvEmpty;

    private BroadcastReceiver emptyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as false and changes nothing; nothing here hides
            // the text again, which happens only when the view is rebuilt.
            if (intent.getBooleanExtra("emptyList", false)) {
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_available, container, false);
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        List<Turk> things = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, and then the list
        // stays empty.
        File[] files = repositoryFolder().listFiles();
        if (files != null) {
            // Files are ordered by path, so "A Song.mp3" comes before "B Song.mp3".
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are skipped.
                if (file.isFile()) {
                    things.add(new Turk(file.getName(), null, file.getPath(), null));
                }
            }
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvAvailable);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter casts its context to Player, so it gets the activity.
        recyclerView.setAdapter(new AvailableAdapter(getActivity(), things));
        tvEmpty.setVisibility(things.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A broadcast sent while the tab is paused is lost.
        getActivity().registerReceiver(emptyReceiver, new IntentFilter("emptyFilter"));
    }

    @Override
    public void onPause() {
        // Unregistering a receiver that was never registered throws, so this call relies on
        // onResume having run first.
        getActivity().unregisterReceiver(emptyReceiver);
        super.onPause();
    }
}
