/*
 * Builds the whole screen when the activity is created, with one SoundClip for each public field
 * of R.raw, so adding a sound file adds a row with no code change. Each clip gets its name and
 * resource id before setup_sound runs, and a tap on it calls toggle_playback. The rows stack
 * vertically inside a scroll view.
 */
package core.soundboard.ape.com.soundboardcore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.lang.reflect.Field;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // One clip per sound in res/raw.
        for (Field sound : R.raw.class.getFields()) {
            // Declared final so the anonymous click listener below can capture it.
            final SoundClip clip = new SoundClip(this);
            clip.SoundName = sound.getName();
            // Looks the id up by the field's name.
            clip.SoundId = getResources().getIdentifier(sound.getName(), "raw", getPackageName());
            clip.setup_sound();
            clip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clip.toggle_playback();
                }
            });
            list.addView(clip);
        }
        // A ScrollView takes a single child, so the whole vertical list goes in as that one child.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
