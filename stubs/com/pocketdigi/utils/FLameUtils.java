/*
 * Stand-in for pocketdigi's FLameUtils (com.pocketdigi.utils), a LAME wrapper that no registry
 * here serves. It encodes raw signed 16-bit PCM, high byte first as DataOutputStream writes it,
 * into an mp3 file with de.sciss:jump3r, the pure-Java LAME encoder.
 */
package com.pocketdigi.utils;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class FLameUtils {
    private final int channels;
    private final int sampleRate;
    private final int bitrate;

    public FLameUtils(int channels, int sampleRate, int bitrate) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitrate = bitrate;
    }

    public boolean raw2mp3(String rawPath, String mp3Path) {
        AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, true);
        int mode = channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_STEREO;
        LameEncoder encoder = new LameEncoder(format, bitrate, mode, LameEncoder.QUALITY_MIDDLE, false);
        try (InputStream in = new FileInputStream(rawPath);
             OutputStream out = new FileOutputStream(mp3Path)) {
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int read;
            while ((read = in.readNBytes(pcm, 0, pcm.length)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            return true;
        } catch (IOException e) {
            Log.e("FLameUtils", "raw2mp3 failed", e);
            return false;
        } finally {
            encoder.close();
        }
    }
}
