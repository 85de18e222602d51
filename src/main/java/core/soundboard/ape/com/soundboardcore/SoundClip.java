/*
 * A list-row view that plays one sound resource through its own MediaPlayer and shows its state by
 * the indicator colour. A first tap starts a single play (green) and opens a 300 ms window; a
 * second tap inside that window makes the same player loop (blue). A later tap while playing stops
 * it, shows red, and releases the player one second later, while natural completion releases it at
 * once and turns the indicator grey. playWithLoop starts or converts to looping directly, and
 * force_stop reuses the toggle. SoundName is only shown once setup_sound is called, since the
 * constructor does not read it.
 */
package core.soundboard.ape.com.soundboardcore;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SoundClip extends LinearLayout {

    public String SoundName = "Clip1";
    /**
     * Passed to MediaPlayer.create as a resource id, so it must be set to a real sound resource
     * before any playback call.
     */
    public Integer SoundId = 0;

    private MediaPlayer mp;

    private Boolean isPlaying = false;
    /**
     * Checked before isPlaying in toggle_playback, so a tap within the window always means switch
     * to looping, never stop.
     */
    private Boolean doubleTapWindow = false;
    private View indicator;

    public SoundClip(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sound, this);
        indicator = findViewById(R.id.status_indicator);
        // Rows are hidden entirely when the list_sounds string resource is "N".
        if (context.getString(R.string.list_sounds).contentEquals("N")) {
            setVisibility(GONE);
        }
        setSoundEffectsEnabled(false);
    }

    public void setup_sound() {
        TextView tvSoundName = (TextView) findViewById(R.id.tvSoundName);
        tvSoundName.setText(SoundName);
    }

    @Override
    public void setSelected(boolean selected) {
        LinearLayout bg = (LinearLayout) findViewById(R.id.soundclipLayout);
        if (selected) {
            bg.setBackgroundColor(Color.parseColor("#ccffcc66"));
        } else {
            bg.setBackgroundColor(Color.parseColor("#ccffffff"));
        }
    }

    public void force_stop() {
        // This method forces the button to be turned off...
        if (isPlaying) {
            // Right now this works the same as a toggle from this state.
            toggle_playback();
        }
    }

    public void playWithLoop() {
        if (isPlaying) {
            // Need to just turn on looping...
            try {
                indicator.setBackgroundColor(Color.parseColor("#2196F3"));
                // Closing the window makes the next tap take the stop branch of toggle_playback.
                doubleTapWindow = false;
                mp.setLooping(true);
            }
            catch (Exception ex) {
                // Do nothing... just remain looping.
            }
        }
        else {
            indicator.setBackgroundColor(Color.parseColor("#2196F3"));
            doubleTapWindow = false;
            // Song isn't currently playing so we start and loop...
            try {
                // On first use mp is still null, and the resulting exception is swallowed so
                // creation can proceed.
                mp.release();
            }
            catch (Exception ex) { }
            // MediaPlayer.create returns null if the resource cannot be prepared; the start call
            // then throws and the catch shows red with isPlaying false.
            mp = MediaPlayer.create(getContext(), SoundId);
            try {
                mp.start();
                mp.setLooping(true);
                isPlaying = true;
            }
            catch (Exception ex) {
                isPlaying = false;
                indicator.setBackgroundColor(Color.parseColor("#F44336"));
            }

        }
    }

    public void toggle_playback() {
        if (doubleTapWindow) {
            // Switch to loop mode...
            try {
                indicator.setBackgroundColor(Color.parseColor("#2196F3"));
                doubleTapWindow = false;
                // Dropping the completion listener keeps endPlayback from being tied to the now
                // looping player.
                mp.setOnCompletionListener(null);
                mp.setLooping(true);
            }
            catch (Exception ex) {
                Log.e(getContext().getString(R.string.app_name), "Error setting loop mode!");
                if (ex.getMessage() != null) {
                    Log.e(getContext().getString(R.string.app_name), ex.getMessage());
                }
            }

        }
        else if (isPlaying) {
            // Stop playing the clip and release the mediaplayer
            try {
                mp.stop();
            }
            catch (Exception ex) { }
            // Red marks the stopping state; the player is only released and the indicator turned
            // grey after the one-second delay.
            indicator.setBackgroundColor(Color.parseColor("#F44336"));
            // Delay a second then turn off...
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    endPlayback();
                }
            }, 1000);
        }
        else {
            indicator.setBackgroundColor(Color.parseColor("#4CAF50"));
            // Set the double tap window open...
            doubleTapWindow = true;
            Handler handler = new Handler();
            // Example: a tap at 0 ms and another at 200 ms loop the clip; a second tap at 400 ms
            // finds the window closed and stops it instead.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleTapWindow = false;
                }
            }, 300);
            try {
                mp.release();
            }
            catch (Exception ex) { }
            mp = MediaPlayer.create(getContext(), SoundId);
            try {
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Fires only for a non-looping play that reaches its end.
                        endPlayback();
                    }
                });
                isPlaying = true;
            }
            catch (Exception ex) {
                isPlaying = false;
                indicator.setBackgroundColor(Color.parseColor("#F44336"));
            }
        }
    }

    /**
     * Shared end path for delayed stops and completion; releasing an already released or null
     * player is caught and ignored.
     */
    private void endPlayback() {
        try {
            mp.release();
        }
        catch (Exception ex) { }
        isPlaying = false;
        indicator.setBackgroundColor(Color.parseColor("#616161"));
    }

}
