/*
 * Turns the arguments of each public method into an argv-style String array for an ffmpeg-like
 * command runner. Every public method first copies its arguments into instance fields and then
 * calls getFFMpegString with one SVFFMpegStringType. That method's switch reads back just those
 * fields to build the command. Fields persist between calls and are shared by all methods of one
 * instance, so two commands must not be built concurrently on the same object. The caller executes
 * the returned array; nothing here starts a process.
 */
package com.obvadex.renren.android.shortvideo.utils;

import java.util.LinkedList;

/**
 * 获取命令的辅助类
 */
public class SVFFMpegStringUtils {

    /**
     * Each field is the scratch slot for one argument of one command kind. It is written by the
     * matching public method just before getFFMpegString reads it, and keeps its value afterwards
     * until that method is called again.
     */
    private String inputAudioPath;
    private String outputAudioPath;
    private String inputPath;
    private String outputPath;
    private String aacInputPath;
    private String aacOutputPath;
    private String rate;
    private String start;
    private String length;
    private String inputMp4;
    private String outputWav;
    private LinkedList<String> tmpFiles;
    private String saveAudioPath;
    private String inputAudio;
    private String backgroundMusic;
    private String outputAudio;
    private String inputMp3;
    /**
     * Zero is the default and tells the MP3TOWAV case to leave out -ar, so ffmpeg keeps the source
     * sample rate.
     */
    private int samplerate;
    private String outputWavPath;
    private String audioCropInputPath;
    private String audioCropOutputPath;
    private String duration;
    private String inputH264;
    private String outputH264Mp4;
    private String h264Mp4;
    private String outputAACMp4;
    private String outputMp4;
    private String fromPath;
    private String toPath;
    /**
     * Shared by h264Mp4 and h264Mp4Cpu; each call overwrites it before building its command.
     */
    private String fps;
    private int fidPosition;
    private String concatVideo;
    private String outH264Mp4;

    public SVFFMpegStringUtils() {
    }

    /**
     * Extracts a 16-bit stereo 44.1 kHz PCM WAV of length seconds starting at start. outputWav is
     * treated as a prefix: the file written is outputWav followed by 0.wav, so passing /tmp/a/
     * writes /tmp/a/0.wav.
     */
    public String[] spliteAudioString(String inputMp4, String start, String length,
                                      String outputWav) {
        this.inputMp4 = inputMp4;
        this.start = start;
        this.length = length;
        this.outputWav = outputWav;
        return getFFMpegString(SVFFMpegStringType.SPLITEAUDIO);
    }

    /**
     * Decodes the input's audio into a 16-bit little-endian PCM WAV at outputAudioPath,
     * overwriting any existing file.
     */
    public String[] mp4ToPcm(String inputAudioPath, String outputAudioPath) {
        this.inputAudioPath = inputAudioPath;
        this.outputAudioPath = outputAudioPath;
        return getFFMpegString(SVFFMpegStringType.MP4TOPCM);
    }

