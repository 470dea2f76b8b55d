/*
 * Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), which no registry serves and whose
 * native encoder cannot run here. It has only the member the app calls (VideoCreator2) and does the
 * one job the app asks of it: a still picture, looped, joined with an audio file into an mp4. The
 * picture input is decoded with BitmapFactory, scaled to "-s", and encoded as H.264 by JCodec
 * (org.jcodec:jcodec, pure Java) at the output "-r" for "-t"; the audio input must be a PCM WAV file
 * and goes into the mp4 as that PCM, cut to "-t" (no AAC encoder is served, so "-acodec" and "-b:a"
 * are not honoured). Any input it cannot read or any other codec or format gives FFmpeg's failure
 * code.
 */
package com.arthenica.mobileffmpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.wav.WavHeader;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FFmpeg {

    /** Return code of a run that succeeded. */
    public static final int RETURN_CODE_SUCCESS = 0;

    /** Return code of a run that was cancelled. */
    public static final int RETURN_CODE_CANCEL = 255;

    /** Return code of a run that failed. */
    public static final int RETURN_CODE_FAILURE = 1;

    private FFmpeg() {
    }

    /** Runs an FFmpeg command line (options split on spaces, the output file last). */
    public static int execute(String command) {
        String[] args = command.trim().split("\\s+");
        List<String> inputs = new ArrayList<>();
        Map<String, String> out = new HashMap<>();   // options after the last input
        boolean overwrite = false;
        for (int i = 0; i < args.length - 1; i++) {
            if ("-y".equals(args[i])) {
                overwrite = true;
            } else if ("-i".equals(args[i])) {
                inputs.add(args[++i]);
                out.clear();
            } else if (args[i].startsWith("-")) {
                out.put(args[i], args[++i]);
            }
        }
        File output = new File(args[args.length - 1]);
        try {
            if (inputs.size() != 2 || (output.exists() && !overwrite)
                    || !"h264".equals(value(out, "-vcodec", "h264")) || !"mp4".equals(value(out, "-f", "mp4"))) {
                throw new IllegalArgumentException("unsupported command");
            }
            Bitmap still = BitmapFactory.decodeFile(inputs.get(0));
            if (still == null) throw new IllegalArgumentException("picture not readable: " + inputs.get(0));
            WavHeader wav = WavHeader.read(new File(inputs.get(1)));
            String[] size = value(out, "-s", still.getWidth() + "x" + still.getHeight()).split("x");
            double seconds = seconds(value(out, "-t", "1"));
            int rate = Integer.parseInt(value(out, "-r", "25"));

            FileChannelWrapper channel = NIOUtils.writableChannel(output);
            try {
                MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(channel);
                Picture frame = yuv(Bitmap.createScaledBitmap(still, Integer.parseInt(size[0]), Integer.parseInt(size[1]), true));
                MuxerTrack video = muxer.addVideoTrack(Codec.H264,
                        VideoCodecMeta.createSimpleVideoCodecMeta(new Size(frame.getWidth(), frame.getHeight()), ColorSpace.YUV420J));
                H264Encoder encoder = H264Encoder.createH264Encoder();
                int frames = Math.max(1, (int) Math.ceil(seconds * rate));
                for (int n = 0; n < frames; n++) {
                    VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(frame, ByteBuffer.allocate(encoder.estimateBufferSize(frame)));
                    video.addFrame(Packet.createPacket(encoded.getData(), n, rate, 1, n,
                            encoded.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
                }
                AudioFormat format = wav.getFormat();
                long bytes = Math.min(wav.dataSize, format.framesToBytes((int) Math.round(seconds * format.getSampleRate())));
                byte[] samples = new byte[(int) bytes];
                try (RandomAccessFile audio = new RandomAccessFile(inputs.get(1), "r")) {
                    audio.seek(wav.dataOffset);
                    audio.readFully(samples);
                }
                muxer.addPCMAudioTrack(format).addSamples(ByteBuffer.wrap(samples));
                muxer.finish();
            } finally {
                channel.close();
            }
            return RETURN_CODE_SUCCESS;
        } catch (Exception e) {
            Log.e("mobile-ffmpeg", "Failed: " + command, e);
            return RETURN_CODE_FAILURE;
        }
    }

    private static String value(Map<String, String> options, String name, String otherwise) {
        String value = options.get(name);
        return value != null ? value : otherwise;
    }

    /** FFmpeg's time syntax: [[HH:]MM:]SS[.m...] or plain seconds. */
    private static double seconds(String time) {
        double seconds = 0;
        for (String part : time.split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return seconds;
    }

    /** The bitmap's pixels as a full-range YUV 4:2:0 picture, the form the H.264 encoder takes. */
    private static Picture yuv(Bitmap bitmap) {
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight() & ~1;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Picture rgb = Picture.create(width, height, ColorSpace.RGB);
        byte[] data = rgb.getPlaneData(0);
        for (int i = 0; i < pixels.length; i++) {
            data[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            data[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            data[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
        }
        Picture yuv = Picture.create(width, height, ColorSpace.YUV420J);
        ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J).transform(rgb, yuv);
        return yuv;
    }
}
