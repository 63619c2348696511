/*
 * Lists online entries of a List<Turk>, each row showing getIsim() and getBoyut() text, with a
 * popup menu to play, share the getAdres() address, open RedirectUrlActivity, or download the
 * entry with DownloadManager. An entry's durum flag marks a download in progress: the download
 * item sets it, downloadThing clears it when it stops early, and the DownloadProgressView listener
 * clears it on success, failure or cancel. While the flag is on, onBindViewHolder shows the
 * progress view and keeps scheduling full refreshes instead of wiring the menu. downloadThing only
 * enqueues when the target file lies inside the repository folder and does not exist yet.
 */
package com.galtazo.freemusic.adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.ayz4sci.androidfactory.DownloadProgressView;
import com.galtazo.freemusic.DOMs.Turk;
import com.galtazo.freemusic.R;
import com.galtazo.freemusic.activities.RedirectUrlActivity;
import com.galtazo.freemusic.helper.ApplicationConstants;
import com.galtazo.freemusic.helper.ConfigFileHelper;
import com.galtazo.freemusic.helper.Helper;
import com.galtazo.freemusic.interfaces.Player;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CallAdapter extends RecyclerView.Adapter<CallAdapter.ViewHolder> {
    private Context context;
    private List<Turk> thingList;
    /**
     * Holds the id of the latest enqueue only; each new download overwrites it.
     */
    private long downloadID;
    private DownloadManager downloadManager;
    /**
     * Assigned when the run item is chosen; the context must implement Player, or the cast throws
     * ClassCastException.
     */
    private Player playObjectInterface;

    public CallAdapter(Context context, List<Turk> thingList) {
        this.context = context;
        this.thingList = thingList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_call, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.showAdd(context);
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Turk thing = thingList.get(position);
        holder.thingName.setText(thing.getIsim());
        holder.thingSize.setText(thing.getBoyut());

        // In this branch no option listener is attached during the bind, so the menu is only set
        // up for rows that are not downloading.
        if (thing.isDurum()) {
            // Created during binding on the main thread, so the delayed runnable also runs on the
            // UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.downloadProgressView.setVisibility(View.VISIBLE);
                    // Each bind of a row that is downloading posts another full refresh half a
                    // second later, until the download ends and the row is bound without it.
                    notifyDataSetChanged();
                }
            }, 500);
        } else {
            // Hides the progress view on rows that are not downloading, including recycled views
            // that showed it for an earlier entry.
            holder.downloadProgressView.setVisibility(View.GONE);

            holder.thingOptionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context, holder.thingOptionItem);
                    popupMenu.getMenuInflater().inflate(R.menu.call_adap_menu_item, popupMenu.getMenu());

                    Helper.showAdd(context);

                    // The download entry shows only while the button flag is on.
                    if(!ConfigFileHelper.isButton()){
                        popupMenu.getMenu().findItem(R.id.downloadThingItem).setVisible(false);
                    }else{
                        popupMenu.getMenu().findItem(R.id.downloadThingItem).setVisible(true);
                    }

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.downloadThingItem:
                                    // The progress view and flag are set before downloadThing,
                                    // which turns both off again if it returns without enqueuing.
                                    holder.downloadProgressView.setVisibility(View.VISIBLE);
                                    thing.setDurum(true);
                                    downloadThing(holder, thing);
                                    break;

                                case R.id.licenseThingItem:
                                    Intent rdIntent = new Intent(context, RedirectUrlActivity.class);
                                    context.startActivity(rdIntent);
                                    break;

                                case R.id.runThingItem:
                                    playObjectInterface = (Player) context;
                                    // Passes the index, the NOT_SAVED constant and the full list,
                                    // not just this entry.
                                    playObjectInterface.oynatNesne(position,ApplicationConstants.NOT_SAVED,thingList);
                                    Helper.ask(context);
                                    break;

                                case R.id.shareThingItem:
                                    // Shares the entry's address, not a local file.
                                    Helper.shareAudioUrl(context,thing.getAdres());
                                    break;
                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
        }
    }

    /**
     * Builds the target path, rejects it if it leaves the repository folder or already exists,
     * creates the file, then enqueues a DownloadManager request writing to it and hands the
     * download id to the row's progress view.
     */
    private void downloadThing(final ViewHolder holder, final Turk thing) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Plain concatenation: with a storage root of /s, a REPOSITORY_PATH of /Songs/ and a name
        // of a, yol becomes /s/Songs/a.mp3, so the constant needs its leading and trailing
        // separators.
        String repositoryFolder = Environment.getExternalStorageDirectory().getPath() + ApplicationConstants.REPOSITORY_PATH;
        String yol = repositoryFolder + thing.getIsim()+".mp3";
        File thingFile = new File(yol);
        // A name containing ".." or separators can resolve outside the folder; such an entry gets
        // its flag and progress view cleared and nothing is created or enqueued.
        if (!isInsideFolder(thingFile, repositoryFolder)) {
            thing.setDurum(false);
            holder.downloadProgressView.setVisibility(View.GONE);
            return;
        }
        try {
            // Leaves an existing file untouched and clears the in-progress flag.
            if(thingFile.exists()){
                Toast.makeText(context,"Exist",Toast.LENGTH_LONG).show();
                thing.setDurum(false);
                holder.downloadProgressView.setVisibility(View.GONE);
                return;
            }
            // Creates the empty destination file before the request; an IOException here is only
            // logged and the request is still enqueued.
            thingFile.createNewFile();
        } catch (IOException e) {
            Log.e("CallAdapter",e.getMessage());
        }
        // Trims the address so surrounding whitespace does not end up in the parsed Uri.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(thing.getAdres().trim()));
        request.setTitle(thing.getIsim());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file lands at yol, in the repository folder.
        request.setDestinationUri(Uri.fromFile(thingFile));
        request.allowScanningByMediaScanner();

        // enqueue returns the id that the progress view below tracks.
        downloadID = downloadManager.enqueue(request);
        holder.downloadProgressView.show(downloadID, new DownloadProgressView.DownloadStatusListener() {
            @Override
            public void downloadFailed(int reason) {
                thing.setDurum(false);
            }

            @Override
            public void downloadSuccessful() {
                // Rebuilds the same path as yol, so the scan covers the finished file.
                String yol = Environment.getExternalStorageDirectory().getPath() + ApplicationConstants.REPOSITORY_PATH + thing.getIsim()+".mp3";
                Helper.triggerMediaScan(context,yol);
                thing.setDurum(false);
                Helper.ask(context);
            }

            @Override
            public void downloadCancelled() {
                thing.setDurum(false);
            }
        });

        // Runs right after enqueue, while the download is still running; the scan in
        // downloadSuccessful covers the completed file.
        Helper.triggerMediaScan(context, yol);
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved before the prefix check.
     */
    private static boolean isInsideFolder(File file, String folder) {
        try {
            String base = new File(folder).getCanonicalPath();
            // The trailing separator stops a sibling folder from matching: base /s/Songs/ is not a
            // prefix of /s/SongsOld/a.mp3, although /s/Songs would be.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            Log.e("CallAdapter", e.getMessage());
            // If either path can't be resolved, the file counts as outside and the download is
            // refused.
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return thingList.size();
    }

    /**
     * Looks up the row views once per inflated row, including the DownloadProgressView used by
     * both binding and downloadThing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView thingName, thingSize, thingOptionItem;
        public ImageView thingImage;
        public DownloadProgressView downloadProgressView;

        public ViewHolder(View view) {
            super(view);
            thingName = (TextView) view.findViewById(R.id.tvName);
            thingSize = (TextView) view.findViewById(R.id.tvLength);
            thingOptionItem = (TextView) view.findViewById(R.id.tvOptMen);
            thingImage = (ImageView) view.findViewById(R.id.ivCallImg);
            downloadProgressView = (DownloadProgressView) view.findViewById(R.id.downloadProgressView);
        }
    }
}
