/*
 * Models one recorded segment: its uid, the global frame numbers it owns, an optional audio file
 * name, duration, filter and speed. startRecordAudio and stopRecordAudio bracket a segment. They
 * time it and drive either BufferedAudioRecorder or MediaRecorder, chosen by the audio extension.
 * toString writes a piece as one line, fromString parses it back, and piecesToString joins pieces
 * with newlines. Static state is shared across all callers: the naming strategy, the extensions,
 * AudioDefaultDirectory, and the lastPtr/offset cursor used by getPieceFromFid.
 */
package com.obvadex.renren.android.shortvideo.model;

import android.content.Context;
import android.media.MediaRecorder;

import com.obvadex.renren.android.shortvideo.util.BufferedAudioRecorder;
import com.obvadex.renren.android.shortvideo.util.LogUtils;
import com.obvadex.renren.android.shortvideo.util.StorageUtils;
import com.obvadex.renren.android.shortvideo.util.ThreadUtils;
import com.obvadex.renren.android.shortvideo.utils.SVFFMpegManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * transfer:v:1,#;a:audio ,#;t:total time,#;f:filter_name,#;
 * RecordPiece model
 */
public class RecordPiece {
    private static final String TAG = "RecordPiece";

    /**
     * 帧文件名后缀（扩展名）
     */
    public static String DefaulOutputExt = "mp4";
    public static String DefaultPictureExt = "jps";
    public static String DefaultRecordAudioExt = "wav";
    public static String DefaultAudioExt = "wav";
    public static String DefaultVideoExt = "h264";

    /**
     * 帧文件名生成模式(策略）
     */
    public static enum NamingStrategies {
        AutoIncrement, /* 自增长方式（分片必须连续） */
        ByPieceIncrement /* 按片段编号 */
    }

    /**
     * Static, so changing it changes frame names for every piece at once.
     */
    public static NamingStrategies NamingStrategy = NamingStrategies.AutoIncrement;

    public int Uid;
    /**
     * Holds global frame numbers. The constructor creates a LinkedList and fromString replaces it
     * with an ArrayList.
     */
    public List<Integer> Frames;

    public int ExpectFrames = 0;
    /**
     * Abandoned pieces are left out by piecesToString and piecesCountFrames, but
     * piecesCalcDuration still counts them.
     */
    public boolean Abandon;
    /**
     * A name relative to the audio directory, such as "7.wav" for uid 7; null means the piece has
     * no audio.
     */
    public String AudioPath = null;
    /**
     * null means no reversal has started; "" means one is running or has failed; otherwise it
     * holds the reversed file's name.
     */
    public String ReverseAudioPath;

    public boolean isNoAudio = false;
    /**
     * 片段时长(毫秒)
     */
    protected Long Duration = 0L;
    /**
     * Any value other than 1 skips audio recording in startRecordAudio.
     */
    public int RecordSpeed = 1;
    public int FilterID = 0;
    public String AudioExtention = RecordPiece.DefaultRecordAudioExt;
    public String PictureExtention = RecordPiece.DefaultPictureExt;

    /**
     * A cursor shared by all lookups: lastPtr indexes the piece list and offset counts the frames
     * in the pieces before it. Sequential lookups advance from the cursor instead of rescanning
     * from the start.
     */
    public static int lastPtr = 0;
    static int offset = 0;

    /**
     * Treats fid as a zero-based position across all Frames lists joined in order. For example,
     * with pieces of 3 and 4 frames, fid 4 skips the first (0+3 > 4 fails, offset becomes 3) and
     * returns the second (3+4 > 4). Empty pieces are stepped over. It returns null when fid
     * reaches the total frame count, leaving lastPtr at the list size so the next call resets.
     */
    public static RecordPiece getPieceFromFid(List<RecordPiece> pieces, int fid) {
        // Resets when the cursor has run past the list (for an empty list, size-1 is -1), when the
        // current piece is empty, or when its first frame number exceeds fid.
        if (lastPtr > pieces.size() - 1 || pieces.get(lastPtr).Frames.size() == 0 || pieces.get(lastPtr).Frames.get(0) > fid) {
            // 帧号不连续，则重置offset和lastPtr
            lastPtr = 0;
            offset = 0;
        }
        while (lastPtr < pieces.size()) {
            LogUtils.d(TAG, "lastPtr  getPieceFromFid==" + lastPtr);
            RecordPiece rec = pieces.get(lastPtr);
            if (offset + rec.Frames.size() > fid) {
                return rec;
            } else {
                offset += rec.Frames.size();
                lastPtr++;
            }
        }

        return null;
    }

