/*
 * Robolectric tests of RecordUtil's voice recording, with the shadowed AudioRecord fed by a test
 * source. startRecord returns the target path base + id + ".mp3", and endRecord sends that path to
 * JS on the given event. Failures are shown as a Toast while the event still arrives.
 */
package com.lorvilor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordUtilTest {

    /** A microphone that the app may not open: the recorder refuses to start. */
    @Implements(AudioRecord.class)
    public static class DeniedAudioRecord {
        /**
         * Gives the recorder a buffer size to be built with; startRecording then fails like an
         * uninitialised recorder.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int format) {
            return 1280;
        }

        @Implementation
        protected void startRecording() {
            throw new IllegalStateException("startRecording() called on an uninitialized AudioRecord.");
        }
    }

    @Test
    public void recordingBecomesAnMp3AndItsPathReachesJs() throws Exception {
        AppActivity app = Game.start().get();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 3000 samples of a 440 Hz tone, fewer than the writer buffers, then a read that is still
        // waiting when recording ends.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample = 0;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
                // Returns at most size samples per read, and none once 3000 have been given. At
                // 16000 samples per second the 440 Hz tone spans about 36.4 samples a cycle, with
                // an amplitude of 8000.
                int count = (int) Math.min(size, 3000 - sample);
                for (int i = 0; i < count; i++, sample++) {
                    buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
                }
                if (count == 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag, so whoever stops the reader still sees it.
                        Thread.currentThread().interrupt();
                    }
                }
                return count;
            }
        });
        String base = new File(app.getFilesDir(), "voice").getPath();

        String mp3Path = RecordUtil.startRecord(base, "1");
        assertEquals(base + "1.mp3", mp3Path);
        // A second start while recording returns an empty string: only one recording runs at a
        // time.
        assertEquals("", RecordUtil.startRecord(base, "2"));
        // Gives the reading thread time to take all 3000 samples before the end.
        Thread.sleep(500);
        RecordUtil.endRecord("VOICE_RECORDED");

        // The path reaches JS as a quoted JS string.
        assertEquals(List.of("\"" + mp3Path + "\""), Game.await("VOICE_RECORDED", 1));
        byte[] mp3 = Files.readAllBytes(new File(mp3Path).toPath());
        // An MP3 starts either with a frame sync, eleven set bits (0xFF, then the top three bits
        // 0xE0), or with an ID3 tag.
        boolean frame = (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0;
        assertTrue(frame || new String(mp3, 0, 3).equals("ID3"));
        // More than 2000 bytes shows that the samples still buffered at the end were encoded too.
        assertTrue("only " + mp3.length + " bytes", mp3.length > 2000);
    }

    @Test
    public void writeErrorIsShownWithoutEndingTheApp() throws Exception {
        AppActivity app = Game.start().get();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // The missing directory makes writing the temporary raw file fail; the Toast names that
        // file and the event still arrives.
        RecordUtil.startRecord(new File(app.getFilesDir(), "missing/voice").getPath(), "1");
        RecordUtil.endRecord("VOICE_RECORDED");
        Game.await("VOICE_RECORDED", 1);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("voice.temp.raw"));
    }

    @Test
    @Config(shadows = DeniedAudioRecord.class)
    public void recorderThatCannotStartShowsToastAndSendsNull() throws Exception {
        AppActivity app = Game.start().get();

        RecordUtil.startRecord(new File(app.getFilesDir(), "voice").getPath(), "1");
        // The Toast is posted to the main looper, so it only shows once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您尚未开启语音权限", ShadowToast.getTextOfLatestToast());
        RecordUtil.endRecord("VOICE_RECORDED");

        // With no recording, endRecord sends JS null.
        assertEquals(List.of("null"), Game.await("VOICE_RECORDED", 1));
    }
}