    /**
     * Builds a command whose first token is audio_reverse, not ffmpeg; its three further arguments
     * are positional: input, output, rate.
     */
    public String[] reverseAudio(String inputPath, String outputPath, String rate) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.rate = rate;
        return getFFMpegString(SVFFMpegStringType.AUDIOREVERSE);
    }

    /**
     * Encodes to AAC with libfdk_aac at 32 kbit/s, overwriting the output.
     */
    public String[] aac(String aacInputPath, String aacOutputPath) {
        this.aacInputPath = aacInputPath;
        this.aacOutputPath = aacOutputPath;
        return getFFMpegString(SVFFMpegStringType.AAC);
    }

    /**
     * Joins the listed audio files, in list order, into saveAudioPath. tmpFiles must not be null,
     * because the builder iterates over it.
     */
    public String[] contactAudio(LinkedList<String> tmpFiles, String saveAudioPath) {
        this.tmpFiles = tmpFiles;
        this.saveAudioPath = saveAudioPath;
        return getFFMpegString(SVFFMpegStringType.CONCATAUDIO);
    }

    /**
     * Mixes inputAudio with backgroundMusic. As the first amix input, inputAudio decides the
     * length of the result.
     */
    public String[] mixAudio(String inputAudio, String backgroundMusic, String outputAudio) {
        this.inputAudio = inputAudio;
        this.outputAudio = outputAudio;
        this.backgroundMusic = backgroundMusic;
        return getFFMpegString(SVFFMpegStringType.MIXAUDIO);
    }

    /**
     * Converts to WAV. A samplerate of 0 keeps the input rate; any other value is passed to -ar.
     */
    public String[] mp3ToWav(String inputMp3, String outputWavPath, int samplerate) {
        this.inputMp3 = inputMp3;
        this.outputWavPath = outputWavPath;
        this.samplerate = samplerate;
        return getFFMpegString(SVFFMpegStringType.MP3TOWAV);
    }

    /**
     * Keeps the first duration seconds of the input, starting at 0.0. The output format follows
     * the output file's extension.
     */
    public String[] cropAudio(String audioCropInputPath, String duration, String
            audioCropOutputPath) {
        this.audioCropInputPath = audioCropInputPath;
        this.duration = duration;
        this.audioCropOutputPath = audioCropOutputPath;
        return getFFMpegString(SVFFMpegStringType.CROPAUDIO);
    }

    /**
     * Wraps a raw H.264 stream into a container at fps frames per second without re-encoding.
     */
    public String[] h264Mp4(String fps, String inputH264, String outputH264Mp4) {
        this.fps = fps;
        this.inputH264 = inputH264;
        this.outputH264Mp4 = outputH264Mp4;
        return getFFMpegString(SVFFMpegStringType.H264MP4);
    }


    /**
     * Muxes the video of h264Mp4 with the audio of outputAACMp4 by stream copy into outputMp4.
     */
    public String[] audioVideoMp4(String h264Mp4, String outputAACMp4, String outputMp4) {
        this.h264Mp4 = h264Mp4;
        this.outputAACMp4 = outputAACMp4;
        this.outputMp4 = outputMp4;
        return getFFMpegString(SVFFMpegStringType.VIDEOAUDIOTOMP4);
    }

    /**
     * Remuxes fromPath into toPath, with only the video codec set to copy.
     */
    public String[] copy(String fromPath, String toPath) {
        this.fromPath = fromPath;
        this.toPath = toPath;
        return getFFMpegString(SVFFMpegStringType.COPYMP4);
    }

    /**
     * Re-encodes concatVideo with libx264. fidPosition is emitted as the set_reverse argument,
     * ahead of the ffmpeg tokens.
     */
    public String[] h264Mp4Cpu(String fps, int fidPosition, String concatVideo, String outH264Mp4) {
        this.fps = fps;
        this.fidPosition = fidPosition;
        this.concatVideo = concatVideo;
        this.outH264Mp4 = outH264Mp4;
        return getFFMpegString(SVFFMpegStringType.H264MP4CPU);
    }

    /**
     * Switches on type and reads only the fields its case needs, so a type whose fields were never
     * set yields null entries in the array. Returns null for any type without a case.
     */
    private String[] getFFMpegString(SVFFMpegStringType type) {
        String[] cmd = null;
        switch (type) {
            case SPLITEAUDIO:
                LinkedList<String> splitList = new LinkedList<String>();
                splitList.add("ffmpeg");
                splitList.add("-i");
                splitList.add(inputMp4);
                // -ss and -t come after -i, so ffmpeg seeks on the output side. For example, start
                // 1.5 and length 3 keep seconds 1.5 to 4.5 of the input.
                splitList.add("-ss");
                splitList.add(start);
                splitList.add("-t");
                splitList.add(length);
                splitList.add("-ar");
                splitList.add("44100");
                splitList.add("-ac");
                splitList.add("2");
                splitList.add("-acodec");
                splitList.add("pcm_s16le");
                // -vn drops any video stream, and -y overwrites an existing file.
                splitList.add("-vn");
                splitList.add("-y");
                // The fixed suffix means the caller's outputWav is a directory or name prefix,
                // never the full file name.
                splitList.add(outputWav + "0.wav");
                cmd = new String[splitList.size()];
                splitList.toArray(cmd);
                break;
            case MP4TOPCM:
                cmd = new String[]{"ffmpeg", "-y", "-i", inputAudioPath, "-f", "wav", "-acodec",
                        "pcm_s16le", outputAudioPath};
                break;
            case AUDIOREVERSE:
                cmd = new String[]{"audio_reverse", inputPath,
                        outputPath, rate};
                break;
            case AAC:
                cmd = new String[]{"ffmpeg", "-y", "-i", aacInputPath, "-c:a",
                        "libfdk_aac", "-b:a", "32k", aacOutputPath};
                break;
            case CONCATAUDIO:
                LinkedList<String> conccatList = new LinkedList<String>();
                conccatList.add("ffmpeg");
                conccatList.add("-y");
                // Each file becomes its own -i input. For example, three files give -i a -i b -i c
                // and the filter string concat=n=3:v=0:a=1 [out].
                for (String cur : tmpFiles) {
                    conccatList.add("-i");
                    conccatList.add(cur);
                }
                conccatList.add("-filter_complex");
                // n must equal the number of -i inputs. v=0:a=1 joins audio only, and the labelled
                // [out] pad is what -map selects.
                conccatList.add("concat=n=" + tmpFiles.size()
                        + ":v=0:a=1 [out]");
                conccatList.add("-map");
                conccatList.add("[out]");
                conccatList.add(saveAudioPath);
                cmd = new String[conccatList.size()];
                conccatList.toArray(cmd);
                break;
            case MIXAUDIO:
                // dropout_transition=2 renormalizes volume over 2 seconds when an input ends. The
                // output is resampled to 44100 Hz and forced to WAV.
                cmd = new String[]{
                        "ffmpeg",
                        "-i",
                        inputAudio,
                        "-i",
                        backgroundMusic,
                        "-filter_complex",
                        "amix=inputs=2:duration=first:dropout_transition=2",
                        "-ar", "44100", "-y", "-f", "wav", outputAudio
                };
                break;
            case MP3TOWAV:
                // For example, samplerate 16000 takes the else branch and adds -ar 16000, while 0
                // leaves the rate to ffmpeg.
                if (samplerate == 0) {
                    cmd = new String[]{
                            "ffmpeg",
                            "-i",
                            inputMp3,
                            "-y",
                            "-f",
                            "wav",
                            outputWavPath};
                } else {

                    cmd = new String[]{
                            "ffmpeg",
                            "-i",
                            inputMp3,
                            "-ar",
                            "" + samplerate,
                            "-y",
                            "-f",
                            "wav",
                            outputWavPath};
                }
                break;
            case CROPAUDIO:
                // -ss 0.0 with -t duration keeps the head of the file; a duration of 12.5 keeps
                // the first 12.5 seconds.
                cmd = new String[]{
                        "ffmpeg",
                        "-i",
                        audioCropInputPath,
                        "-ss",
                        "0.0",
                        "-t",
                        duration,
                        "-y",
                        audioCropOutputPath};
                break;
            case H264MP4:
                LinkedList<String> h124Mp4List = new LinkedList<String>();
                h124Mp4List.add("ffmpeg");
                h124Mp4List.add("-y");
                // The -r before -i gives the bare H.264 stream an input frame rate, since such a
                // stream carries no timing. The second -r sets the output rate to match.
                h124Mp4List.add("-r");
                h124Mp4List.add(fps);
                h124Mp4List.add("-i");
                h124Mp4List.add(inputH264);
                h124Mp4List.add("-r");
                h124Mp4List.add(fps);
                // copy keeps the encoded frames as they are, so this step is a remux and fps only
                // affects timestamps.
                h124Mp4List.add("-c:v");
                h124Mp4List.add("copy");
                h124Mp4List.add(outputH264Mp4);
                cmd = new String[h124Mp4List.size()];
                h124Mp4List.toArray(cmd);
                break;
            case H264MP4CPU:
                LinkedList<String> h264Mp4CpuList = new LinkedList<String>();
                // set_reverse is the first token, followed by fidPosition as a decimal string,
                // then a complete ffmpeg argument list.
                h264Mp4CpuList.add("set_reverse");
                h264Mp4CpuList.add("" + fidPosition);
                h264Mp4CpuList.add("ffmpeg");
                h264Mp4CpuList.add("-y");
                h264Mp4CpuList.add("-r");
                h264Mp4CpuList.add("" + fps);
                h264Mp4CpuList.add("-i");
                h264Mp4CpuList.add(concatVideo);
                // ultrafast trades compression for speed, and -g 3 puts a keyframe at most every 3
                // frames. CRF 32 sets constant quality, where higher means smaller and lower
                // quality. -coder 1 selects CABAC.
                h264Mp4CpuList.add("-preset");
                h264Mp4CpuList.add("ultrafast");
                h264Mp4CpuList.add("-g");
                h264Mp4CpuList.add("3");
                h264Mp4CpuList.add("-crf");
                h264Mp4CpuList.add("32");
                h264Mp4CpuList.add("-c:v");
                h264Mp4CpuList.add("libx264");
                h264Mp4CpuList.add("-coder");
                h264Mp4CpuList.add("1");
                h264Mp4CpuList.add("-r");
                h264Mp4CpuList.add("" + fps);
                h264Mp4CpuList.add(outH264Mp4);
                cmd = new String[h264Mp4CpuList.size()];
                h264Mp4CpuList.toArray(cmd);
                break;

            case VIDEOAUDIOTOMP4:
                // Both streams are copied, so the audio input must already hold a codec the output
                // container accepts, such as the AAC made by aac().
                cmd = new String[]{
                        "ffmpeg",
                        "-y",
                        "-i",
                        h264Mp4,
                        "-i",
                        outputAACMp4,
                        "-c:v",
                        "copy",
                        "-c:a",
                        "copy",
                        outputMp4
                };
                break;
            case COPYMP4:
                cmd = new String[]{
                        "ffmpeg",
                        "-y",
                        "-i",
                        fromPath,
                        "-c:v",
                        "copy",
                        toPath
                };
                break;
        }
        return cmd;
    }


}