    private BufferedAudioRecorder barec;
    private MediaRecorder rec;
    private Context That;

    private boolean isRecording = false;
    private long startAt;
    public String CacheAudioPath;
    /**
     * Static, so each constructor given a Context overwrites it, and every piece records into the
     * directory set last.
     */
    public static String AudioDefaultDirectory;
    /**
     * 表示该片段是否为Fifo恢复的临时片段
     */
    public boolean isFifoResume;

    /**
     * Without a Context, AudioPath stays null and the shared directory is not changed; fromString
     * builds pieces this way.
     */
    public RecordPiece(int uid, String audioDirectory) {
        this(uid, null, audioDirectory);
    }

    public RecordPiece(int uid, Context c, String audioDirectory) {
        Uid = uid;
        Frames = new LinkedList<Integer>();

        if (c != null) {
            That = c;
            // "cache" is appended with no separator before it, so audioDirectory must already end
            // with one.
            AudioDefaultDirectory = audioDirectory + "cache" + File.separator;
            AudioPath = uid + "." + DefaultRecordAudioExt;
            CacheAudioPath = AudioDefaultDirectory + "rec.tmp";
        }
    }

    public String getFrameName(int frame, boolean isBlur, boolean isRev) {
        return getFrameName(frame, "", isBlur, isRev);
    }

    /**
     * 取指定的frame名字
     *
     * @param frame 当前帧数
     * @param ext 后缀
     * @return 帧文件名
     */
    public String getFrameName(int frame, String ext, boolean isBlur, boolean isRev) {
        // ByPieceIncrement names a frame by uid plus its index inside the piece. With Uid 3,
        // Frames starting at 40 and frame 42, the name is "3_2". The default strategy uses the
        // frame number itself. The ByPieceIncrement branch calls Frames.get(0), which throws on an
        // empty piece.
        switch (NamingStrategy) {
            case ByPieceIncrement:
                // Blurred frames get a ".blur" part, and ".blur.rev" when also reversed; isRev has
                // no effect without isBlur.
                if (isBlur) {
                    if (isRev) {
                        return Uid + "_" + (frame - Frames.get(0)) + ext + ".blur.rev." + DefaultPictureExt;
                    }
                    return Uid + "_" + (frame - Frames.get(0)) + ext + ".blur." + DefaultPictureExt;
                }
                return Uid + "_" + (frame - Frames.get(0)) + ext + "." + DefaultPictureExt;

            default:
                if (isBlur) {
                    if (isRev) {
                        return frame + ext + ".blur.rev." + DefaultPictureExt;
                    }
                    return frame + ext + ".blur." + DefaultPictureExt;
                }
                return frame + ext + "." + DefaultPictureExt;
        }
    }

    /**
     * 录制音频初始化，录制wav或mp4格式类型
     * @return
     */
    public boolean initRecording() {
        // Chosen by substring match on the extension. Any other extension creates no recorder and
        // still returns true.
        if (RecordPiece.DefaultRecordAudioExt.contains("wav")) {
            // Repeated calls reuse the existing recorder and report success.
            if (barec != null) {
                return true;
            }
            barec = new BufferedAudioRecorder(AudioDefaultDirectory + AudioPath);
            barec.init();
        } else if (RecordPiece.DefaultRecordAudioExt.contains("mp4")) {
            if (rec != null) {
                return true;
            }
            rec = new MediaRecorder();
            rec.setAudioSource(MediaRecorder.AudioSource.MIC);
            rec.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            rec.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            // Removes a stale cache file before MediaRecorder writes a new one there.
            File f = new File(CacheAudioPath);
            if (f.exists()) f.delete();

            rec.setOutputFile(CacheAudioPath);

            try {
                rec.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e(TAG,"录音初始失败",e);
                // Releases and clears the failed recorder, so startRecordAudio finds no recorder
                // and drops AudioPath.
                rec.release();
                rec = null;
                return false;
            }
        }
        return true;
    }

    /**
     * isRecording and startAt are set even when no audio is recorded, so the segment's duration is
     * still measured.
     */
    public void startRecordAudio() {
        if (isRecording) {
            return;
        }
        // Only speed 1 records audio. Other speeds drop AudioPath, so toString writes no "a:"
        // field.
        if (RecordSpeed == 1) {
            initRecording();
            if (barec != null) {
                barec.startRecording();
            } else if (rec != null) {
                rec.start();
            } else {
                // failed
                AudioPath = null;
            }
        } else {
            AudioPath = null;
        }

        isRecording = true;
        startAt = System.currentTimeMillis();
    }

