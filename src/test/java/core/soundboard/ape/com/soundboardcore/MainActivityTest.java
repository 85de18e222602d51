/*
 * Robolectric tests that drive MainActivity through clicks and simulated main-looper time,
 * checking each SoundClip's status strip colour and the state of the simulated media player. setUp
 * gives every media source a 1500 ms duration and records every ShadowMediaPlayer as it is
 * created. It then builds the activity and takes the first clip from the view tree. Tests advance
 * the looper by set amounts so that playback ends, loops or stops within a known window.
 */
package core.soundboard.ape.com.soundboardcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final int GREY = Color.parseColor("#616161");
    private static final int BLUE = Color.parseColor("#2196F3");
    private static final int RED = Color.parseColor("#F44336");

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Activity activity;
    private ViewGroup list;
    private SoundClip clip;

    @Before
    public void setUp() {
        // Each sound lasts 1.5 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        // Players are kept in the order they were created, which lets playerState read the newest
        // one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Walks content, then the ScrollView at index 0, then the LinearLayout at index 0,
        // matching the nesting MainActivity builds.
        list = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        clip = (SoundClip) list.getChildAt(0);
    }

    /**
     * Throws ClassCastException if the background is not a plain ColorDrawable.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int strip(View clip) {
        return color(clip.findViewById(R.id.status_indicator));
    }

    private ShadowMediaPlayer.State playerState() {
        // Throws if no player has been created yet.
        return players.get(players.size() - 1).getState();
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void startShowsOneIdleClipPerRawSound() {
        // Each name is followed by a space, so the expected string ends with one. The order is
        // whatever R.raw.class.getFields returns.
        String names = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            names += ((TextView) list.getChildAt(i).findViewById(R.id.tvSoundName)).getText() + " ";
            assertEquals(GREY, strip(list.getChildAt(i)));
        }
        assertEquals("falling_whistle rising_whistle wolf_whistle ", names);
    }

    @Test
    public void tapPlaysUntilTheSoundEnds() {
        clip.performClick();
        assertEquals(Color.parseColor("#4CAF50"), strip(clip));
        assertEquals(STARTED, playerState());
        // Idling exactly the 1500 ms duration is enough for completion to fire and return the
        // strip to grey.
        idle(1500);
        assertEquals(GREY, strip(clip));
        assertEquals(END, playerState());
    }

    @Test
    public void quickSecondTapLoopsAndALaterTapStops() {
        clip.performClick();
        // A second tap 100 ms after the first switches the clip to looping. The player is still
        // STARTED after 5000 ms, which is more than three durations. A third tap shows RED, and
        // the strip is grey again within 1000 ms.
        idle(100);
        clip.performClick();
        assertEquals(BLUE, strip(clip));
        idle(5000);
        assertEquals(STARTED, playerState());
        clip.performClick();
        assertEquals(RED, strip(clip));
        idle(1000);
        assertEquals(GREY, strip(clip));
    }

    @Test
    public void soundThatCannotBeOpenedTurnsRed() {
        // With no media info the source cannot be opened, so the clip shows RED and the player
        // never reaches STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        clip.performClick();
        assertEquals(RED, strip(clip));
        assertNotEquals(STARTED, playerState());
    }

    @Test
    public void playWithLoopLoopsFromIdleAndWhilePlaying() {
        clip.playWithLoop();
        assertEquals(BLUE, strip(clip));
        // The second clip is already playing from a click when playWithLoop is called. Both the
        // first and the latest recorded players stay STARTED past three durations.
        SoundClip playing = (SoundClip) list.getChildAt(1);
        playing.performClick();
        playing.playWithLoop();
        assertEquals(BLUE, strip(playing));
        idle(5000);
        assertEquals(STARTED, players.get(0).getState());
        assertEquals(STARTED, playerState());
    }

    @Test
    public void forceStopStopsAPlayingClipOnly() {
        clip.performClick();
        // A stop 400 ms into playback shows RED and clears to grey within 1000 ms. On a clip whose
        // sound has already finished, force_stop leaves the strip grey.
        idle(400);
        clip.force_stop();
        assertEquals(RED, strip(clip));
        idle(1000);
        assertEquals(GREY, strip(clip));
        list.getChildAt(1).performClick();
        idle(1500);
        ((SoundClip) list.getChildAt(1)).force_stop();
        assertEquals(GREY, strip(list.getChildAt(1)));
    }

    @Test
    public void selectionColoursTheBackground() {
        View background = clip.findViewById(R.id.soundclipLayout);
        clip.setSelected(true);
        // The leading cc in both colours is the alpha channel.
        assertEquals(Color.parseColor("#ccffcc66"), color(background));
        clip.setSelected(false);
        assertEquals(Color.parseColor("#ccffffff"), color(background));
    }

    @Test
    public void listSoundsOfNHidesTheClip() {
        final Resources app = activity.getResources();
        // Overrides only the list_sounds string, returning "N", and is handed to the clip through
        // a ContextWrapper. A value of "N" makes the new clip GONE.
        final Resources noList = new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.list_sounds ? "N" : super.getString(id);
            }
        };
        SoundClip hidden = new SoundClip(new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return noList;
            }
        });
        assertEquals(View.GONE, hidden.getVisibility());
    }
}
