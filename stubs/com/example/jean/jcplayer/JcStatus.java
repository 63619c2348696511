// Stand-in for the JcPlayer library's status event: which audio and what happened; see README.
package com.example.jean.jcplayer;

public class JcStatus {
    public enum PlayState { PREPARED, PLAYING, PAUSED, CONTINUE, COMPLETED }

    private final JcAudio jcAudio;
    private final PlayState status;

    public JcStatus(JcAudio jcAudio, PlayState status) {
        this.jcAudio = jcAudio;
        this.status = status;
    }

    public JcAudio getJcAudio() {
        return jcAudio;
    }

    public PlayState getStatus() {
        return status;
    }
}
