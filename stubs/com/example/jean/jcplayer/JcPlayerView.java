// Stand-in for the JcPlayer library's player view: a small working player over MediaPlayer; see README.
package com.example.jean.jcplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class JcPlayerView extends LinearLayout {
    public interface JcPlayerViewStatusListener {
        void onPreparedAudioStatus(JcStatus jcStatus);
        void onCompletedAudioStatus(JcStatus jcStatus);
        void onContinueAudioStatus(JcStatus jcStatus);
        void onPausedStatus(JcStatus jcStatus);
        void onPlayingStatus(JcStatus jcStatus);
        /**
         * This stub never reports onTimeChangedStatus, unlike JcPlayer, which reports elapsed time
         * while a track plays.
         */
        void onTimeChangedStatus(JcStatus jcStatus);
    }

    public interface OnInvalidPathListener {
        void onPathError(JcAudio jcAudio);
    }

    private static final String CHANNEL_ID = "player";
    private static final int NOTIFICATION_ID = 4101;

    private final TextView titleView;
    private final Button playPauseButton;
    private List<JcAudio> playlist = new ArrayList<>();
    private JcAudio current;
    private MediaPlayer player;
    private boolean prepared;
    private boolean paused;
    private JcPlayerViewStatusListener statusListener;
    private OnInvalidPathListener invalidPathListener;

    public JcPlayerView(Context context) {
        this(context, null);
    }

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        // The stub lays out only a title and a play/pause button, unlike JcPlayer's view, which
        // also has a seek bar and previous and next buttons.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        playPauseButton = new Button(context);
        playPauseButton.setText("Play");
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void registerInvalidPathListener(OnInvalidPathListener listener) {
        invalidPathListener = listener;
    }

    public void registerStatusListener(JcPlayerViewStatusListener listener) {
        statusListener = listener;
    }

    public void initPlaylist(List<JcAudio> audios) {
        playlist = new ArrayList<>(audios);
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    public void playAudio(final JcAudio audio) {
        releasePlayer();
        current = audio;
        paused = false;
        titleView.setText(audio.getTitle());
        playPauseButton.setText("Pause");
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != player) return;
                prepared = true;
                report(JcStatus.PlayState.PREPARED);
                if (p != player) return;
                p.start();
                report(JcStatus.PlayState.PLAYING);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p != player) return;
                report(JcStatus.PlayState.COMPLETED);
                if (p != player) return;
                int next = playlist.indexOf(audio) + 1;
                if (next > 0 && next < playlist.size()) {
                    playAudio(playlist.get(next));
                } else {
                    paused = true;
                    playPauseButton.setText("Play");
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p == player) pathError(audio);
                return true;
            }
        });
        try {
            mp.setDataSource(audio.getPath());
            mp.prepareAsync();
        } catch (Exception e) {
            pathError(audio);
        }
    }

    @SuppressWarnings("deprecation")
    public void createNotification() {
        if (current == null) return;
        Context context = getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(current.getTitle())
                .setContentText(paused ? "Paused" : "Playing");
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void kill() {
        releasePlayer();
        NotificationManager manager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancel(NOTIFICATION_ID);
    }

    private void togglePause() {
        if (player == null || !prepared) return;
        if (paused) {
            player.start();
            paused = false;
            playPauseButton.setText("Pause");
            report(JcStatus.PlayState.CONTINUE);
        } else {
            player.pause();
            paused = true;
            playPauseButton.setText("Play");
            report(JcStatus.PlayState.PAUSED);
        }
    }

    private void pathError(JcAudio audio) {
        releasePlayer();
        playPauseButton.setText("Play");
        if (invalidPathListener != null) invalidPathListener.onPathError(audio);
    }

    private void releasePlayer() {
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            old.release();
        }
        prepared = false;
    }

    private void report(JcStatus.PlayState state) {
        if (statusListener == null) return;
        JcStatus status = new JcStatus(current, state);
        switch (state) {
            case PREPARED: statusListener.onPreparedAudioStatus(status); break;
            case PLAYING: statusListener.onPlayingStatus(status); break;
            case PAUSED: statusListener.onPausedStatus(status); break;
            case CONTINUE: statusListener.onContinueAudioStatus(status); break;
            default: statusListener.onCompletedAudioStatus(status); break;
        }
    }
}
