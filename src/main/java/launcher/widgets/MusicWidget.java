package launcher.widgets;

/**
 * SKELETON: to be written (issue "Desktop widgets").
 */
public class MusicWidget {

    public void releaseMediaPlayer() {
    }
}
