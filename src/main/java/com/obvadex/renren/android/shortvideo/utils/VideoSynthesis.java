/*
 * Builds and runs ffmpeg command lines to produce the final MP4 of a short video. doGenerate
 * encodes numbered .jps frames, while doGenerateFromCpu starts from an already encoded video. Both
 * first prepare an audio track by mixing the recording with background music, cropping the music
 * alone when muted, or dropping audio, then encode it to AAC and mux it with the video. They
 * report progress through ThreadUtils and post a Bundle describing the result through the Handler.
 * Frame rates, frame counts and cut length are read from the CutVideoEntity singleton at call
 * time.
 */
package com.obvadex.renren.android.shortvideo.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import com.obvadex.renren.android.shortvideo.ModInterface;
import com.obvadex.renren.android.shortvideo.entity.CutVideoEntity;
import com.obvadex.renren.android.shortvideo.model.RecordPiece;
import com.obvadex.renren.android.shortvideo.util.DialogManager;
import com.obvadex.renren.android.shortvideo.util.LogUtils;
import com.obvadex.renren.android.shortvideo.util.StorageUtils;
import com.obvadex.renren.android.shortvideo.util.ThreadUtils;
import com.obvadex.renren.android.video.utils.ShortVideoUtils;

import java.util.LinkedList;

//封装视频合成的功能
public class VideoSynthesis extends SVFFMpegManager {
    /**
     * Both static finals are read once from the ShortVideoUtils singleton when this class is
     * initialized, so later changes to that singleton are not seen here.
     */
    private static final Context mContext = ShortVideoUtils.getInstance().getApplicationContext();
    private static final Handler mHandler = ShortVideoUtils.getInstance().getHander();
    /**
     * Static, so a value set through setCallBack is shared by every instance. Both generate
     * methods take their own callback parameter, which shadows this field inside them.
     */
    private static ModInterface.Trigger callback;

    public VideoSynthesis() {

    }

    public void setCallBack(ModInterface.Trigger callback) {
        VideoSynthesis.callback = callback;
    }

    /**
     * Failure path shared by the generate steps. It dismisses dialogs on the calling thread, then
     * posts code 16777232 with null payloads to the handler's thread. callback must not be null,
     * since the posted runnable dereferences it.
     */
    private static void callback(Handler ui, final ModInterface.Trigger callback) {
        DialogManager.dismissAllDialog(ui);
        ui.post(new Runnable() {
            public void run() {
                callback.invoke(16777232,
                        null, null);
            }
        });
    }

