/*
 * Shows the saved entries of a List<Turk> in a RecyclerView, one row per entry with its getIsim()
 * text and an option view that opens a popup menu. Menu choices hand the row position and the
 * whole list to the hosting context as a Player, open RedirectUrlActivity, set the getYol() file
 * as ringtone, share it, or start deletion. Deletion goes through a confirm dialog in deleteThing,
 * which removes the file, the list entry and its MediaStore row, then triggers a media scan. The
 * constructor keeps the caller's list object itself, so removals done here change that same list.
 */
package com.galtazo.freemusic.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galtazo.freemusic.DOMs.Turk;
import com.galtazo.freemusic.R;
import com.galtazo.freemusic.activities.RedirectUrlActivity;
import com.galtazo.freemusic.helper.ApplicationConstants;
import com.galtazo.freemusic.helper.Helper;
import com.galtazo.freemusic.interfaces.Player;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AvailableAdapter extends RecyclerView.Adapter<AvailableAdapter.ViewHolder> {
    private Context context;
    /**
     * The caller's list; deleteThing removes from it in place and getItemCount reads its size, so
     * both stay in step.
     */
    private List<Turk> things;
    /**
     * Assigned only when the run item is chosen; the context must implement Player, or the cast
     * there throws ClassCastException.
     */
    private Player playerInterface;

    private static final String TAG = "AvailableAdapter";

    public AvailableAdapter(Context context, List<Turk> things){
        this.context = context;
        this.things = things;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_available, parent, false);
        // A tap on the row body only calls Helper.showAdd; the menu actions are reached through
        // the option view wired in onBindViewHolder.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.showAdd(context);
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AvailableAdapter.ViewHolder holder, final int position) {
        // position is fixed at bind time and captured by every listener below, so each menu action
        // works on the index the row had when last bound.
        final Turk thing = things.get(position);
        holder.thingName.setText(thing.getIsim());
        holder.thingOptionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, holder.thingOptionItem);

                Helper.showAdd(context);

                popupMenu.getMenuInflater().inflate(R.menu.available_adap_menu_item,popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.deleteThingItem:
                                // Only opens the confirm dialog; nothing is removed unless Yes is
                                // pressed.
                                deleteThing(position);
                                break;
                            case R.id.licenseThingItem:
                                Intent rdIntent = new Intent(context, RedirectUrlActivity.class);
                                context.startActivity(rdIntent);
                                break;
                            case R.id.runThingItem:
                                playerInterface = (Player) context;
                                // Passes the index, the SAVED constant and the full list, not just
                                // this entry.
                                playerInterface.oynatNesne(position,ApplicationConstants.SAVED,things);
                                Helper.ask(context);
                                break;
                            case R.id.setRingtoneThingItem:

                                // Below API 23 no permission is needed and the file is set at
                                // once. From API 23 on, the user is first sent to grant
                                // WRITE_SETTINGS and has to choose the item again afterwards.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                                    context.startActivity(intent);
                                }else {
                                    Helper.setAsRingtone(context,things.get(position).getYol(),things.get(position).getIsim());
                                }

                                break;
                            case R.id.shareThingItem:
                                Helper.shareAudioFile(context,things.get(position).getYol());
                                break;
                        }
                        return false;
                    }
                });

                popupMenu.show();
            }
        });
    }

    /**
     * Builds a Yes/No dialog titled with the entry's getIsim(); setCancelable(false) means back or
     * an outside tap can't close it, and No does nothing.
     */
    private void deleteThing(final int position){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(things.get(position).getIsim())
                .setMessage(context.getString(R.string.delete_message))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                          try {
                              // With a null or empty getYol() the whole removal is skipped and the
                              // row stays, but the media scan below still runs.
                              if(things.get(position).getYol() != null && !things.get(position).getYol().isEmpty()){
                                  File fileToDelete = new File(things.get(position).getYol());
                                  // A file that is already gone counts as deleted, so its row and
                                  // media entry are still removed.
                                  if(fileToDelete.exists() && !fileToDelete.delete()){
                                      // A file that could not be deleted keeps its row and media
                                      // entry; the failure is logged below.
                                      throw new IOException("Not deleted: " + fileToDelete.getPath());
                                  }
                                  // Reached only after the file was deleted or was already
                                  // missing.
                                  things.remove(position);
                                  notifyItemRemoved(position);
                                  // Rebinds the rows from the removed index on, so their listeners
                                  // capture their new positions; e.g. deleting index 2 of 5 leaves
                                  // 4 entries and the rows now at 2 and 3 are bound again.
                                  notifyItemRangeChanged(position, things.size());
                                  // Once the last entry is gone, an "emptyFilter" broadcast with
                                  // emptyList=true tells receivers the list is empty.
                                  if(things.size() == 0) {
                                      Intent intent = new Intent("emptyFilter");
                                      intent.putExtra("emptyList",true);
                                      context.sendBroadcast(intent);
                                  }
                                  // Removes MediaStore rows whose DATA column equals the file's
                                  // absolute path; it runs after the list update, so an exception
                                  // here leaves the row already gone.
                                  context.getContentResolver().delete( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                          MediaStore.MediaColumns.DATA + "=?", new String[]{fileToDelete.getAbsolutePath()} );
                              }
                          }catch (Exception e){
                              // Any exception, including an index no longer in range, is only
                              // logged here; String.valueOf keeps the message non-null.
                              Log.e(TAG,String.valueOf(e));
                          }
                        // Runs after every Yes, whether or not the deletion succeeded.
                        Helper.triggerMediaScan(context, Environment.getExternalStorageDirectory().getPath() + ApplicationConstants.REPOSITORY_PATH);
                    }
                })
                .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();

    }

    @Override
    public int getItemCount() {
        return things.size();
    }

    /**
     * Looks up the name and option views once per inflated row so binding only sets text and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView thingName, thingOptionItem;

        public ViewHolder(View view) {
            super(view);
            thingName = (TextView) view.findViewById(R.id.tvName);
            thingOptionItem = (TextView) view.findViewById(R.id.tvOpMen);
        }
    }
}
