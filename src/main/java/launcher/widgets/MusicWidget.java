/*
 * Builds a vertical player view, collects every audio file under the public Music directory and
 * the folders inside it, sorts them, and shows the song at `current` with its thumbnail through a
 * Picasso instance that has an extra request handler. The MediaPlayer is created only on a play
 * tap, for the current song. It is released before moving on, so at most one exists at a time.
 * Next moves to the following song cyclically and starts it, and a finished song also calls next.
 * releaseMediaPlayer is public so the holder can free the player.
 */
package launcher.widgets;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.metrow10launcher.icons.MusicThumbRequestHandler;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.marwa.launchers.metro.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The desktop's music player: plays the audio files of the device's Music folder in path order, with
 * play/pause and next, and shows the song's title and album art.
 */
public class MusicWidget extends LinearLayout {
    /**
     * Filled only during construction; later code indexes it with `current`.
     */
    private final ArrayList<File> songs = new ArrayList<>();
    private final TextView title;
    private final TextView play;
    private final ImageView art;
    private final Picasso picasso;
    /**
     * Null until the first play tap for a song; cleared again by releaseMediaPlayer.
     */
    private MediaPlayer player;
    /**
     * Starts at 0 and stays in range because next wraps it with a modulo.
     */
    private int current;

    public MusicWidget(Activity activity) {
        super(activity, null, 0, R.style.widgets_text);
        setOrientation(VERTICAL);
        inflate(activity, R.layout.widgets_music, this);
        title = findViewById(R.id.widgets_title);
        play = findViewById(R.id.widgets_play);
        art = findViewById(R.id.widgets_art);
        picasso = new Picasso.Builder(activity).addRequestHandler(new MusicThumbRequestHandler(activity)).build();
        findSongs(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
        // With no songs the buttons get no listeners, so get(current) and the modulo by
        // songs.size() in next are never reached on an empty list.
        if (songs.isEmpty()) {
            title.setText(R.string.widgets_no_music);
            return;
        }
        // File compares by path, so a song in Music/a comes before one directly in Music/b.
        Collections.sort(songs);
        showSong();
        play.setOnClickListener(v -> playPause());
        findViewById(R.id.widgets_next).setOnClickListener(v -> next());
    }

    /** The audio files of the folder and of the folders inside it. */
    private void findSongs(File folder) {
        File[] files = folder.listFiles();
        // listFiles returns null for a missing or unreadable folder; that case is treated as an
        // empty folder.
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                findSongs(file);
            } else if (LauncherUtils.isAudio(file)) {
                songs.add(file);
            }
        }
    }

    private void showSong() {
        title.setText(songs.get(current).getName());
        picasso.load(MusicThumbRequestHandler.getUri(songs.get(current).getPath())).into(art);
    }

    private void playPause() {
        try {
            // prepare is synchronous, so the first tap waits on the UI thread until the file is
            // ready.
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(songs.get(current).getPath());
                // Playback continues through the list and loops back to the first song after the
                // last.
                player.setOnCompletionListener(mp -> next());
                player.prepare();
            }
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            // The label shows the action the next tap will take.
            play.setText(player.isPlaying() ? R.string.widgets_pause : R.string.widgets_play);
        } catch (IOException e) {
            // A failed setDataSource or prepare leaves a half-built player; releasing it lets the
            // next tap start over.
            releaseMediaPlayer();
            Toast.makeText(getContext(), R.string.widgets_cannot_play, Toast.LENGTH_SHORT).show();
        }
    }

    private void next() {
        // Without this release, playPause would resume the old song instead of loading the new
        // one.
        releaseMediaPlayer();
        // With 3 songs and current 2, (2 + 1) % 3 gives 0.
        current = (current + 1) % songs.size();
        showSong();
        // The player is null here, so playPause creates it and starts playing.
        playPause();
    }

    public void releaseMediaPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset even when no player existed.
        play.setText(R.string.widgets_play);
    }
}