    /**
     * Takes the duration from wall-clock time since startRecordAudio.
     */
    public void stopRecording() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        Duration = System.currentTimeMillis() - startAt;
    }

    /**
     * Uses the duration the caller supplies instead of wall-clock time.
     */
    public void stopRecording(long realDuration) {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        Duration = realDuration;
    }

    /**
     * 结束录音,返回音频是否录制成功
     * @param realDuration
     * @return
     */
    public boolean stopRecordAudio(long realDuration) {
        // The recorders are stopped below even when the piece was not recording.
        stopRecording(realDuration);

        if (barec != null) {
            boolean isBuffered = barec.stopRecording(AudioPath == null);
            if (!isBuffered) {
                AudioPath = null;
                LogUtils.d(TAG, "当前片段录制音频失败");
            }
            return isBuffered;
        } else if (rec != null) {
            File src = new File(CacheAudioPath);
            File dst = new File(AudioDefaultDirectory + AudioPath);
            // Clears any earlier file at the target name before the cache file is renamed onto it.
            dst.delete();

            try {
                if (rec != null) {
                    rec.stop();
                    rec.release();
                    rec = null;

                    src.renameTo(dst);
                    src.deleteOnExit();
                    return true;
                }
            } catch (Exception exp) {
               // Releases and clears the recorder on failure, then falls through to return false.
               // False is also returned when neither recorder exists.
               LogUtils.e( TAG, "release recording error",exp);
               if (rec != null) {
                   rec.release();
                   rec = null;
               }
            }
        }

        return false;
    }

    /**
     * Returns the cached result when one exists. On the first call it marks work as started and
     * hands the copy-and-reverse work to ThreadUtils.runLater. Until that work finishes, callers
     * get "", so they call again to pick up the name. A failed run leaves "" in place, and since
     * that is non-null the work is never scheduled again.
     */
    public String reverseAudio(final String AudioFragmentDirectory, final String AudioDirectory, boolean multiThreadEnabled) {
        if (ReverseAudioPath != null) {
            return ReverseAudioPath;
        }
        if (AudioPath == null) {
            return null;
        }
        // Set before scheduling, so a second call made while the work runs returns early instead
        // of starting another run.
        ReverseAudioPath = "";
        ThreadUtils.runLater(new Runnable() {
                                 @Override
                                 public void run() {
                                     // wav录音先复制到输出目录
                                     if (RecordPiece.DefaultRecordAudioExt.equals("wav")) {
                                         // The copy is skipped when source and target are the same
                                         // file path.
                                         if (!(AudioFragmentDirectory + AudioPath).equals(AudioDirectory + Uid + ".wav")) {
                                             StorageUtils.copy(AudioFragmentDirectory + AudioPath, AudioDirectory + Uid + ".wav");
                                         }
                                     }
                                     SVFFMpegManager svFFMpegManager = SVFFMpegManager.getInstance();
                                     int isSuc = svFFMpegManager.reverseAudio(AudioDirectory + Uid + ".wav", AudioDirectory + Uid + ".rev.wav", "80");
                                     // Any nonzero result counts as failure and leaves
                                     // ReverseAudioPath at "".
                                     if (isSuc != 0) {
                                         LogUtils.e(TAG, "wave reverse failed");
                                         return;
                                     }
                                     // For non-wav recordings, the reversed WAV is re-encoded with
                                     // aac to the recording extension; with "mp4" and Uid 5 that
                                     // is "5.rev.mp4".
                                     if (!RecordPiece.DefaultRecordAudioExt.equals("wav") ) {
                                         SVFFMpegManager spFFMpegManager =SVFFMpegManager.getInstance();
                                         isSuc = spFFMpegManager.aac(AudioDirectory + Uid + ".rev.wav", AudioDirectory + Uid + ".rev." + RecordPiece.DefaultRecordAudioExt);
                                     }
                                     if (isSuc != 0) {
                                         LogUtils.e(TAG, "wave reverse failed");
                                         return;
                                     }
                                     // The name is relative to AudioDirectory; Uid 5 with wav
                                     // gives "5.rev.wav".
                                     ReverseAudioPath = Uid + ".rev." + RecordPiece.DefaultRecordAudioExt;
                                     LogUtils.d(TAG, "wave reverse complete! " + ReverseAudioPath);
                                 }
                             }

                , multiThreadEnabled ? ThreadUtils.DummyThread : 0L, null);

    return ReverseAudioPath;
}

    public Long getDuration() {
        // Zero stays 0 and any negative value becomes 1: -3 reads as 1.
        return Duration == 0L ? 0L : Math.max(Duration, 1L);
    }

    @Override
    public String toString() {
        // Writes one line. Uid 5, frames 10 and 11, audio, 1200 ms, filter 2 and speed 1 give
        // "5@;v:10,11,#;a:5,#;t:1200,#;f:2,#;rs:1,#". Audio is written as the uid alone, and
        // ReverseAudioPath is not written.
        StringBuilder ret = new StringBuilder();

        //transfer:v:1,#;a:audio ,#;t:total time,#;f:filter_name,#;

        //header
        ret.append(Uid + "@");

        //v
        ret.append(";v:");
        for (int v : Frames) {
            ret.append(v + ",");
        }
        ret.append("#");

        //a
        if (AudioPath != null) {
            ret.append(";a:" + Uid + ",#");
        }

        //t
        ret.append(";t:" + Duration + ",#");

        //f
        ret.append(";f:" + FilterID + ",#");

        //rs
        ret.append(";rs:" + RecordSpeed + ",#");

        return ret.toString();
    }

    /**
     * Splits on each ":", "," or ";" character and tracks the current key; "#" ends that key's
     * values. For example, "5@;v:10,11,#;t:1200,#" splits into "", "v", "10", "11", "#", "t",
     * "1200", "#". Empty slices are skipped, 10 and 11 become frames, and 1200 becomes the
     * duration. Unknown keys and their values are ignored. A non-numeric uid or value throws
     * NumberFormatException.
     */
    public static RecordPiece fromString(String str, String AudioDirectory) {
        int midUid = str.indexOf("@");
        if (midUid < 0) {
            return null;
        }
        int Uid = Integer.parseInt(str.substring(0, midUid));
        str = str.substring(str.indexOf("@") + 1);

        RecordPiece ret = new RecordPiece(Uid, AudioDirectory);
        String[] slices = str.split("[:,;]");
        ret.Frames = new ArrayList<Integer>();
        String last = null;
        for (String slice : slices) {
            if (slice.equals("")) {
                continue;
            }
            if (last != null) {
                if (slice.equals("#")) {
                    last = null;
                    continue;
                }
                if (last.equals("v")) {
                    ret.Frames.add(Integer.parseInt(slice));
                } else if (last.equals("a")) {
                    // The file name is rebuilt from the current DefaultRecordAudioExt, not the
                    // extension used when the line was written.
                    ret.AudioPath = slice + "." + RecordPiece.DefaultRecordAudioExt;
                } else if (last.equals("t")) {
                    ret.Duration = Long.parseLong(slice);
                } else if (last.equals("f")) {
                    ret.FilterID = Integer.parseInt(slice);
                } else if (last.equals("rs")) {
                    ret.RecordSpeed = Integer.parseInt(slice);
                }
                continue;
            }

            if (slice.equals("v") || slice.equals("a") || slice.equals("t") || slice.equals("f") || slice.equals("rs")) {
                last = slice;
            }
        }

        return ret;
    }

    /**
     * Pieces with zero duration or marked abandoned are skipped. The newline depends only on
     * whether more pieces follow, so a skipped last piece leaves the output ending in "\n".
     */
    public static String piecesToString(List<RecordPiece> pieces) {
        StringBuilder sb = new StringBuilder();
        Iterator<RecordPiece> iter = pieces.iterator();
        while (iter.hasNext()) {
            RecordPiece rec = iter.next();
            if (rec.Duration == 0 || rec.Abandon) {
                continue;
            }

            sb.append(rec.toString());

            if (iter.hasNext()) {
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Abandoned pieces are excluded; empty ones add 0.
     */
    public static int piecesCountFrames(List<RecordPiece> pieces) {
        int cnt = 0;
        for (RecordPiece rec : pieces) {
            if (rec.Abandon) {
                continue;
            }
            cnt += rec.Frames.size();
        }
        return cnt;
    }

    /**
     * Counts abandoned pieces too, and uses getDuration, so a negative duration adds 1.
     */
    public static long piecesCalcDuration(List<RecordPiece> pieces) {
        long total = 0;
        for (RecordPiece rec : pieces) {
            total += rec.getDuration();
        }
        return total;
    }

    /**
     * Returns the first frame number of the first non-empty piece, abandoned or not, as a string;
     * null when every piece is empty.
     */
    public static String chooseCoverID(List<RecordPiece> pieces) {
        for (RecordPiece rec : pieces) {
            if (rec.Frames.size() > 0)
                return rec.Frames.get(0) + "";
        }
        return null;
    }
}
