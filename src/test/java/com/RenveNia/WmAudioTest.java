/*
 * Robolectric tests for WmAudio and WmAudioRecord. WmAudio reads an indexed clip file and plays
 * the clips on its worker thread, mThreadPlay, through an AudioTrack. The @Before step writes a
 * small little-endian clip file. start() then initialises WmAudio and waits until the worker is
 * parked, and tearDown quits and joins it. Private static fields are read by reflection to watch
 * the worker and the stop flag.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WmAudioTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The language value stored in the file for English clips, built from two bytes.
     */
    private static final short EN = WmMath.makeShort((byte) 'e', (byte) 'n');
    /**
     * Distinct byte patterns, 700 and 1100 long, so the bytes written out can be matched exactly.
     */
    private final byte[] ten = clip(700, 7), five = clip(1100, 13);
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final List<Object> called = new CopyOnWriteArrayList<>();
    private String file;

    /**
     * Byte i is (i*k + 1) cut to 8 bits. With k = 7 that gives 1, 8, 15 and so on.
     */
    private static byte[] clip(int len, int k) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) b[i] = (byte) (i * k + 1);
        return b;
    }

    /** Header (date, unused, count), 37-byte entries (name, lang, use count, length, offset), then PCM. */
    @Before
    public void writeClipFile() throws Exception {
        // The three Number001 entries differ only in language (1, 2, 0), so a lookup has to match
        // both name and language. All three point at the 2 bytes at offset 197.
        Object[][] idx = {{"Number001", (short) 1, 2, 197}, {"Number001", (short) 2, 2, 197},
            {"Number001", (short) 0, 2, 197}, {"Ten", EN, 700, 199}, {"Number005", EN, 1100, 899}};
        // 12 header bytes plus 5 * 37 entry bytes is 197. Then come 2 bytes of Number001 data,
        // then 700 + 1100 clip bytes, for 1999 in all.
        ByteBuffer bb = ByteBuffer.allocate(1999).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(1430092800).putInt(0).putInt(idx.length); // 2015-04-27
        for (Object[] e : idx) {
            // The name is zero-padded to 25 bytes, and the use-count short is written as 0.
            bb.put(Arrays.copyOf(((String) e[0]).getBytes(), 25)).putShort((Short) e[1]).putShort((short) 0);
            bb.putInt((Integer) e[2]).putInt((Integer) e[3]);
        }
        bb.put(new byte[2]).put(ten).put(five); // the last clip ends the file
        File f = tmp.newFile("voice.dat");
        Files.write(f.toPath(), bb.array());
        file = f.getPath();
        // Fixes the chunk size. The stop test expects exactly one 512-byte chunk before the cut.
        ShadowAudioTrack.setMinBufferSize(512);
    }

    private static Object field(String name) throws Exception {
        Field f = WmAudio.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private void start() throws Exception {
        WmAudio.init(app, file, AudioManager.STREAM_MUSIC);
        Thread t = (Thread) field("mThreadPlay");
        while (t.getState() != Thread.State.WAITING) Thread.sleep(5); // worker idle, ready for notify
    }

    @After
    public void tearDown() throws Exception {
        // Taken before quit, so the join below waits on this same thread.
        Thread t = (Thread) field("mThreadPlay");
        WmAudio.quit();
        // The flag is static and would leak into the next test.
        WmAudio.HasChangeVolumeWhileAudioPlay = false;
        // Null when no test in this run has started the worker.
        if (t != null) t.join(2000);
    }

    @Test
    public void playsQueuedClipsToTheEnd() throws Exception {
        start();
        assertTrue(WmAudio.isLoaded());
        // The header's first int comes back as a yyyymmdd number.
        assertEquals(20150427, WmAudio.getVersion());
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.write(data, 0, data.length));
        CountDownLatch done = new CountDownLatch(1);
        // The empty name is skipped, and "NUMBER005" still finds Number005, so names match without
        // regard to case. The callback runs once, after the last clip.
        WmAudio.play(List.of("Ten", "", "NUMBER005"), WmAudio.Type.PLAY_CONNECT, p -> { called.add(p); done.countDown(); }, "p");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("p"), called);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(ten);
        expected.write(five);
        // Only the two clips, in order: no header bytes and none of the 2-byte Number001 data.
        assertArrayEquals(expected.toByteArray(), written.toByteArray());

        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        WmAudio.setMuteAll(app, true);
        assertTrue(am.isStreamMute(AudioManager.STREAM_MUSIC) && am.isStreamMute(AudioManager.STREAM_RING));
        WmAudio.setMuteAll(app, false);
        assertFalse(am.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void clipQueuedAsTheWorkerGoesIdleIsPlayedAndMusicVolumeComesBack() throws Exception {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        WmAudio.HasChangeVolumeWhileAudioPlay = true; // ducks the music stream, which is also the output
        start();
        Thread t = (Thread) field("mThreadPlay");
        CountDownLatch inCallback = new CountDownLatch(1), held = new CountDownLatch(1), done = new CountDownLatch(1);
        // The callback blocks the worker until released, so the test can catch it between
        // finishing a clip and waiting.
        WmAudio.play("Ten", WmAudio.Type.PLAY_CONNECT, p -> { inCallback.countDown(); try { held.await(); } catch (InterruptedException e) {} }, null);
        assertTrue(inCallback.await(5, TimeUnit.SECONDS));
        synchronized (t) { // the worker finds the queue empty and stops just before its wait
            // The worker can't enter its synchronized wait while the test holds the thread's
            // monitor. BLOCKED together with isPlaying false marks that gap.
            held.countDown();
            while (t.getState() != Thread.State.BLOCKED || WmAudio.isPlaying()) Thread.sleep(5);
            // Queued while the worker is blocked. The worker has to notice the new entry once it
            // gets the monitor, instead of waiting with the entry unplayed.
            WmAudio.play("Number005", WmAudio.Type.PLAY_CONNECT, p -> done.countDown(), null);
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        while (WmAudio.isPlaying()) Thread.sleep(5);
        // Music was ducked while the clips played and is back at the 8 set above.
        assertEquals(8, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void recorderPlaysASecondFile() throws Exception {
        // players refuse a call in the wrong state, as on a device
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        WmAudioRecord r = new WmAudioRecord(app);
        Method play = WmAudioRecord.class.getDeclaredMethod("playRecording", File.class);
        play.setAccessible(true);
        for (String name : List.of("a.amr", "b.amr")) {
            File f = tmp.newFile(name);
            // Gives each file's URI a 100 ms length, so prepare succeeds.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(f)), new ShadowMediaPlayer.MediaInfo(100, 0));
            // The second call reuses the recorder's player. Under EMULATE, any call in the wrong
            // state fails, so the player must be brought back to a state that can start again.
            play.invoke(r, f);
        }
        Field player = WmAudioRecord.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(r)).isPlaying());
    }

    @Test
    public void stopCutsTheClipAndPlayNoneIsDroppedWhilePlaying() throws Exception {
        start();
        CountDownLatch inWrite = new CountDownLatch(1);
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            written.write(data, 0, data.length);
            inWrite.countDown();
            try { // hold the worker in its first chunk until stop() is under way
                for (int i = 0; i < 500 && !(Boolean) field("mStoping"); i++) Thread.sleep(10);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Number005 is 1100 bytes, longer than one 512-byte chunk, so stop can cut it partway.
        WmAudio.play("Number005", WmAudio.Type.PLAY_CONNECT, called::add, "a");
        assertTrue(inWrite.await(5, TimeUnit.SECONDS));
        assertTrue(WmAudio.isPlaying());
        // A PLAY_NONE request during playback is dropped: "b" is never reported.
        WmAudio.play("Ten", WmAudio.Type.PLAY_NONE, called::add, "b");
        // stop sets mStoping, which releases the listener. By the time stop returns, playback has
        // ended and "a" has been reported once.
        WmAudio.stop();
        assertFalse(WmAudio.isPlaying());
        assertEquals(List.of("a"), called);
        // Only the first chunk of the 1100-byte clip was written.
        assertEquals(512, written.size());
    }

    @Test
    public void numbersToClipNames() throws Exception {
        start(); // on an English system init picks the 'e','n' clips, read with "And"
        // 345 reads as 3, Hundred, And, then tens and units as separate clips. 115 keeps its teen
        // as the single clip Number015.
        assertEquals(List.of("Number003", "Hundred", "And", "Number040", "Number005"), WmAudio.getNumberArray(345));
        assertEquals(List.of("Number001", "Hundred", "And", "Number015"), WmAudio.getNumberArray(115));
        // When the hundreds digit is 0, neither Hundred nor And is read.
        assertEquals(List.of("Number001", "Thousand", "Number020", "Number001"), WmAudio.getNumberArray(1021));
        assertEquals(List.of("Number000"), WmAudio.getNumberArray(0));
        WmAudio.setLang((short) 2); // hundreds as one word
        // 345 becomes Hundred3, then 40, then 5.
        assertEquals(List.of("Hundred3", "Number040", "Number005"), WmAudio.getNumberArray(345));
        WmAudio.setLang((short) 0); // Chinese
        // The zero inside 1005 is read once, as Number000.
        assertEquals(List.of("Number001", "Thousand", "Number000", "Number005"), WmAudio.getNumberArray(1005));
        // 15 starts with Ten alone, with no leading one.
        assertEquals(List.of("Ten", "Number005"), WmAudio.getNumberArray(15));
        // 20000 groups by ten thousand: 2, then the clip named Million.
        assertEquals(List.of("Number002", "Million"), WmAudio.getNumberArray(20000));
    }
}
