/*
 * Runs the search tab: the search button trims the query, fetches one result page from
 * ApplicationConstants.BASE_URL with Jsoup and turns each sound item into a Turk, and the second
 * button opens SeconActivity. Results live in the static TurkInfo.includeThings, which the
 * CallAdapter is given directly. They are therefore refilled in place rather than replaced, and
 * they outlive the fragment when the tabs are switched.
 */
package com.galtazo.freemusic.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galtazo.freemusic.DOMs.Turk;
import com.galtazo.freemusic.DOMs.TurkInfo;
import com.galtazo.freemusic.R;
import com.galtazo.freemusic.activities.SeconActivity;
import com.galtazo.freemusic.adapters.CallAdapter;
import com.galtazo.freemusic.helper.ApplicationConstants;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Search tab: asks the site for a query and lists the songs found; they stay in
 * TurkInfo.includeThings.
 */
public class CallFragment extends RootFragment {

    private EditText etQuery;
    private CallAdapter callAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call, container, false);
        // Called only so that the folder exists before any download; the returned File is not
        // kept.
        repositoryFolder();
        etQuery = (EditText) view.findViewById(R.id.etQuery);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvCall);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter casts its context to Player, so it gets the activity.
        callAdapter = new CallAdapter(getActivity(), TurkInfo.includeThings);
        recyclerView.setAdapter(callAdapter);
        view.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(etQuery.getText().toString().trim());
            }
        });
        view.findViewById(R.id.btnWebDownloader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SeconActivity.class));
            }
        });
        return view;
    }

    /**
     * Fetches the site's result page on this thread (the launch screen lifts StrictMode for that);
     * a failed fetch leaves the list as it was.
     */
    private void search(String query) {
        // A blank query sends no request and keeps the old rows; because the text was trimmed, a
        // query of only spaces counts as blank.
        if (query.isEmpty()) {
            return;
        }
        try {
            // For the query "sun song" the address is BASE_URL + "sun+song/".
            Document page = Jsoup.connect(ApplicationConstants.BASE_URL + URLEncoder.encode(query, "UTF-8") + "/").get();
            List<Turk> found = new ArrayList<>();
            for (Element item : page.select("li.cplayer-sound-item")) {
                String title = item.select("b.cplayer-data-sound-title").text();
                String author = item.select("i.cplayer-data-sound-author").text();
                // With author "Gamma" and title "Moon" the name is "Gamma - Moon"; an item without
                // author text gets just "Moon". The address is the item's download URL, the path
                // stays null and the length is the shown time text.
                found.add(new Turk(author.isEmpty() ? title : author + " - " + title,
                        item.attr("data-download-url"), null, item.select("em.cplayer-data-sound-time").text()));
            }
            // Results are gathered separately and copied in only after the page was fetched, so a
            // failed fetch never leaves a half-filled list.
            TurkInfo.includeThings.clear();
            TurkInfo.includeThings.addAll(found);
            callAdapter.notifyDataSetChanged();
        } catch (IOException e) {
            // The failure is only logged; the user sees no message.
            Log.e("CallFragment", String.valueOf(e));
        }
    }
}
