/*
 * Keeps one shared player for short effects in a SoundPool, indexed by the int constants, plus a
 * single looping MediaPlayer track for music. Every effect and music start first checks the
 * matching setting in Store, and errors are swallowed so audio problems never reach callers.
 * musicReady guards every music call, so a failed or null MediaPlayer.create turns the music
 * methods into no-ops.
 */
package com.fenvivio.quizgame;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

/** Sound effects + background music. Safe against missing media and user toggle. */
public class Sfx {
    /**
     * Each constant is an index into soundIds and the value passed to play.
     */
    public static final int CORRECT = 0, WRONG = 1, CLICK = 2, ACHIEVE = 3,
            LEVELUP = 4, FAIL = 5, STREAK = 6, COIN = 7, PURCHASE = 8;

    private static Sfx instance;
    private final Context ctx;
    private final SoundPool pool;
    private final int[] soundIds = new int[12];
    private MediaPlayer music;
    /**
     * Becomes true only after MediaPlayer.create returns a player, and stays false otherwise.
     */
    private boolean musicReady = false;

    private Sfx(Context ctx) {
        this.ctx = ctx;
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // At most four effects sound at once; a fifth overlapping play makes SoundPool stop one of
        // the active streams.
        pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attrs).build();
        // SoundPool loads asynchronously, so a play call made right after construction can be
        // silent until loading finishes.
        soundIds[CORRECT] = pool.load(ctx, R.raw.correct, 1);
        soundIds[WRONG] = pool.load(ctx, R.raw.wrong, 1);
        soundIds[CLICK] = pool.load(ctx, R.raw.click, 1);
        soundIds[ACHIEVE] = pool.load(ctx, R.raw.achievement, 1);
        soundIds[LEVELUP] = pool.load(ctx, R.raw.levelup, 1);
        soundIds[FAIL] = pool.load(ctx, R.raw.fail, 1);
        soundIds[STREAK] = pool.load(ctx, R.raw.streak, 1);
        soundIds[COIN] = pool.load(ctx, R.raw.coin, 1);
        soundIds[PURCHASE] = pool.load(ctx, R.raw.purchase, 1);

        try {
            music = MediaPlayer.create(ctx, R.raw.music);
            if (music != null) {
                music.setLooping(true);
                // 0.32 keeps the music well below the effects, which play at full volume 1f.
                music.setVolume(0.32f, 0.32f);
                musicReady = true;
            }
        } catch (Exception ignored) {}
    }

    public static synchronized Sfx get(Context ctx) {
        // The application context is stored so the long-lived singleton does not hold an activity.
        if (instance == null) instance = new Sfx(ctx.getApplicationContext());
        return instance;
    }

    public void play(int which) {
        if (!Store.get(ctx).soundOn()) return;
        try {
            // Full left and right volume, priority 1, loop 0 (play once) and normal rate; a bad
            // index throws and is swallowed.
            pool.play(soundIds[which], 1f, 1f, 1, 0, 1f);
        } catch (Exception ignored) {}
    }

    public void click() { play(CLICK); }

    public void purchase() { play(PURCHASE); }

    public void startMusic() {
        if (!Store.get(ctx).musicOn()) return;
        try {
            if (musicReady && !music.isPlaying()) music.start();
        } catch (Exception ignored) {}
    }

    public void pauseMusic() {
        try { if (musicReady && music.isPlaying()) music.pause(); } catch (Exception ignored) {}
    }

    public void stopMusic() {
        // Stopping means pause plus rewind to 0, so the next startMusic plays from the beginning;
        // it does nothing when the track is not playing.
        try { if (musicReady && music.isPlaying()) { music.pause(); music.seekTo(0); } }
        catch (Exception ignored) {}
    }

    /** Starts or pauses the music to match the music setting. */
    public void refresh() {
        // Called after the music setting changes, so one call applies the new value in either
        // direction.
        if (Store.get(ctx).musicOn()) startMusic(); else pauseMusic();
    }
}
