// Stand-in for the JcPlayer library's status event: which audio, what happened, times in ms; see README.
package com.example.jean.jcplayer;

public class JcStatus {
    public enum PlayState { PREPARED, PLAYING, PAUSED, CONTINUE, COMPLETED }

    private final JcAudio jcAudio;
    private final PlayState status;
    private final long duration;
    private final long currentPosition;

    public JcStatus(JcAudio jcAudio, PlayState status, long duration, long currentPosition) {
        this.jcAudio = jcAudio;
        this.status = status;
        this.duration = duration;
        this.currentPosition = currentPosition;
    }

    public JcAudio getJcAudio() {
        return jcAudio;
    }

    public PlayState getStatus() {
        return status;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }
}