    //使用ffmpeg合成
    public void doGenerate(Context context, Handler ui, String audioFolder,
                           String jpsDirectory, String toFolder, String samplename,
                           final String backgroundMusic, final boolean ismute, String audioPath, int filterType,
                           final boolean isBackWard, ModInterface.Trigger callback, String savePath, ProgressBar bar) {
        try {
            String mixWav;
            String outputMp4;
            // The default audio source is the recording 0.wav, used as is only when there is no
            // music and no mute. audioFolder is concatenated directly, so it must end with a path
            // separator.
            mixWav = audioFolder + "0.wav";
            if (backgroundMusic != null) {
                // With music, every branch writes output.wav: either the recording mixed with the
                // music, or the music alone cut to the clip length.
                mixWav = audioFolder + "output.wav";

                if (!ismute) {
                    // Not muted: amix with duration=first keeps the recording's length, so longer
                    // music is cut off and shorter music simply ends early.
                    String[] mixAudioCmdString = new String[]{
                            "ffmpeg",
                            "-i",
                            audioFolder + "0.wav",
                            "-i",
                            backgroundMusic,
                            "-filter_complex",
                            "amix=inputs=2:duration=first:dropout_transition=2",
                            "-ar", "44100", "-y", "-f", "wav", mixWav
                    };
                    int ret = run(mixAudioCmdString);
                    if (ret != 0) {
                        callback(ui, callback);
                        return;
                    }
                } else {
                    // Muted: the music alone is cut from 0.0, and CutVideoEntity's cut time is
                    // passed to -t unchanged.
                    String[] filemic = new String[]{
                            "ffmpeg", "-i", backgroundMusic, "-ss",
                            "0.0", "-t", "" + CutVideoEntity.getInstance().getCutTime(),
                            "-y", mixWav};
                    int ret = run(filemic);
                    if (ret != 0) {
                        callback(ui, callback);
                        return;
                    }
                }
            } else {
                // No music and muted means no audio track at all. A null mixWav makes the later
                // steps build a video-only MP4.
                if (ismute) {
                    mixWav = null;
                } else {
                    Log.d("ZSM", "mixWav==" + mixWav);
                }
            }
            // out stays null when there is no audio, which selects the video-only mux below.
            String out = null;
            if (mixWav != null) {
                out = audioFolder + "out.aac.mp4";
                // AAC at 32 kbit/s into out.aac.mp4; this file is later stream-copied into the
                // final MP4.
                String[] aacCmd = new String[]{
                        "ffmpeg",
                        "-y",
                        "-i",
                        mixWav,
                        "-c:a",
                        "libfdk_aac",
                        "-b:a",
                        "32k",
                        out
                };
                int ret = run(aacCmd);
                Log.d("ZSM", "音乐做编码 ret==" + ret);
                if (ret != 0) {
                    callback(ui, callback);
                    return;
                }
            }
            // Progress moves to 92 once the audio track is ready.
            ThreadUtils.uiUpdate(ui, bar, 92);

            // inputBaseName is handed to ffmpeg as -i, so samplename is the ffmpeg input name of
            // the frame sequence inside jpsDirectory.
            String inputBaseName = jpsDirectory + samplename;
            String outputH264 = jpsDirectory + "out.h264."
                    + RecordPiece.DefaulOutputExt;
            LinkedList<String> conccatList = new LinkedList<String>();
            // set_reverse takes the starting frame id: the last id when backward, else 0. For
            // example, 90 frames give a start of 89.
            conccatList.add("set_reverse");
            if (isBackWard) {
                LogUtils.d("ZSM", "doGenerate DESC  maxFid==" + CutVideoEntity.getInstance().getCutVideoFpsAll());
                conccatList.add("" + (CutVideoEntity.getInstance().getCutVideoFpsAll() - 1));
            } else {
                conccatList.add("0");
            }
            conccatList.add("ffmpeg");
            conccatList.add("-y");
            conccatList.add("-r");
            // The same rate is set before -i, for the images' input timing, and after it, for the
            // output.
            conccatList.add("" + CutVideoEntity.getInstance().getCutVideoFps());
            conccatList.add("-i");
            conccatList.add(inputBaseName);
            conccatList.add("-preset");
            conccatList.add("ultrafast");
            conccatList.add("-g");
            conccatList.add("3");
            // CRF 23 here versus 32 in SVFFMpegStringUtils.h264Mp4Cpu; the other x264 options
            // match.
            conccatList.add("-crf");
            conccatList.add("23");
            conccatList.add("-c:v");
            conccatList.add("libx264");
            conccatList.add("-coder");
            conccatList.add("1");
            conccatList.add("-r");
            conccatList.add("" + CutVideoEntity.getInstance().getCutVideoFps());
            conccatList.add(outputH264);
            String[] conccatCmdString = new String[conccatList.size()];
            conccatList.toArray(conccatCmdString);
            // A nonzero result stops everything, and files written by earlier steps are left in
            // place.
            int ret = run(conccatCmdString);
            Log.d("ZSM", "图片合成 ret==" + ret);
            if (ret != 0) {
                callback(ui, callback);
                return;
            }
            //合成到指定的路径
            if (savePath != null) {
                // savePath, when given, is the full output file name; otherwise the output is
                // out.mp4 in toFolder.
                outputMp4 = savePath;
            } else {
                outputMp4 = toFolder + "out.mp4";
            }
            // With audio, both video and AAC are stream-copied; without audio, the H.264 output is
            // remuxed alone.
            if (out != null) {
                String[] mp4_concatCmdString = new String[]{
                        "ffmpeg",
                        "-y",
                        "-i",
                        outputH264,
                        "-i",
                        out,
                        "-c:v",
                        "copy",
                        "-c:a",
                        "copy",
                        outputMp4
                };
                ret = run(mp4_concatCmdString);
                if (ret != 0) {
                    callback(ui, callback);
                    return;
                }
            } else {
                String[] mp4_concatCmdString = new String[]{
                        "ffmpeg",
                        "-y",
                        "-i",
                        outputH264,
                        "-c:v",
                        "copy",
                        outputMp4
                };
                ret = run(mp4_concatCmdString);
                if (ret != 0) {
                    callback(ui, callback);
                    return;
                }
            }

            ThreadUtils.uiUpdate(ui, bar, 95);

            // index is the frame id shown first in the result: 0, or the last id when backward,
            // matching the set_reverse start above.
            int index = 0;
            if (isBackWard) {
                index = CutVideoEntity.getInstance().getCutVideoFpsAll() - 1;
            }
            String outputFrame0;
            // The cover copy goes beside the output MP4, named by the current millisecond count
            // plus .jps. An outputMp4 without any slash makes substring throw, and the catch below
            // then reports the error.
            outputFrame0 = outputMp4.substring(0, outputMp4.lastIndexOf("/")) + "/" + System.currentTimeMillis() + ".jps";
            Log.d("ZSM", "inputDirectory == " + jpsDirectory + " outputFrame0 == " + outputFrame0);
            StorageUtils.copy(jpsDirectory + index + ".jps", outputFrame0);

            ThreadUtils.uiUpdate(ui, bar, 100);
            // Locals are copied into finals so the posted runnable can capture them.
            final String saveTo = outputMp4;
            final String filterBackMusic = backgroundMusic;
            final boolean excuteBackWard = isBackWard;
            final int mFilterType = filterType;
            final String mAudioPath = audioPath;
            final String frame0 = outputFrame0;
            final boolean mute = ismute;

            ui.post(new Runnable() {
                public void run() {
                    DialogManager.dismissAllDialog(ui);
                    Bundle bundle = new Bundle();
                    bundle.putString("saveto", saveTo);
                    bundle.putString("frame0", frame0);
                    bundle.putBoolean("mute", mute);
                    // music is true exactly when a background music path was given, even if the
                    // clip is muted.
                    if (backgroundMusic == null) {
                        bundle.putBoolean("music", false);
                    } else {
                        bundle.putBoolean("music", true);
                    }
                    bundle.putString("backmusicpath", filterBackMusic);
                    bundle.putString("audioPath", mAudioPath);
                    bundle.putBoolean("backward", excuteBackWard);
                    bundle.putInt("filter_type", mFilterType);
                    bundle.putString("innerfrom", "cutvideo");
                    // Invoked with code 16777220 and the bundle only after every step returned 0.
                    // It runs on the handler's thread because it is posted.
                    callback.invoke(16777220,
                            null, bundle);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // The helper posts 16777232, then 16777219 is invoked with the exception directly on
            // the current thread rather than through the handler.
            callback(ui, callback);
            callback.invoke(16777219, e, "视频合成失败");
        }
    }

    /**
     * Runs the same audio pipeline as doGenerate, but the video is an existing file (inputVideo)
     * that is only remuxed. The cover frame arrives as framePath, and the music flag as isMusic.
     * ui and bar are checked for null before progress updates and the final post.
     */
    public void doGenerateFromCpu(Context context, Handler ui, String audioDir,
                                  String outputDir, String inputVideo,
                                  final String backgroundMusic, final boolean ismute, boolean isMusic, final boolean backward,
                                  int filterType, String audioPath, ModInterface.Trigger callback, String savePath, String framePath, ProgressBar bar) {
        try {
            LinkedList<String> tmpFiles = new LinkedList<String>();
            tmpFiles.add(audioDir + "0.wav");
            String out;
            //合并音频文件
            if (tmpFiles.size() > 1) {
                LinkedList<String> conccatList = new LinkedList<String>();
                conccatList.add("ffmpeg");
                conccatList.add("-y");
                for (String cur : tmpFiles) {
                    conccatList.add("-i");
                    conccatList.add(cur);
                }
                conccatList.add("-filter_complex");
                conccatList.add("concat=n=" + tmpFiles.size()
                        + ":v=0:a=1 [out]");
                conccatList.add("-map");
                conccatList.add("[out]");
                conccatList.add(audioDir + "input.wav");
                String[] concatAudioCmd = new String[conccatList.size()];
                conccatList.toArray(concatAudioCmd);
                int ret = run(concatAudioCmd);
                if (ret != 0) {
                    if (ui != null) {
                        if (callback != null) {
                            callback(ui, callback);
                        }
                    }
                    return;
                }
                tmpFiles.clear();
                out = audioDir + "concat.wav";
            } else {
                out = null;
                // A single recording is used directly as the source for the padding step; an empty
                // list leaves the source null.
                if (tmpFiles.size() == 1) {
                    out = tmpFiles.get(0);
                }
            }
            // txtPath carries the current audio source between steps, while out names the next
            // file to write.
            String txtPath = out;
            out = audioDir + "input.wav";
            if (!ismute) {
                // Not muted: addMuteAudio is given the recording as source, input.wav as target
                // and 1500. A nonzero result aborts.
                int ret = addMuteAudio(txtPath, out, 1500);
                if (ret != 0) {
                    if (ui != null) {
                        if (callback != null) {
                            callback(ui, callback);
                        }
                    }
                    return;
                }
            }
            // From here txtPath is input.wav. When muted, that file is not produced here, and
            // txtPath is either replaced by the cropped music or cleared below.
            txtPath = out;
            // Unlike in doGenerate, an empty music path counts as no music.
            if (backgroundMusic != null && !backgroundMusic.isEmpty()) {
                String mixWav = audioDir + "output.wav";
                if (!ismute) {
                    //将录音音频和背景音乐混音合并
                    String[] mixAudioCmdString = new String[]{
                            "ffmpeg",
                            "-i",
                            out,
                            "-i",
                            backgroundMusic,
                            "-filter_complex",
                            "amix=inputs=2:duration=first:dropout_transition=2",
                            "-ar", "44100", "-y", "-f", "wav", mixWav
                    };
                    int ret = run(mixAudioCmdString);
                    if (ret != 0) {
                        if (ui != null) {
                            if (callback != null) {
                                callback(ui, callback);
                            }
                        }
                        return;
                    }
                } else {//裁剪背景音乐
                    // Muted: the music is cut to the clip length. The cast applies to
                    // getCutVideoTime's result before the division, so a value of 15300 gives -t
                    // 15.3.
                    String[] aa = new String[]{
                            "ffmpeg", "-i", backgroundMusic, "-ss",
                            "0.0", "-t", "" + (long) CutVideoEntity.getInstance().getCutVideoTime() / 1000.0f,
                            "-y", mixWav};
                    int ret = run(aa);
                    if (ret != 0) {
                        if (ui != null) {
                            if (callback != null) {
                                callback(ui, callback);
                            }
                        }
                        return;
                    }
                }
                // The mixed or cropped music replaces the recording as the source to encode.
                txtPath = mixWav;
            } else {
                // No music and muted: txtPath becomes null, so out ends up null and the video is
                // remuxed alone.
                if (ismute) {
                    txtPath = null;
                }
            }
            if (txtPath != null) {
                out = audioDir + "out.aac.mp4";
                // AAC at 32 kbit/s into out.aac.mp4, the same settings as in doGenerate.
                String[] aacCmd = new String[]{
                        "ffmpeg", "-y", "-i", txtPath, "-c:a",
                        "libfdk_aac", "-b:a", "32k", out};
                int ret = run(aacCmd);
                if (ret != 0) {
                    callback(ui, callback);
                    return;
                }
            } else {
                out = null;
            }

            // Progress updates run only when both a handler and a bar are given.
            if (ui != null && bar!=null) {
                ThreadUtils.uiUpdate(ui, bar, 95);
            }
            //合成到指定的路径
            String outputMp4 = null;
            if (savePath != null) {
                outputMp4 = savePath;
            } else {
                outputMp4 = outputDir + "out.mp4";
            }
            // inputVideo is stream-copied, never re-encoded, with or without the AAC track.
            if (out != null) {
                String[] mp4_concatCmdString = new String[]{
                        "ffmpeg",
                        "-y",
                        "-i",
                        inputVideo,
                        "-i",
                        out,
                        "-c:v",
                        "copy",
                        "-c:a",
                        "copy",
                        outputMp4
                };
                int ret = run(mp4_concatCmdString);
                if (ret != 0) {
                    if (ui != null) {
                        if (callback != null) {
                            callback(ui, callback);
                        }
                    }
                    return;
                }
            } else {
                String[] mp4_concatCmdString = new String[]{
                        "ffmpeg",
                        "-y",
                        "-i",
                        inputVideo,
                        "-c:v",
                        "copy",
                        outputMp4
                };
                int ret = run(mp4_concatCmdString);
                if (ret != 0) {
                    if (ui != null) {
                        if (callback != null) {
                            callback(ui, callback);
                        }
                    }
                    return;
                }
            }
            if (ui != null && bar!=null) {
                ThreadUtils.uiUpdate(ui, bar, 100);
            }
            // Without a handler no result is delivered, even on success.
            if (ui != null) {
                final String saveTo = outputMp4;
                final String filterBackMusic = backgroundMusic;
                final int mFilterType = filterType;
                final String mAudioPath = audioPath;
                final String frame0 = framePath;
                final boolean mute = ismute;
                final boolean withMusic = isMusic;
                ui.post(new Runnable() {
                    public void run() {
                        DialogManager.dismissAllDialog(ui);
                        Bundle bundle = new Bundle();
                        bundle.putString("saveto", saveTo);
                        bundle.putString("frame0", frame0);
                        bundle.putBoolean("mute", mute);//是否静音
                        // music comes from the caller's isMusic, not from whether backgroundMusic
                        // was set as in doGenerate.
                        bundle.putBoolean("music", withMusic);//是否增加音乐
                        bundle.putBoolean("backward", backward);
                        bundle.putInt("filter_type", mFilterType);
                        bundle.putString("backmusicpath", filterBackMusic);
                        bundle.putString("audioPath", mAudioPath);
                        bundle.putString("innerfrom", "cutvideo");
                        callback.invoke(16777220,
                                null, bundle);
                    }
                });
            }

        } catch (Exception e) {
            // Unlike in doGenerate, both reports here are skipped when ui or callback is null.
            if (ui != null) {
                if (callback != null) {
                    callback(ui, callback);
                }
            }
            if (callback != null) {
                callback.invoke(16777219, e, "视频合成失败");
            }
        }
    }

}
