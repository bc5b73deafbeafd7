package com.calroro.metrow10launcher.icons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.calroro.metrow10launcher.util.LauncherUtils;
import com.marwa.launchers.metro.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

/**
 * Picasso handler for "music-thumb" URIs whose scheme-specific part is a file path. It returns the
 * file's embedded album art.
 */
public class MusicThumbRequestHandler extends RequestHandler {
    private Context context;
    /**
     * One retriever is shared by every load. Loads run on Picasso's worker threads, so each one
     * holds it while it sets its data source and reads the picture.
     */
    private MediaMetadataRetriever mmr;
    private static final String SCHEME_MUSIC_THUMB = "music-thumb";

    public MusicThumbRequestHandler(Context context) {
        this.context = context;
        mmr = new MediaMetadataRetriever();
    }

    public static Uri getUri(String path) {
        return Uri.fromParts(SCHEME_MUSIC_THUMB, path, null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME_MUSIC_THUMB.equals(data.uri.getScheme());
    }

    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) {
        String path = data.uri.getSchemeSpecificPart();
        byte[] artBytes;
        synchronized (mmr) {
            mmr.setDataSource(path);
            artBytes = mmr.getEmbeddedPicture();
        }
        /*Setting the album art, falling back to the default cover*/
        Bitmap songCover = null;
        // A file with no embedded art gives null, and bytes that fail to decode also give null.
        // Both cases use the default cover.
        if (artBytes != null) {
            songCover = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length);
        }
        if (songCover == null) {
            // The context must be an Activity here because of the cast.
            return new RequestHandler.Result(LauncherUtils.drawableToBmp((Activity) context, ContextCompat.getDrawable(context, R.drawable.album_cover), 30), Picasso.LoadedFrom.DISK);
        }

        return new RequestHandler.Result(songCover, Picasso.LoadedFrom.DISK);
    }
}
