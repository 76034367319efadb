/*
 * Previews a short video by decoding numbered frame images from a cache directory and drawing them
 * through a GPU filter view. Separate worker threads stream WAV voice and filter background music
 * into two AudioTracks, and the music is timed against the video loop. Buttons toggle reversed
 * playback, mute, music and a set of filter packages; each toggle stops the workers and restarts
 * playback. Next-step either encodes every frame plus a tail of blur frames into an MP4 inside
 * this fragment (chat source) or queues a product task and renders only a cover image (feed
 * source). Workers share plain fields such as isPaused, isFinished, backward and the loop-restart
 * flags, and stop looping once their thread field no longer refers to them.
 */
package com.obvadex.renren.android.shortvideo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.shortvideo.ModInterface;
import com.obvadex.renren.android.shortvideo.entity.CutVideoEntity;
import com.obvadex.renren.android.shortvideo.entity.ShortVideoMediaManager;
import com.obvadex.renren.android.shortvideo.model.PreviewViewModel;
import com.obvadex.renren.android.shortvideo.model.RecordPiece;
import com.obvadex.renren.android.shortvideo.product.VideoProductManager;
import com.obvadex.renren.android.shortvideo.util.DialogManager;
import com.obvadex.renren.android.shortvideo.util.LogUtils;
import com.obvadex.renren.android.shortvideo.util.PreviewUtils;
import com.obvadex.renren.android.shortvideo.util.StorageUtils;
import com.obvadex.renren.android.shortvideo.util.ThreadUtils;
import com.obvadex.renren.android.shortvideo.utils.GetPicFromFFmpegUtils;
import com.obvadex.renren.android.shortvideo.utils.SVFFMpegManager;
import com.obvadex.renren.android.shortvideo.utils.VideoSynthesis;
import com.obvadex.renren.android.video.utils.FilterPackageMusicName;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageFilterGroupNewBlend;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageNew;
import com.meltavex.filter.gpuimage.GPUImageView;
import com.meltavex.filter.gpuimage.filter.ShortVideoFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PreviewBaseView extends Fragment implements View.OnClickListener, ModInterface.Trigger {
    private static final String TAG = PreviewBaseView.class.getSimpleName();
    /**
     * Supplies layout and view ids, strings, frame data and the outgoing trigger. It must be
     * attached through addModel before onCreateView runs, because initUI reads from it at once.
     */
    private PreviewViewModel model;
    private View btnBack;
    private View btnNextStep;
    /**
     * Filter package buttons. onClick marks the chosen one selected and clears the other six, so
     * the row mirrors filterType.
     */
    private View packageNormalBtn;
    private View packageBlackAndWBtn;
    private View packageBrightSunBtn;
    private View packageFilmBtn;
    private View packageLomoBtn;
    private View packageOldDaysBtn;
    private View packageSmearBtn;
    private ViewGroup frameLayout;
    private View mBtnNoAudio;
    private View mBtnMusic;
    private View mBtnPlay;
    private View btnBackward;
    Iterator<int[]> playingIterator;
    /**
     * Frame order built by PreviewUtils.buildSequence from the recorded pieces. play() starts
     * nothing while it is null or empty, and togglePause treats null as "nothing played yet".
     */
    LinkedList<int[]> playingSequence;
    Iterator<int[]> filterIterator;
    LinkedList<int[]> filterSequence;
    /**
     * Recorded pieces from model.getFramesData; frame counts and durations come from the
     * RecordPiece helpers. It is not assigned on the cut-video path.
     */
    List<RecordPiece> pieces;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Workers
     * use it to post trigger calls and dialog updates back to that thread.
     */
    Handler ui = new Handler();
    /**
     * Thread handles returned by ThreadUtils.runLater. stop() interrupts and nulls them, and each
     * worker compares itself with its field to notice it has been replaced.
     */
    Thread playVideoThread;
    Thread playVoiceThread;
    Thread playMusicThread;
    /**
     * Index into PreviewUtils.SequenceMode.values(). initUI pairs 0 with ASC sequences and forward
     * audio, and 1 with DESC sequences and reversed audio; backWardClick cycles it modulo the
     * number of modes.
     */
    int currentPreviewMode = 0;
    /**
     * Set and cleared by pause and togglePause, and reset to false by stop and play. Workers sleep
     * in 200 ms steps while it is set.
     */
    private boolean isPaused = false;
    /**
     * File names of the per-piece WAVs, relative to inputDirectory, in the order they should
     * sound. In reversed mode the list runs from the last piece to the first and uses each piece's
     * reversed file.
     */
    LinkedList<String> audios;
    GPUImageView mGPUImageView;
    /**
     * Filter on the preview view. Group-blend filters own bitmaps, so every replacement or
     * teardown recycles them before dropping the reference.
     */
    private GPUImageFilterNew mFilter;
    /**
     * Gaussian blur whose strength is stepped from 1/blurNum up to 1 while the blur tail frames
     * are written.
     */
    private GPUImageFilterNew mBlurFilter;
    /**
     * Offscreen renderer. It produces the blur tail frames and applies the chosen filter to frames
     * during encoding, separately from the on-screen view.
     */
    private GPUImageNew mGPUImage;
    FilterType mFilterType;
    private AudioTrack mVoiceAudioTrack = null;
    /**
     * Shared read buffer for the voice thread, allocated once at mMinBufSize bytes and reused for
     * every chunk.
     */
    private byte [] mVoiceAudioData = null;
    private AudioTrack mMusicAudioTrack = null;
    private byte [] mMusicAudioData = null;
    /**
     * Twice the platform minimum for 44.1 kHz stereo 16-bit output. It sizes both AudioTracks and
     * the chunk each read pulls from a WAV file.
     */
    private int mMinBufSize = 0;
    /**
     * Directory under the model's inputDirectory, ending in cache/, that holds frames, blur frames
     * and WAVs. outputDirectory ends in gen/ and receives generated files.
     */
    private String inputDirectory;
    private String outputDirectory;
    private File mVoiceAudioFile;
    private File mMusicAudioFile;
    /**
     * Raised by the video thread each time it starts a loop pass. The voice and music threads wait
     * for it, consume it, and restart their audio from the beginning, which keeps the audio
     * aligned with each video loop.
     */
    private boolean bLoopFreshVoice;
    private boolean bLoopFreshMusic;
    public boolean hasFiltered = false;
    /**
     * Ends every worker loop when set. onPause and both next-step handlers set it, and onResume
     * clears it.
     */
    private boolean isFinished = false;
    private String coverPath = null;
    /**
     * The watermark view and bitmap. StampWatermask draws the bitmap scaled into a centred 170 by
     * 120 rectangle.
     */
    private ImageView mWatermaskView = null;
    private Bitmap mWatermaskBmp = null;
    private final int mWatermaskWidth = 170;
    private final int mWatermaskHeight = 120;
    /**
     * 0 while a real frame is shown and 1 while a blur tail frame is shown. The value is posted to
     * the trigger with code 16777224.
     */
    private float fProgress = 0;
    private String user_name = null;
    private int short_video_logo;
    private String watermask_pic_file = null;
    /**
     * Selects CutVideoEntity frame counts, timing and the single whole-clip WAVs instead of the
     * recorded pieces.
     */
    private boolean fromCutVideo = false;
    /**
     * The user's reverse toggle. It chooses the frame file names and is restored from, and saved
     * to, the state bundle.
     */
    private boolean backward = false;
    /**
     * Mute flag. When it is set no voice thread is started, and initUI forces it on when the cut
     * voice file is missing.
     */
    private boolean isNoAudio = false;
    /**
     * True while a non-normal filter is chosen. Together with isMusic it decides whether the music
     * thread runs.
     */
    private boolean isFilterPackage = false;
    private boolean isMusic = true;
    /**
     * Set while switchFilterTo works in the background, so filter buttons are ignored until the
     * switch finishes.
     */
    private boolean isFilterUsing = false;
    private boolean isStop = false;
    /**
     * Set in onPause and cleared in onResume. The encode loops break on it and then skip the final
     * muxing step.
     */
    private boolean isExit = false;
    private String playAudioPath = null;
    private String playCutAudioPath = null;
    private String playCutRevAudioPath = null;
    /**
     * Background music for the chosen filter package. Next step clears it when music is switched
     * off, so no music path is passed on.
     */
    private String backmusicPath = null;
    private String backmusicName = "";
    MediaPlayer audioPlayer;
    private String audioPath;
    private String saveVideoPath = "";

    AlertDialog dialogWaitingSaving;
    ProgressBar dialogProgress;

    /**
     * True while the first reverse preparation runs on a background thread. onClick ignores the
     * reverse button during that time.
     */
    private AtomicBoolean isBackWardClicked = new AtomicBoolean(false);
    /**
     * Set once reversed assets have been prepared, or when the preview starts reversed. Later
     * reverse toggles then skip the preparation dialog.
     */
    private boolean isBackwardUsed = false;
    public static final int SELECTE_VIDEO_FROM_CHAT = 0x00000001;
    public static final int SELECTE_VIDEO_FROM_FEED = 0x00000002;
    private int mShortVideoFrom;
    VideoProductManager mVPManager;
    /**
     * Id returned by addProductTask on the feed path and reported in the result bundle. It keeps
     * its default of 0 on the chat path.
     */
    private long taskID;
    /**
     * Codes stored in filterType and saved under "filter_type". initUI maps them back to
     * FilterType values when restoring state.
     */
    private final int FILTER_NORMAL = 0x00000001;
    private final int FILTER_BALACKANDWHITE = 0x00000002;
    private final int FILTER_BRITESUN = 0x00000003;
    private final int FILTER_FILM = 0x00000004;
    private final int FILTER_LOMO = 0x00000005;
    private final int FILTER_OLDDAYS = 0x0000006;
    private final int FILTER_SMEAR = 0x0000007;
    private int filterType = FILTER_NORMAL;

    private int mFps = 0;
    /**
     * Count of frames passed through codecSynthesis since the last reset. Encode progress is
     * derived from it.
     */
    private int mEncPos = 0;
    /**
     * -1 when the model's current_mode is 1. Otherwise 0 for a landscape or square source and 1
     * for a portrait source; it is passed with mBorderOffset to every filter built here.
     */
    private int mVer = -1;
    /**
     * Half the relative difference between the long and short sides of the source. For example,
     * 640 by 480 gives (640 - 480) / 640 / 2 = 0.125.
     */
    private float mBorderOffset = 0;
    /**
     * Number of blur tail frames shown or encoded after the last real frame, both in preview and
     * in output.
     */
    private final int blurNum = 25;

    int music = -1;
    boolean bTailVoice = false;
    /**
     * Cleared under its own lock in onPause.
     */
    final HashMap<Integer, Bitmap> bitmaps = new HashMap<>();

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them. The
     * model is attached afterwards through addModel.
     */
    public PreviewBaseView() {
    }

    /**
     * Stores the model and registers this fragment as the model's callback, so the model can reach
     * invoke. Returns this so the call can be chained where the fragment is added.
     */
    public Fragment addModel(PreviewViewModel model) {
        this.model = model;
        this.model.registCallback(this);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is looked up from the model by name rather than from generated resource
        // constants.
        View rootView = inflater.inflate(model.getInt("shortvideo_fragment_preview"), container, false);
        if (rootView == null) {
            return null;
        }
        initUI(rootView);
        return rootView;
    }

    /**
     * 初始化UI
     *
     * @param view
     */
    private void initUI(View view) {
        // The dialog theme is set globally before any dialog is built in this fragment.
        DialogManager.theme = model.getInt("dialog_theme");
        // Hands the root view to the trigger with code 16777223 before any child views are looked
        // up.
        model.invokeTrigger(16777223, view, null);

        btnBack = view.findViewById(model.getInt("btnBack"));
        btnNextStep = view.findViewById(model.getInt("btnNextStep"));
        frameLayout = (ViewGroup) view.findViewById(model.getInt("frameLayout"));
        packageNormalBtn = view.findViewById(model.getInt("packageNormalBtn"));
        packageBlackAndWBtn = view.findViewById(model.getInt("packageBlackAndWBtn"));
        packageBrightSunBtn = view.findViewById(model.getInt("packageBrightSunBtn"));
        packageFilmBtn = view.findViewById(model.getInt("packageFilmBtn"));
        packageLomoBtn = view.findViewById(model.getInt("packageLomoBtn"));
        packageOldDaysBtn = view.findViewById(model.getInt("packageOldDaysBtn"));
        packageSmearBtn = view.findViewById(model.getInt("packageSmearBtn"));
        btnBackward = view.findViewById(model.getInt("btnBackward"));
        btnBackward.setOnClickListener(this);

        mBtnNoAudio = view.findViewById(model.getInt("btn_no_audio"));
        mBtnNoAudio.setOnClickListener(this);
        // Mirrors the mute flag's default here; a restored state or a missing cut voice file may
        // change it below.
        mBtnNoAudio.setSelected(isNoAudio);

        mBtnMusic = view.findViewById(model.getInt("btn_music"));
        mBtnMusic.setOnClickListener(this);

        mBtnPlay = view.findViewById(model.getInt("btn_play"));
        mBtnPlay.setOnClickListener(this);


        packageNormalBtn.setOnClickListener(this);
        packageBlackAndWBtn.setOnClickListener(this);
        packageBrightSunBtn.setOnClickListener(this);
        packageFilmBtn.setOnClickListener(this);
        packageLomoBtn.setOnClickListener(this);
        packageOldDaysBtn.setOnClickListener(this);
        packageSmearBtn.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnNextStep.setOnClickListener(this);
        frameLayout.setOnClickListener(this);

        // saveVideoPath stays "" unless the model names a copy target. Next step derives the cover
        // path from its parent directory.
        if (model.getMp4CopyTo() != null) {
            saveVideoPath = model.getMp4CopyTo();
        }
        // A value of 0 means feed; any other value means chat.
        int from = model.getInt("select_video_from");
        if (from == 0) {
            mShortVideoFrom = SELECTE_VIDEO_FROM_FEED;
        } else {
            mShortVideoFrom = SELECTE_VIDEO_FROM_CHAT;
        }
        try {
            // Both working directories hang off the model's inputDirectory string.
            inputDirectory = model.getString("inputDirectory") + "cache" + File.separator;
            outputDirectory = model.getString("inputDirectory") + "gen" + File.separator;
        } catch (Exception e) {
            LogUtils.e(TAG, "获取工作目录遇到错误", e);
            e.printStackTrace();
        }
        // The cut-video path plays one whole-clip WAV, forward or reversed, instead of per-piece
        // files.
        playCutAudioPath = inputDirectory + "0.wav";
        playCutRevAudioPath = inputDirectory + "0.rev.wav";

        // If 0.wav is absent, the mute button is disabled and audio is forced off, so no voice
        // thread is started.
        boolean bnow = new File(inputDirectory + "0.wav").exists();
        if (!bnow) {
            mBtnNoAudio.setEnabled(false);
            isNoAudio = true;
        }
        // Mode 1 leaves mVer at -1 with no border offset. Otherwise the orientation comes from the
        // large frame size; for example, 480 wide by 640 high gives mVer 1 and an offset of (640 -
        // 480) / 640 / 2 = 0.125. A zero side leaves the offset at 0.
        int preViewType = model.getInt("current_mode");
        if (preViewType == 1) {
            mVer = -1;
        } else {
            float w = GetPicFromFFmpegUtils.getInstances().bigWidth, h = GetPicFromFFmpegUtils.getInstances().bigHeight;
            if (w >= h) {
                mVer = 0;
                if (w != 0 && h != 0) {
                    mBorderOffset = (w - h) / w / 2;
                }
            } else {
                mVer = 1;
                if (w != 0 && h != 0) {
                    mBorderOffset = (h - w) / h / 2;
                }
            }
        }
        mGPUImageView = (GPUImageView) view.findViewById(model.getInt("backSurfaceView"));
        mWatermaskView = (ImageView) view.findViewById(model.getInt("imageView"));
        // Defaults to no filter unless a saved state below chooses one.
        mFilterType = FilterType.NORMAL;
        // The music button stays disabled until a non-normal filter is active, because only filter
        // packages carry background music.
        mBtnMusic.setEnabled(false);
        // Saved toggles from an earlier visit. The keys match the bundle that invoke builds for
        // code 50331650.
        Bundle bundle = model.getBundle("middle_state");
        if(bundle != null){
            isNoAudio = bundle.getBoolean("mute");
            mBtnNoAudio.setSelected(isNoAudio);
            isMusic = bundle.getBoolean("music");
            backward = bundle.getBoolean("backward");
            btnBackward.setSelected(backward);
            filterType = bundle.getInt("filter_type");
            if(filterType == FILTER_NORMAL){
                mBtnMusic.setSelected(false);
                mBtnMusic.setEnabled(false);
            }else{
                mBtnMusic.setSelected(isMusic);
                mBtnMusic.setEnabled(true);
            }
            backmusicPath = bundle.getString("backmusicpath");
            audioPath = bundle.getString("audioPath");
            Log.d("Xyz_Publisher", "PreviewBaseView initUI middle_state != null" + "\n" +
                            "isNoAudio = " + isNoAudio + " isMusic = " + isMusic + " backward = " + backward + " filterType = " + filterType);
            // Maps the saved code back to a FilterType and selects its button. An unknown code
            // leaves the filter NORMAL with no button selected.
            switch (filterType) {
                case FILTER_NORMAL:
                    mFilterType = FilterType.NORMAL;
                    packageNormalBtn.setSelected(true);
                    break;
                case FILTER_BALACKANDWHITE:
                    mFilterType = FilterType.BLACKWHITE_VIDEO;
                    packageBlackAndWBtn.setSelected(true);
                    break;
                case FILTER_BRITESUN:
                    mFilterType = FilterType.SUNNY_VIDEO;
                    packageBrightSunBtn.setSelected(true);
                    break;
                case FILTER_FILM:
                    mFilterType = FilterType.FILM_VIDEO;
                    packageFilmBtn.setSelected(true);
                    break;
                case FILTER_LOMO:
                    mFilterType = FilterType.LOMO_VIDEO;
                    packageLomoBtn.setSelected(true);
                    break;
                case FILTER_OLDDAYS:
                    mFilterType = FilterType.PAST_VIDEO;
                    packageOldDaysBtn.setSelected(true);
                    break;
                case FILTER_SMEAR:
                    mFilterType = FilterType.SMEAR_VIDEO;
                    packageSmearBtn.setSelected(true);
                    break;
            }
            // A restored package filter re-enables music playback and recomputes the music path
            // from the filter's music name, replacing any path read from the bundle.
            if (mFilterType != FilterType.NORMAL) {
                isFilterPackage = true;
                playAudioPath = outputDirectory + "mixout.wav";
                backmusicName = FilterPackageMusicName.getMusicName(mFilterType);
                backmusicPath = ShortVideoMediaManager.getNewVideoPath(backmusicName);
            }
        }else{
            packageNormalBtn.setSelected(true);
            packageBlackAndWBtn.setSelected(false);
            packageBrightSunBtn.setSelected(false);
            packageFilmBtn.setSelected(false);
            packageLomoBtn.setSelected(false);
            packageOldDaysBtn.setSelected(false);
            packageSmearBtn.setSelected(false);
        }
        // The preview filter takes the orientation values computed above. The blur filter is built
        // for 480 by 480 frames and attached to the offscreen renderer.
        mFilter = ShortVideoFilter.getGPTFilter(mFilterType, false, mVer, mBorderOffset, RenrenApplication.getContext());
        mGPUImageView.setFilter(mFilter);
        mBlurFilter = ShortVideoFilter.getGaussianBlurFilter(480, 480, 16, 0.0f);
        mGPUImage = new GPUImageNew(RenrenApplication.getContext());
        mGPUImage.setBlurFilter(mBlurFilter);

        Log.d(TAG, "middle_state==" + bundle + "  inner_from == " + model.getString("inner_from"));
        // The same doubled size is used for both AudioTracks and for every chunk read from a WAV
        // file.
        mMinBufSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT) * 2;

        Log.d("Xyz_Publisher", "PreviewBaseView initUI inner_from = " + model.getString("inner_from"));
        // A source of "cutvideo" plays the whole clip from CutVideoEntity. Starting reversed marks
        // the reversed assets as already available.
        if ("cutvideo".equals(model.getString("inner_from"))) {
            fromCutVideo = true;
            if (backward == false) {
                currentPreviewMode = 0;
                playAudioPath = playCutAudioPath;
            }
            else {
                currentPreviewMode = 1;
                playAudioPath = playCutRevAudioPath;
                isBackwardUsed = true;
            }
            playFromCutVideo();
        } else {
            fromCutVideo = false;
            // Pieces path: ASC builds forward order and DESC builds reversed order. isBackwardUsed
            // is set when starting reversed so a later toggle does not rebuild the reversed
            // assets.
            pieces = model.getFramesData(model.getString("inputDirectory"));
            if (backward == false) {
                currentPreviewMode = 0;
                playingSequence = PreviewUtils.buildSequence(pieces, PreviewUtils.SequenceMode.ASC);
            } else {
                currentPreviewMode = 1;
                playingSequence = PreviewUtils.buildSequence(pieces, PreviewUtils.SequenceMode.DESC);
                isBackwardUsed = true;
            }
            // The list is created only once and kept if it already exists.
            if (audios == null) {
                audios = new LinkedList<String>();
            }
            if (currentPreviewMode == 0) {
                for (int i = 0; i < pieces.size(); i++) {
                    RecordPiece piece = pieces.get(i);
                    String audio = piece.AudioPath;
                    audios.add(audio);
                }
            } else {
                // Reversed order walks the pieces from last to first and assigns each one a
                // reversed file named from its Uid. For example, pieces A, B and C give C.rev.wav,
                // B.rev.wav, A.rev.wav.
                for (int i = pieces.size() - 1; i >= 0; i--) {
                    RecordPiece piece = pieces.get(i);
                    piece.ReverseAudioPath = piece.Uid + ".rev.wav";
                    String audio = piece.ReverseAudioPath;
                    audios.add(audio);
                }
            }
            play();
        }
        // Inputs for the watermark: the user name for the caption and the logo resource id.
        user_name = model.getString("user_name");
        short_video_logo = model.getInt("short_video_logo");
        watermask_pic_file = model.getString("watermask_pic_path") ;
        // The watermark PNG is generated only when its file is missing, then decoded at full size
        // for preview and stamping.
        if (!(new File(watermask_pic_file).exists())) {
            doGenerateWatermark();
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        mWatermaskBmp = BitmapFactory.decodeFile(watermask_pic_file, opts);
        if (mWatermaskBmp != null) {
            mWatermaskView.setImageBitmap(mWatermaskBmp);
        }

        // The product manager singleton receives the watermark path for feed-side synthesis.
        mVPManager = VideoProductManager.getInstance();
        mVPManager.setVideoProductParam(watermask_pic_file);

        // Resets progress and posts the initial value to the trigger from the UI thread.
        fProgress = 0;
        ui.post(new Runnable() {
            @Override
            public void run() {

                model.invokeTrigger(16777224, null, String.valueOf(fProgress));
            }

        });

    }

    /**
     * 反转按钮的点击事件
     */
    private void backWardClick() {
        // With two sequence modes the index alternates 0, 1, 0. The matching enum value drives
        // both the rebuilt sequence and the audio order below.
        currentPreviewMode = (currentPreviewMode + 1) % PreviewUtils.SequenceMode
                .values().length;
        final PreviewUtils.SequenceMode currentMode = PreviewUtils.SequenceMode
                .values()[currentPreviewMode];
        // Playback threads are stopped before the sequence and audio list are replaced, so the old
        // workers exit instead of reading new state halfway through.
        stop();

        // The cut-video path has no pieces, so only the pieces path rebuilds a frame sequence.
        if (!fromCutVideo) {
            playingSequence = PreviewUtils.buildSequence(pieces, currentMode);
        }
        // The first switch into reversed mode prepares assets on a background thread behind a
        // progress dialog. That work reverses each piece's audio, rebuilds the audio list and
        // writes the descending blur frames, then restarts playback. isBackWardClicked blocks
        // further reverse clicks while it runs.
        if (currentPreviewMode == 1 && !isBackwardUsed) {
            isBackWardClicked.set(true);
            DialogManager.buildDialog(getActivity(), ui, 100, false);
            DialogManager.setTitle("正在反转处理...", ui);
            ThreadUtils.runLater(
                    new Runnable() {
                        @Override
                        public void run() {
                            if(!fromCutVideo) {
                                for (RecordPiece piece : pieces) {
                                    // Calls reverseAudio on every piece, passing inputDirectory
                                    // twice and true.
                                    piece.reverseAudio(inputDirectory, inputDirectory, true);

                                }
                                // The audio list is rebuilt in reversed piece order so the voice
                                // thread plays last piece first.
                                audios.clear();
                                for (int i = pieces.size() - 1; i >= 0; i--) {
                                    RecordPiece piece = pieces.get(i);
                                    String audio = piece.ReverseAudioPath;
                                    audios.add(audio);
                                }
                                generatePlayBlurFrame();
                            }else {
                                generatePlayCutBlurFrame();
                            }
                            DialogManager.dismissAllDialog(ui);
                            if (fromCutVideo) {
                                playFromCutVideo();
                            } else {
                                play();
                            }
                            isBackWardClicked.set(false);
                        }
                    }, 0, null);
            // Set right after the background job is scheduled, so later toggles take the quick
            // branch below.
            isBackwardUsed = true;
        } else {

            // Reversed assets already exist, so the matching audio list is rebuilt and playback
            // restarts immediately.
            if (fromCutVideo) {
                playFromCutVideo();
            } else {
                audios.clear();
                if (currentPreviewMode == 0) {
                    for (int i = 0; i < pieces.size(); i++) {
                        RecordPiece piece = pieces.get(i);
                        String audio = piece.AudioPath;
                        audios.add(audio);
                    }
                } else {
                    for (int i = pieces.size() - 1; i >= 0; i--) {
                        RecordPiece piece = pieces.get(i);
                        String audio = piece.ReverseAudioPath;
                        audios.add(audio);
                    }
                }
                play();
            }
        }
    }
    /**
     * 保存生成的模糊帧集。
     */
    private void generatePlayBlurFrame() {
        // Decodes frame 0.jps once and writes blurNum blurred copies named 0.desc.blur.jps upward.
        // Copy i has strength (i + 1) / blurNum, so i = 0 gives 0.04 and i = 24 gives 1.0.
        // Reversed playback reads these after frame 0: counter -1 shows 0.desc.blur.jps and
        // counter -25 shows 24.desc.blur.jps.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        Bitmap playBmp;
        playBmp= BitmapFactory.decodeFile(inputDirectory + "0.jps", opts);
        for (int i = 0; i < blurNum; i++) {
            String descPath = inputDirectory + i + ".desc.blur.jps";
            // The updated filter is stored back so the next getBlurBitmap call uses the new
            // strength.
            mBlurFilter = ShortVideoFilter.setGaussianBlurFilter(mBlurFilter, (i + 1) * 1.0f / blurNum);
            mGPUImage.getBlurBitmap(playBmp, descPath);
            // Dialog progress runs (i + 1) * 100 / 25, giving 4, 8, up to 100.
            DialogManager.setProgress((i + 1) * 100/blurNum,ui);
        }
    }

    /**
     * 保存生成的模糊帧集。
     */
    private void generatePlayCutBlurFrame() {
        // Same output as generatePlayBlurFrame, used on the cut-video path; file 0.jps is the
        // first cut frame here too.
        CutVideoEntity.getInstance().getCutVideoFpsAll();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        Bitmap playBmp;
        playBmp= BitmapFactory.decodeFile(inputDirectory + "0.jps", opts);
        for (int i = 0; i < blurNum; i++) {
            String descPath = inputDirectory + i + ".desc.blur.jps";
            mBlurFilter = ShortVideoFilter.setGaussianBlurFilter(mBlurFilter, (i + 1) * 1.0f / blurNum);
            mGPUImage.getBlurBitmap(playBmp, descPath);
            DialogManager.setProgress((i+1) * 100/blurNum,ui);
        }
    }

    /**
     * 初始化弹框
     * @param title
     */
    private void dialog(String title){
        // Builds a vertical layout with a spinner above a centred 16 sp text view and hands it to
        // DialogManager. The title is then set through DialogManager on the UI handler.
        TextView textView =new TextView(getActivity());
        ProgressBar progressBar=new ProgressBar(getActivity());
        LinearLayout layout=new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);

        layout.addView(progressBar);
        layout.addView(textView);
        DialogManager.buildDialog(getActivity(), ui, layout,false);
        DialogManager.setTitle(title, ui);
    }
    /**
     * 保存点击
     */
    private void nextStepClickFromCutVideo(){
        // Playback is fully shut down first: finished flags end the workers, the AudioTracks are
        // released and the thread handles are interrupted before encoding begins.
        isStop = true;
        isFinished = true;
        releaseVoiceAudioTrack();
        releaseMusicAudioTrack();
        stop();
        // On the chat path one waiting dialog is built and shown, and DialogManager's shared
        // dialog and progress bar are reused for updates. The null check stops a second click from
        // creating another dialog.
        if(mShortVideoFrom == SELECTE_VIDEO_FROM_CHAT && dialogWaitingSaving ==null){
            AlertDialog.Builder dialogBuilder = DialogManager.buildDialogNotShow(safelyGetActivity(), ui, 100, false);
            dialogProgress = DialogManager.dialogProgress;
            dialogWaitingSaving = dialogBuilder.create();
            DialogManager.dialog = dialogWaitingSaving;
            dialogWaitingSaving.show();
        }
        // With music switched off, no background music path is passed to synthesis.
        if (isMusic == false) {
            backmusicPath = null;
        }
        mFps = CutVideoEntity.getInstance().getCutVideoFps();
        // The cover image is named by the current time in milliseconds and placed beside the save
        // path. For example, /a/b/out.mp4 gives /a/b/<millis>.jps.
        coverPath = saveVideoPath.substring(0, saveVideoPath.lastIndexOf("/")) + "/" + System.currentTimeMillis() + ".jps";
        final String outputMp4 = inputDirectory + "tmp.mp4";
        int totalCount = CutVideoEntity.getInstance().getCutVideoFpsAll();

        /**
         * 如果是分享到聊天，则直接在此活动中合并，否则直接到视频视频合成活动中合成
         */
        if(mShortVideoFrom == SELECTE_VIDEO_FROM_FEED)
        {
            // Feed path: the whole synthesis is queued as a product task with the current toggles,
            // frame count and clip time. The returned id is reported in the result bundle.
            taskID = mVPManager.addProductTask(true, mFilterType, inputDirectory, outputDirectory, pieces, currentPreviewMode,
                            coverPath, backward, isNoAudio, isMusic, audioPath, backmusicPath, saveVideoPath, mVer, mBorderOffset
                            , blurNum, totalCount, CutVideoEntity.getInstance().getCutVideoTime(), totalCount * 1000
                            ,1000000);
        }
        else
        {
            ThreadUtils.uiUpdate(ui, dialogWaitingSaving, "正在合成视频...");
        }
        final VideoSynthesis mVideoSynthesis = new VideoSynthesis();
        // The heavy work runs on a worker after a 500 ms delay, so the dialog can appear first.
        ThreadUtils.runLater(new Runnable() {
            @Override
            public void run() {
                if (mShortVideoFrom == SELECTE_VIDEO_FROM_CHAT){
                    // Gives this worker thread a Looper, which Android requires before a Handler
                    // can be created on that thread.
                    Looper.prepare();
                    // Encoding starts at frame 0 going forward, or at the last frame going
                    // backward.
                    int counter = startPosition();
                    mEncPos = 0;
                    // One reusable pixel buffer, sized for a 480 by 480 frame to match the encoder
                    // size passed below.
                    int[] pixels = new int[480 * 480];
                    if (mFilterType != FilterType.NORMAL)
                        initFilterSynthesis();
                    int size = CutVideoEntity.getInstance().getCutVideoFpsAll();
                    final String outputMp4 = inputDirectory + "tmp.mp4";
                    SVFFMpegManager mSVFFPManager =SVFFMpegManager.getInstance();
                    // A non-zero result from startRecordMp4 ends the job here.
                    int b = mSVFFPManager.startRecordMp4(outputMp4, 480, 480, CutVideoEntity.getInstance().getCutVideoTime(), size * 1000, 450000);
                    if (b != 0) {
                        return;
                    }
                    boolean backwardHandled = false;
                    // Encodes size + blurNum frames. Going forward, counters 0 to size - 1 read
                    // i.jps and counters size to size + 24 read (counter - size).asc.blur.jps;
                    // going backward, counters size - 1 to 0 read i.jps and -1 to -25 read
                    // (-counter - 1).desc.blur.jps. For example, with size 100 going forward,
                    // counter 124 reads 24.asc.blur.jps and counter 125 stops the loop.
                    do {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = 1;
                        opts.inMutable = true;
                        String fileNamePrefix;
                        float p = 0;
                        if (backward == false) {
                            if (!backwardHandled) {
                                fileNamePrefix = inputDirectory + counter;
                                fileNamePrefix = fileNamePrefix + ".jps";
                            } else {
                                fileNamePrefix = inputDirectory + (counter - size);
                                fileNamePrefix = fileNamePrefix + ".asc.blur.jps";
                                // p = 1 marks a blur tail frame, and codecSynthesis stamps the
                                // watermark only on those.
                                p = 1;
                            }
                        } else {
                            if (!backwardHandled) {
                                fileNamePrefix = inputDirectory + counter;
                                fileNamePrefix = fileNamePrefix + ".jps";
                            } else {
                                fileNamePrefix = inputDirectory + (0 - counter - 1);
                                fileNamePrefix = fileNamePrefix + ".desc.blur.jps";
                                p = 1;
                            }
                        }
                        Bitmap mBitmap = BitmapFactory.decodeFile(fileNamePrefix, opts);
                        // Only the first frame in play order (frame 0 forward, the last frame
                        // reversed) is also saved as the cover JPEG.
                        if (backward) {
                            if (counter == (CutVideoEntity.getInstance()
                                    .getCutVideoFpsAll() - 1)) {
                                codecSynthesis(mBitmap, pixels, p, coverPath, true, true);
                            } else {
                                codecSynthesis(mBitmap, pixels, p, coverPath, true, false);
                            }
                        } else {
                            if (counter == 0) {
                                codecSynthesis(mBitmap, pixels, p, coverPath, true, true);
                            } else {
                                codecSynthesis(mBitmap, pixels, p, coverPath, true, false);
                            }
                        }
                        // Encoding fills 90 percent of the bar. For example, 50 of 125 frames
                        // gives 50 * 90 / 125 = 36.
                        ThreadUtils.uiUpdate(
                                ui,
                                dialogProgress,
                                mEncPos * 90 / (size + blurNum));
                        if (backward) {
                            counter--;
                        } else {
                            counter++;
                        }
                        if (((0 - counter > blurNum)
                                || (counter - size >= blurNum))) {
                            break;
                        } else {
                            // Once the counter leaves 0 to size - 1, the next iteration switches
                            // to the blur file pattern.
                            backwardHandled = 0 > counter
                                    || counter >= size;
                        }
                        // Leaving the fragment stops encoding after the current frame.
                        if (isExit) {
                            break;
                        }
                    } while (true);

                    // Releases the offscreen filter set up by initFilterSynthesis before the
                    // encoder is closed.
                    if (mFilterType != FilterType.NORMAL) {
                        mGPUImage.uninitBitmapFilterForVideo();
                    }
                    mSVFFPManager.stopRecordMp4();
                    // Video and audio are combined into the save path only when the fragment was
                    // not left during encoding.
                    if (!isExit) {
                        mVideoSynthesis.doGenerateFromCpu(getActivity(),
                                ui, inputDirectory, outputDirectory, outputMp4,
                                backmusicPath, isNoAudio, isMusic, backward,
                                filterType, audioPath,
                                model.trigger, saveVideoPath,
                                coverPath,
                                dialogProgress);
                    }
                    ThreadUtils.uiUpdate(ui, dialogWaitingSaving,
                            false);
                }else
                {
                    // Feed path: only the cover is rendered here, from the first frame in play
                    // order, with the filter applied and without feeding the encoder. The product
                    // task does the encoding.
                    int totalCount = CutVideoEntity.getInstance().getCutVideoFpsAll();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 1;
                    opts.inMutable = true;
                    final Bitmap mBitmap = BitmapFactory.decodeFile(backward == false ? inputDirectory + 0 + ".jps" :
                            inputDirectory + (totalCount - 1) + ".jps", opts);
                    int[] pixels = new int[480 * 480];
                    if (mFilterType != FilterType.NORMAL)
                        initFilterSynthesis();
                    if (mBitmap != null) {
                        codecSynthesis(mBitmap, pixels, 0, coverPath, false, true);
                    }
                    if (mFilterType != FilterType.NORMAL) {
                        mGPUImage.uninitBitmapFilterForVideo();
                    }
                    // Falls back to gen/out.mp4 only when saveVideoPath is null.
                    final String output = null != saveVideoPath ? saveVideoPath : outputDirectory + "out.mp4";
                    final int iCutTotal = CutVideoEntity.getInstance().getCutVideoFpsAll();
                    // The result bundle is sent from the UI thread with the same keys callback
                    // uses, plus innerfrom set to "cutvideo".
                    ui.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.dismissAllDialog(ui);
                            Bundle bundle = new Bundle();
                            bundle.putString("saveto", output);
                            bundle.putString("frame0", coverPath);
                            bundle.putLong("taskId", taskID);
                            bundle.putBoolean("mute", isNoAudio);
                            bundle.putBoolean("music", isMusic);
                            bundle.putBoolean("backward", backward);
                            bundle.putInt("frame_count", iCutTotal);
                            bundle.putInt("filter_type", filterType);
                            bundle.putString("backmusicpath",backmusicPath);
                            bundle.putString("audioPath",audioPath);
                            bundle.putString("innerfrom","cutvideo");
                            model.trigger.invoke(16777220,
                                    null, bundle);
                        }
                    });
                }
            }
        }, 500, null);
    }
    /**
     * Applies the active filter if there is one, stamps the watermark when counter is above 0, and
     * writes the result as JPEG at quality 80 to path, overwriting any existing file.
     */
    private void cpuSynthesis(Bitmap bitmap, String path, float counter) {
        Bitmap mBitmap;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (mFilterType != FilterType.NORMAL) {
            bmpForFilter = mGPUImage.getBitmapWithFilterAppliedForVideo(bitmap);
            if (counter > 0) {
                mBitmap = StampWatermask(bmpForFilter, 1);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            } else
                bmpForFilter.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        } else {
            if (counter > 0) {
                mBitmap = StampWatermask(bitmap, 1);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            } else
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        byte[] arrayOf = baos.toByteArray();
        try {
            FileOutputStream saveTo = new FileOutputStream(path, false);
            saveTo.write(arrayOf, 0, arrayOf.length);
            saveTo.flush();
            saveTo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取帧数组的起始位置
     * @return
     */
    private int startPosition(){
        // Start index for encoding: the last cut frame when reversed, otherwise 0.
        if(backward == true){
            return  (CutVideoEntity.getInstance().getCutVideoFpsAll()-1);
        }else{
            return 0;
        }
    }
    /**
     * Sends one frame through the optional filter and watermark, copies its pixels into the shared
     * buffer, and then feeds the encoder if bFlag is set and writes a JPEG at quality 80 to path
     * if bSave is set. counter acts only as a flag: a value above 0 stamps the watermark. mEncPos
     * counts every call, whichever flags are passed.
     */
    private void codecSynthesis(Bitmap bitmap, int[] pixels, float counter, String path, boolean bFlag, boolean bSave) {
        Bitmap mBitmap;
        if (mFilterType != FilterType.NORMAL) {
            // The filtered frame is a new bitmap from the offscreen renderer, and the watermark is
            // drawn onto that copy.
            mBitmap = mGPUImage.getBitmapWithFilterAppliedForVideo(bitmap);
            if (counter > 0) {
                mBitmap = StampWatermask(mBitmap, 1);
                mBitmap.getPixels(pixels, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            } else
                mBitmap.getPixels(pixels, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());

        } else {
            if (counter > 0) {
                mBitmap = StampWatermask(bitmap, 1);
                mBitmap.getPixels(pixels, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            } else {
                // Without a filter or watermark the input bitmap itself supplies the pixels and is
                // the one saved.
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                mBitmap = bitmap;
            }
        }
        if (bFlag) {
            // Every frame fed to the encoder goes through this single buffer, so frames are passed
            // in strict call order.
            SVFFMpegManager.getInstance().recordingMp4(pixels);
        }
        if (bSave) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (mFilterType != FilterType.NORMAL)
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            else
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] arrayOf = baos.toByteArray();
            // The stream is closed in the finally block too, so it is released even when a write
            // fails.
            FileOutputStream saveTo = null;
            try {
                saveTo = new FileOutputStream(path, false);
                saveTo.write(arrayOf, 0, arrayOf.length);
                saveTo.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (saveTo != null) {
                    try {
                        saveTo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        mEncPos++;
    }

    private Bitmap bmpForFilter = null;

    /**
     * 初始化滤镜
     */
    private void initFilterSynthesis(){
        // Recycles the preview filter's bitmaps and drops it, then builds a fresh filter of the
        // same type with the same orientation values for the offscreen renderer.
        if (mFilter != null) {
            if (mFilter instanceof GPUImageFilterGroupNewBlend) {
                ((GPUImageFilterGroupNewBlend) mFilter).recycleBitmap();
            }
            mFilter = null;
        }
        GPUImageFilterNew synthesisFilter = ShortVideoFilter.getGPTFilter(mFilterType,false, mVer, mBorderOffset,getActivity());
        mGPUImage.setFilter(synthesisFilter);
    }
    /**
     * 保存点击
     */
    private void nextStepClick(){
        // Same flow as nextStepClickFromCutVideo, but frame counts and duration come from the
        // recorded pieces.
        isStop = true;
        isFinished = true;
        releaseVoiceAudioTrack();
        releaseMusicAudioTrack();
        stop();
        if(mShortVideoFrom == SELECTE_VIDEO_FROM_CHAT && dialogWaitingSaving ==null){
            AlertDialog.Builder dialogBuilder = DialogManager.buildDialogNotShow(safelyGetActivity(), ui, 100, false);
            dialogProgress = DialogManager.dialogProgress;
            dialogWaitingSaving = dialogBuilder.create();
            DialogManager.dialog = dialogWaitingSaving;
            dialogWaitingSaving.show();
        }
        if (isMusic == false) {
            backmusicPath = null;
        }
        // Frame rate is frames per second from the total frame count and the duration in
        // milliseconds. For example, 90 frames over 3000 ms give 90000 / 3000 = 30.
        final int total = RecordPiece.piecesCountFrames(pieces);
        final long duration = RecordPiece.piecesCalcDuration(pieces);
        final int effectiveTime = total * 1000;
        mFps = (int) (effectiveTime / duration);
        coverPath = saveVideoPath.substring(0,saveVideoPath.lastIndexOf("/")) + "/" + System.currentTimeMillis() + ".jps";
        final String outputMp4 = inputDirectory + "tmp.mp4";

        /**
         * 如果是分享到聊天，则直接在此活动中合并，否则直接到视频视频合成活动中合成
         */
        if(mShortVideoFrom == SELECTE_VIDEO_FROM_FEED)
        {
            // Feed path: the synthesis is queued as a product task, and its id is reported in the
            // result bundle.
            taskID = mVPManager.addProductTask(false, mFilterType, inputDirectory, outputDirectory, pieces, currentPreviewMode,
                                coverPath, backward, isNoAudio, isMusic, audioPath, backmusicPath, saveVideoPath, mVer, mBorderOffset
                                , blurNum, total, (int)duration, effectiveTime, 1000000);
            Log.d("shortvideo_test", "taskid=" +taskID);
        }
        else
        {
            ThreadUtils.uiUpdate(ui, dialogWaitingSaving, "正在合成视频...");
        }
        ThreadUtils.runLater(new Runnable() {
            @Override
            public void run() {
                // Any exception in the background job closes the chat waiting dialog instead of
                // leaving it on screen.
                try {
                    if (mShortVideoFrom == SELECTE_VIDEO_FROM_CHAT) {
                        int[] pixels = new int[480 * 480];
                        // The counter direction follows currentPreviewMode while the file pattern
                        // follows backward. onClick flips backward and backWardClick flips the
                        // mode together, so they stay in agreement.
                        PreviewUtils.SequenceMode currentMode = PreviewUtils.SequenceMode.values()[currentPreviewMode];
                        int counter;
                        int size;
                        if (currentMode.equals(PreviewUtils.SequenceMode.ASC)) {
                            counter = 0;
                        } else {
                            counter = RecordPiece.piecesCountFrames(pieces) - 1;
                        }
                        int total = RecordPiece.piecesCountFrames(pieces);
                        long duration = RecordPiece.piecesCalcDuration(pieces);
                        mFps = (int) ((total * 1000) / duration);
                        mEncPos = 0;
                        if (mFilterType != FilterType.NORMAL)
                            initFilterSynthesis();
                        size = RecordPiece.piecesCountFrames(pieces);
                        final String outputMp4 = inputDirectory + "tmp.mp4";
                        SVFFMpegManager mSVFFPManager = SVFFMpegManager.getInstance();
                        // If the encoder fails to start, the dialog is closed and callback
                        // receives a null output, which sends the failure trigger.
                        int b = mSVFFPManager.startRecordMp4(outputMp4, 480, 480, (int) duration, total * 1000, 450000);
                        if (b != 0) {
                            ThreadUtils.uiUpdate(ui, dialogWaitingSaving, false);
                            callback(null, coverPath, total, true);
                            return;
                        }
                        boolean backwardHandled = false;
                        // Same walk as the cut-video encoder: size real frames, then blurNum blur
                        // frames. Progress reaches 90 percent of size + blurNum.
                        do {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inSampleSize = 1;
                            opts.inMutable = true;
                            String fileNamePrefix;
                            float p = 0;
                            if (backward == false) {
                                if (!backwardHandled) {
                                    fileNamePrefix = inputDirectory + counter;
                                    fileNamePrefix = fileNamePrefix + ".jps";
                                } else {
                                    fileNamePrefix = inputDirectory + (counter - size);
                                    fileNamePrefix = fileNamePrefix + ".asc.blur.jps";
                                    p = 1;
                                }
                            } else {
                                if (!backwardHandled) {
                                    fileNamePrefix = inputDirectory + counter;
                                    fileNamePrefix = fileNamePrefix + ".jps";
                                } else {
                                    fileNamePrefix = inputDirectory + (0 - counter - 1);
                                    fileNamePrefix = fileNamePrefix + ".desc.blur.jps";
                                    p = 1;
                                }

                            }
                            Bitmap mBitmap = BitmapFactory.decodeFile(fileNamePrefix, opts);
                            if (backward) {
                                if (counter == (RecordPiece.piecesCountFrames(pieces) - 1)) {
                                    codecSynthesis(mBitmap, pixels, p, coverPath, true, true);
                                } else {
                                    codecSynthesis(mBitmap, pixels, p, coverPath, true, false);
                                }
                            } else {
                                if (counter == 0) {
                                    codecSynthesis(mBitmap, pixels, p, coverPath, true, true);
                                } else {
                                    codecSynthesis(mBitmap, pixels, p, coverPath, true, false);
                                }
                            }
                            ThreadUtils.uiUpdate(
                                    ui,
                                    dialogProgress,
                                    mEncPos * 90 / (total + blurNum));
                            if (currentMode.equals(PreviewUtils.SequenceMode.DESC)) {
                                counter--;
                            } else {
                                counter++;
                            }
                            if (((0 - counter > blurNum)
                                    || (counter - size >= blurNum))) {
                                break;
                            } else {
                                backwardHandled = 0 > counter
                                        || counter >= size;
                            }
                            if (isExit) {
                                break;
                            }
                        } while (true);
                        if (mFilterType != FilterType.NORMAL) {
                            mGPUImage.uninitBitmapFilterForVideo();
                        }
                        mSVFFPManager.stopRecordMp4();
                        if (!isExit) {
                            // The string returned by doGenerateFromRecord becomes callback's first
                            // argument. A null there is reported through the trigger with code
                            // 16777232.
                            String coverImgPath = mSVFFPManager.doGenerateFromRecord(inputDirectory, outputDirectory, pieces, backmusicPath, isNoAudio, currentPreviewMode, outputMp4, saveVideoPath, ui, dialogProgress);
                            callback(coverImgPath, coverPath, total, true);
                            ThreadUtils.uiUpdate(ui, dialogWaitingSaving, false);
                        }
                    } else {
                        // Feed path: only the cover image of the first frame in play order is
                        // rendered, then the result is reported.
                        int total = RecordPiece.piecesCountFrames(pieces);
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = 1;
                        opts.inMutable = true;
                        final Bitmap mBitmap = BitmapFactory.decodeFile(backward == false ? inputDirectory + 0 + ".jps" :
                                inputDirectory + (total - 1) + ".jps", opts);
                        int[] pixels = new int[480 * 480];
                        if (mFilterType != FilterType.NORMAL)
                            initFilterSynthesis();
                        if (mBitmap != null) {
                            codecSynthesis(mBitmap, pixels, 0, coverPath, false, true);
                        }
                        if (mFilterType != FilterType.NORMAL) {
                            mGPUImage.uninitBitmapFilterForVideo();
                        }
                        final String output = null != saveVideoPath ? saveVideoPath : outputDirectory + "out.mp4";
                        callback(output, coverPath, total, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mShortVideoFrom == SELECTE_VIDEO_FROM_CHAT) {
                        ThreadUtils.uiUpdate(ui, dialogWaitingSaving, false);
                    }
                }

            }

        }, 500, null);
    }


    /**
     * Reports next-step results from the UI thread. A null output sends code 16777232 with no
     * data. Otherwise the bundle carries the output, the cover, the toggles, the frame count and
     * the task id, plus the cut directory on the cut-video path. With bCodecSuc false the cover is
     * copied to a new timestamped .jps beside the output and that copy is reported.
     */
    private void callback(final String outputMp4, final String frame0, final int total, final boolean bCodecSuc) {
        Log.d("QRT","callback outputMp4");
        ui.post(new Runnable() {
            @Override
            public void run() {
                if (outputMp4 == null) {
                    model.trigger.invoke(16777232, null, null);
                } else {
                    String fNew = outputMp4.substring(0, outputMp4.lastIndexOf("/")) + "/"
                            + System.currentTimeMillis() + ".jps";
                    String toSave = fNew;
                    if (!bCodecSuc) {
                        StorageUtils.copy(frame0, fNew);
                    }
                    else {
                        toSave = frame0;
                    }
                    DialogManager.dismissAllDialog(ui);
                    Bundle bundle = new Bundle();
                    bundle.putString("saveto", outputMp4);
                    bundle.putString("frame0", toSave);
                    bundle.putBoolean("mute", isNoAudio);
                    bundle.putBoolean("music", isMusic);
                    bundle.putBoolean("backward", backward);
                    bundle.putInt("frame_count", total);
                    bundle.putInt("filter_type",filterType);
                    bundle.putString("backmusicpath",backmusicPath);
                    bundle.putString("audioPath",audioPath);
                    bundle.putLong("taskId",taskID);
                    if (fromCutVideo)
                    {
                        bundle.putString("cutVideoPath",inputDirectory);
                    }
                    model.trigger.invoke(16777220, null, bundle);
                }
            }
        });
    }

    /**
     * Dispatches every control. Toggles that change what plays stop the workers and restart
     * playback. Every branch that does not return early also reports the click to the trigger with
     * code 16777221.
     */
    @Override
    public void onClick(View view){
        if (view == btnBack) {
            stop();
            model.invokeTrigger(16777217, view, null);
        } else if (view == frameLayout || view == mBtnPlay) {
            if (fromCutVideo)
                pause();
            else
                togglePause();
            if(isPaused){
                mBtnPlay.setVisibility(View.VISIBLE);
            }else{
                mBtnPlay.setVisibility(View.INVISIBLE);
            }
        } else if (view == packageNormalBtn) {
            // Filter buttons are ignored while a filter switch is still running in the background.
            if(isFilterUsing){
                return;
            }
           packageNormalBtn.setSelected(true);
           packageBlackAndWBtn.setSelected(false);
           packageBrightSunBtn.setSelected(false);
           packageFilmBtn.setSelected(false);
           packageLomoBtn.setSelected(false);
           packageOldDaysBtn.setSelected(false);
           packageSmearBtn.setSelected(false);
           // The plain filter has no package music, so the music button is cleared and disabled.
           mBtnMusic.setSelected(false);
           mBtnMusic.setEnabled(false);
           /**
            * 切换滤镜：正常，无滤镜
            */
           filterType = FILTER_NORMAL;
           switchFilterTo(FilterType.NORMAL);

        } else if (view == packageBlackAndWBtn) {

            if(isFilterUsing){
                return;
            }
           packageNormalBtn.setSelected(false);
           packageBlackAndWBtn.setSelected(true);
           packageBrightSunBtn.setSelected(false);
           packageFilmBtn.setSelected(false);
           packageLomoBtn.setSelected(false);
           packageOldDaysBtn.setSelected(false);
           packageSmearBtn.setSelected(false);
            // Package filters enable the music button and show the current music choice.
            mBtnMusic.setSelected(isMusic);
            mBtnMusic.setEnabled(true);
           /**
            * 切换滤镜：黑白滤镜
            */
           filterType = FILTER_BALACKANDWHITE;
           switchFilterTo(FilterType.BLACKWHITE_VIDEO);
       } else if (view == packageBrightSunBtn) {
            if(isFilterUsing){
                return;
            }
           packageNormalBtn.setSelected(false);
           packageBlackAndWBtn.setSelected(false);
           packageBrightSunBtn.setSelected(true);
           packageFilmBtn.setSelected(false);
           packageLomoBtn.setSelected(false);
           packageOldDaysBtn.setSelected(false);
           packageSmearBtn.setSelected(false);
            mBtnMusic.setSelected(isMusic);
            mBtnMusic.setEnabled(true);
           /**
            * 切换滤镜：阳光滤镜
            */
           filterType = FILTER_BRITESUN;
           switchFilterTo(FilterType.SUNNY_VIDEO);
       } else if (view == packageFilmBtn) {
            if(isFilterUsing){
                return;
            }
           packageNormalBtn.setSelected(false);
           packageBlackAndWBtn.setSelected(false);
           packageBrightSunBtn.setSelected(false);
           packageFilmBtn.setSelected(true);
           packageLomoBtn.setSelected(false);
           packageOldDaysBtn.setSelected(false);
           packageSmearBtn.setSelected(false);
            mBtnMusic.setSelected(isMusic);
            mBtnMusic.setEnabled(true);
           /**
            * 切换滤镜：胶卷滤镜
            */
           filterType = FILTER_FILM;
            switchFilterTo(FilterType.FILM_VIDEO);
       } else if (view == packageLomoBtn) {
            if(isFilterUsing){
                return;
            }
           packageNormalBtn.setSelected(false);
           packageBlackAndWBtn.setSelected(false);
           packageBrightSunBtn.setSelected(false);
           packageFilmBtn.setSelected(false);
           packageLomoBtn.setSelected(true);
           packageOldDaysBtn.setSelected(false);
           packageSmearBtn.setSelected(false);
            mBtnMusic.setSelected(isMusic);
            mBtnMusic.setEnabled(true);
           /**
            * 切换滤镜：LOMO滤镜
            */
           filterType = FILTER_LOMO;
            switchFilterTo(FilterType.LOMO_VIDEO);
       } else if (view == packageOldDaysBtn) {
            if(isFilterUsing){
                return;
            }
           packageNormalBtn.setSelected(false);
           packageBlackAndWBtn.setSelected(false);
           packageBrightSunBtn.setSelected(false);
           packageFilmBtn.setSelected(false);
           packageLomoBtn.setSelected(false);
           packageOldDaysBtn.setSelected(true);
           packageSmearBtn.setSelected(false);
            mBtnMusic.setSelected(isMusic);
            mBtnMusic.setEnabled(true);
           /**
            * 切换滤镜：复古滤镜
            */
           filterType = FILTER_OLDDAYS;
           switchFilterTo(FilterType.PAST_VIDEO);

       } else if (view == packageSmearBtn) {
            if(isFilterUsing){
                return;
            }
           packageNormalBtn.setSelected(false);
           packageBlackAndWBtn.setSelected(false);
           packageBrightSunBtn.setSelected(false);
           packageFilmBtn.setSelected(false);
           packageLomoBtn.setSelected(false);
           packageOldDaysBtn.setSelected(false);
           packageSmearBtn.setSelected(true);
            mBtnMusic.setSelected(isMusic);
            mBtnMusic.setEnabled(true);
           /**
            * 切换滤镜：抹脂美肤滤镜
            */
           filterType = FILTER_SMEAR;
           switchFilterTo(FilterType.SMEAR_VIDEO);
       } else if(view == btnBackward){
            Log.d(TAG, "btnBackward == " + backward);
                // The reverse button is ignored while reversed assets are being prepared. backward
                // is flipped before backWardClick so the restarted workers read the new direction.
                if(isBackWardClicked.get()){
                    return;
                }
            mBtnPlay.setVisibility(View.INVISIBLE);
                backward ^= true;
                btnBackward.setSelected(backward);
                backWardClick();
        } else if (view == mBtnNoAudio) {
            // Muting restarts playback so the voice thread is started or left out to match the new
            // flag.
            isNoAudio ^= true;
            mBtnNoAudio.setSelected(isNoAudio);
            stop();
            if (fromCutVideo) {
                playFromCutVideo();
            } else {
                play();
            }
        } else if(view == btnNextStep){
            if (fromCutVideo){
                nextStepClickFromCutVideo();
            }
            else{
                nextStepClick();
            }
        } else if (view == mBtnMusic) {
            // isMusic flips even under the plain filter, but the button stays disabled there.
            // Playback restarts so the music thread follows the new choice.
            isMusic ^= true;
            if(filterType == FILTER_NORMAL){
                mBtnMusic.setSelected(false);
                mBtnMusic.setEnabled(false);
            }else{
                mBtnMusic.setSelected(isMusic);
                mBtnMusic.setEnabled(true);
            }
            stop();
            if (fromCutVideo) {
                playFromCutVideo();
            } else {
                play();
            }
        }
        model.invokeTrigger(16777221, view, null);
    }

    private void switchFilterTo(final FilterType filterType){
        // Shows a dialog and blocks further filter clicks, then after 200 ms on a worker thread it
        // picks the package music, stops playback, swaps the preview filter, restarts playback,
        // and clears the block.
        mBtnPlay.setVisibility(View.INVISIBLE);
        dialog("正在应用滤镜...");
        isFilterUsing = true;
        ThreadUtils.runLater(new Runnable() {
            @Override
            public void run() {
                /**
                 * 切换滤镜，产生相应的背景音乐
                 */
                if (filterType != FilterType.NORMAL) {
                    // Each package filter has its own background music. The plain filter turns
                    // package music off.
                    backmusicName = FilterPackageMusicName.getMusicName(filterType);
                    backmusicPath = ShortVideoMediaManager.getNewVideoPath(backmusicName);
                    isFilterPackage = true;
                }
                else {
                    isFilterPackage = false;
                }
                stop();
                // The old filter's bitmaps are recycled before the new filter replaces it.
                if (mFilter != null) {
                    if (mFilter instanceof GPUImageFilterGroupNewBlend) {
                        ((GPUImageFilterGroupNewBlend) mFilter).recycleBitmap();
                    }
                    mFilter = null;
                }
                mFilter = ShortVideoFilter.getGPTFilter(filterType,false, mVer, mBorderOffset,getActivity());
                mGPUImageView.setFilter(mFilter);
                mFilterType = filterType;
                if (fromCutVideo) {
                    // Clearing isStop keeps the 500 ms restart delay in playFromCutVideo from
                    // applying.
                    isStop = false;
                    playFromCutVideo();
                } else {
                    play();
                }
                isFilterUsing = false;
                DialogManager.dismissAllDialog(ui);
            }
        }, 200, null);
    }

    /**
     * Leaving the fragment releases both AudioTracks, ends the workers through isFinished, empties
     * the bitmap cache, closes dialogs and sets isExit so a running encode stops and skips muxing.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        releaseVoiceAudioTrack();
        releaseMusicAudioTrack();
        stop();
        isStop = true;
        isFinished = true;
        try {
            synchronized (bitmaps) {
                bitmaps.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogManager.dismissAllDialog(ui);
        isFinished = true;
	    isExit = true;
    }

    /**
     * Clears the finished and exit flags. Playback does not restart here.
     */
    @Override
    public void onResume() {
        super.onResume();
	    isFinished = false;
	    isExit = false;
    }

    /**
     * Releases the bitmaps held by a group-blend filter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();



        if (mFilter != null) {
            if (mFilter instanceof GPUImageFilterGroupNewBlend) {
                ((GPUImageFilterGroupNewBlend) mFilter).recycleBitmap();
            }
            mFilter = null;
        }
    }

    /**
     * Interrupts and clears each worker handle. Each worker notices the cleared field or the
     * interrupt and exits on its next check. AudioTracks and isFinished are left as they are.
     */
    private void stop() {
        try {
            if (null != playVideoThread) {
                playVideoThread.interrupt();
                playVideoThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != playVoiceThread) {
                playVoiceThread.interrupt();
                playVoiceThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != playMusicThread) {
                playMusicThread.interrupt();
                playMusicThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPaused = false;
    }

    /**
     * Cut-video pause toggle. Only the voice track is paused or resumed here; the video and music
     * threads just idle while isPaused is set.
     */
    private void pause() {
        isPaused = isPaused ^ true;
        if(null != mVoiceAudioTrack) {
            try {
                if (isPaused) {
                    mVoiceAudioTrack.pause();
                } else {
                    mVoiceAudioTrack.play();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts playback when no sequence exists yet. Otherwise it toggles pause like pause(),
     * pausing or resuming only the voice track.
     */
    private void togglePause() {
        if (playingSequence == null) {
            play();
            isPaused = false;
        } else {
            isPaused = isPaused ^ true;
            if(null != mVoiceAudioTrack) {
                try {
                    if (isPaused) {
                        mVoiceAudioTrack.pause();
                    } else {
                        mVoiceAudioTrack.play();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any previous voice track is released first, so at most one exists. The new one streams 44.1
     * kHz stereo 16-bit PCM into a buffer of mMinBufSize bytes.
     */
    private void initVoiceAudioTrack(){
        releaseVoiceAudioTrack();

        mVoiceAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                mMinBufSize,
                AudioTrack.MODE_STREAM);
    }

    /**
     * Same setup as the voice track, for background music.
     */
    private void initMusicAudioTrack(){
        releaseMusicAudioTrack();

        mMusicAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                mMinBufSize,
                AudioTrack.MODE_STREAM);
    }

    /**
     * Flushes pending data, stops and releases the track, then clears the field so the workers'
     * null checks skip further writes.
     */
    private void releaseVoiceAudioTrack() {
        if (mVoiceAudioTrack != null) {
            mVoiceAudioTrack.flush();
            mVoiceAudioTrack.stop();
            mVoiceAudioTrack.release();
            mVoiceAudioTrack = null;
        }
    }

    private void releaseMusicAudioTrack() {
        if (mMusicAudioTrack != null) {
            mMusicAudioTrack.flush();
            mMusicAudioTrack.stop();
            mMusicAudioTrack.release();
            mMusicAudioTrack = null;
        }
    }

    /**
     * Chooses the start delay and launches the workers; callers in this class call stop() first
     * when threads may be running. The delay starts at 0, becomes 100 if any worker handle exists,
     * 700 if there is no video thread, and 500 if both isStop and isFinished are set, with later
     * rules overriding earlier ones. Voice starts unless muted, and music starts only for a
     * package filter with music on.
     */
    private void playFromCutVideo(){
        Log.d(TAG, "playFromCutVideo");
        mBtnPlay.setVisibility(View.INVISIBLE);
        long timeInterval = 0;

        if (playVideoThread != null || playVoiceThread != null || playMusicThread != null) {
            timeInterval = 100;
        }
        if (playVideoThread == null) {
            timeInterval = 700;
        }
        if (isStop && isFinished) {
            timeInterval = 500;
        }
        isPaused = false;
        runPlayFromCutVideoVideoThread(timeInterval);
        if (!isNoAudio) {
            runPlayFromCutVideoVoiceThread(timeInterval);
        }
        if (isFilterPackage && isMusic) {
            runPlayMusicThread(timeInterval);
        }
    }

    /**
     * Loops the cut clip forward or backward, then its blur tail, and starts over. Each frame is
     * scheduled against the wall clock from the start of the pass, and frames are dropped when
     * playback falls behind. The error trigger with code 16777219 is sent on any unexpected
     * exception.
     */
    public void runPlayFromCutVideoVideoThread(long timeInterval) {
                   playVideoThread = ThreadUtils.runLater(new Runnable() {
                       @Override
                       public void run() {
                           try {
                               long tick = 0;
                               // interval is the clip time divided by the frame count. For
                               // example, 3000 ms over 90 frames gives about 33.3 ms per frame.
                               int total = CutVideoEntity.getInstance().getCutVideoFpsAll();
                               int counter = 0;
                               /**
                                * 每帧时间间隔
                                */
                               double interval = (double) CutVideoEntity.getInstance().getCutVideoTime()
                                       / CutVideoEntity.getInstance().getCutVideoFpsAll();
                               boolean backwardHandled = false;
                               int base = 0;
                               boolean firstRun = true;

                               do {

                                   if (isFinished)
                                       break;

                                   // When a pause ends, tick and base move to the current frame so
                                   // the schedule restarts there instead of counting the paused
                                   // time as lateness.
                                   if (isPaused) {
                                       try {
                                           Thread.sleep(200);
                                           if (!isPaused)
                                           {
                                               tick = System.currentTimeMillis();
                                               if ((backward == false)) {
                                                   base = counter;
                                               }
                                               else {
                                                   base = total - counter;
                                               }

                                           }
                                       } catch (InterruptedException e) {
                                           e.printStackTrace();
                                           break;
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                           break;
                                       }
                                       continue;
                                   } if (!Thread.currentThread().equals(playVideoThread)) {
                                       break;
                                   } else if (firstRun) {
                                       if ((backward == false)) {
                                           counter = 0;
                                       }
                                       else {
                                           counter = total - 1;
                                       }
                                       tick = System.currentTimeMillis();
                                       firstRun = false;
                                       bLoopFreshVoice = true;
                                       bLoopFreshMusic = true;
                                       base = 0;
                                   }
                                   String bmpName = null;
                                   if (backward) {
                                       if (backwardHandled) {
                                           fProgress = 1;
                                           bmpName = inputDirectory
                                                   + (0 - counter - 1);
                                           bmpName += (".desc.blur.jps");
                                       } else {
                                           fProgress = 0;
                                           bmpName = inputDirectory
                                                   + (counter);
                                           bmpName += (".jps");
                                       }
                                   } else {
                                       if (backwardHandled) {
                                           fProgress = 1;
                                           bmpName = inputDirectory
                                                   + (counter - total);
                                           bmpName += (".asc.blur.jps");
                                       } else {
                                           fProgress = 0;
                                           bmpName = inputDirectory
                                                   + (counter);
                                           bmpName += (".jps");
                                       }
                                   }
                                   ui.post(new Runnable() {
                                       @Override
                                       public void run() {
                                           model.invokeTrigger(16777224, null, String.valueOf(fProgress));
                                       }
                                   });
                                   BitmapFactory.Options opts = new BitmapFactory.Options();
                                   opts.inSampleSize = 1;
                                   Bitmap mBitmap = BitmapFactory.decodeFile(bmpName,
                                           opts);
                                   // After the last blur frame (counter size + 25 forward, or -26
                                   // backward) firstRun is set, so the next iteration starts a new
                                   // pass.
                                   if (backward) {
                                       counter -= 1;
                                       backwardHandled = 0 > counter;
                                       if ((0 - counter > blurNum))
                                           firstRun = true;
                                   } else {
                                       counter += 1;
                                       backwardHandled = counter >= total;
                                       if ((counter - total >= blurNum))
                                           firstRun = true;
                                   }

                                   // A missing or undecodable frame is skipped without sleeping.
                                   // The counter has already moved past it.
                                   if (mBitmap == null || mBitmap.isRecycled())
                                       continue;
                                   mGPUImageView.setImage(mBitmap);
                                   mGPUImageView.requestRender();

                                   // diff is the planned time of the next frame minus the elapsed
                                   // time. Going backward after showing frame total - 1, counter
                                   // is total - 2, so with base 0 the plan is interval * 1.
                                   long diff = 0;
                                   if (backward) {
                                       diff = (long) (interval
                                               * (total - 1 - base - counter) - (System
                                               .currentTimeMillis() - tick));
                                   } else {
                                       diff = (long) (interval
                                               * (counter - base) - (System
                                               .currentTimeMillis() - tick));
                                   }
                                   if (diff > 0) {
                                       if (isFinished) {
                                           continue;
                                       }
                                       try {
                                           Thread.sleep(diff);
                                       } catch (InterruptedException e) {
                                           e.printStackTrace();
                                           break;
                                       }
                                   } else {
                                       // 播放落后时跳过相应的帧数
                                       if (backward)
                                           counter -= (int) ((diff * -1) / interval);
                                       else
                                           counter += (int) ((diff * -1) / interval);
                                   }
                               } while (true);

                               // The last frame is cleared from the view when the loop ends.
                               mGPUImageView.clearRender();
                               System.gc();
                           } catch (Exception e) {
                               e.printStackTrace();
                               LogUtils.e(TAG, "播放过程遇到错误", e);
                               model.invokeTrigger(16777219, e, "视频播放失败");
                           }
                       }
                   }, timeInterval, null);
    }
    /**
     * Streams the whole-clip WAV, forward or reversed, once per video pass. The worker waits for
     * bLoopFreshVoice, consumes it, plays the file to its end while pacing writes against the
     * clock, then waits for the next pass.
     */
    public void runPlayFromCutVideoVoiceThread(long timeInterval) {
        initVoiceAudioTrack();

                    playVoiceThread = ThreadUtils.runLater(new Runnable() {
                        @Override
                        public void run() {

                            FileInputStream ps = null;
                            int length = 0;
                            while (!isFinished)
                            {
                                if (Thread.currentThread().equals(playVoiceThread)
                                        && !Thread.currentThread().isInterrupted())
                                {
                                    // Polls every 100 ms for the video thread's next pass. An
                                    // interrupt ends the wait.
                                    while (bLoopFreshVoice == false)
                                    {
                                        try
                                        {
                                            Thread.sleep(100);
                                        }
                                        catch (InterruptedException e)
                                        {
                                            // 此处InterruptedException异常为正常问题
                                            e.printStackTrace();
                                            if(null != ps) {
                                                try {
                                                    ps.close();
                                                    ps = null;
                                                } catch (IOException e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    // The flag is consumed so this pass is not restarted until the
                                    // video thread raises it again.
                                    bLoopFreshVoice = false;
                                    if (Thread.currentThread().equals(playVoiceThread)
                                            && !Thread.currentThread().isInterrupted())
                                    {
                                        if (backward == true) {
                                            mVoiceAudioFile = new File(playCutRevAudioPath);
                                        }
                                        else {
                                            mVoiceAudioFile = new File(playCutAudioPath);
                                        }
                                    }
                                    else
                                    {
                                        if(null != ps) {
                                            try {
                                                ps.close();
                                                ps = null;
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }

                                    // A missing file leaves ps null. The catch below turns the
                                    // resulting NullPointerException into a zero-length first
                                    // read.
                                    if (mVoiceAudioFile.exists()) {
                                        try {
                                            ps = new FileInputStream(mVoiceAudioFile);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    }
                                    if (mVoiceAudioData == null) {
                                        mVoiceAudioData = new byte[mMinBufSize];
                                    }

                                    try {
                                        length = ps.read(mVoiceAudioData);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                        length = 0;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return;
                                    }

                                    // tick marks the start of this file's playback, and all pacing
                                    // below is measured from it.
                                    long tick = System.currentTimeMillis();
                                    if (null != mVoiceAudioTrack) {
                                        //去掉噼啪声，抛去前80字节
                                        mVoiceAudioTrack.write(mVoiceAudioData, 80, length - 80);
                                    }
                                    if (null != mVoiceAudioTrack) {
                                        mVoiceAudioTrack.play();
                                    }

                                    int interval = 0;
                                    boolean iseof = false;

                                    // Each chunk adds its play time to interval, and the worker
                                    // sleeps while the written audio is ahead of the clock. For
                                    // example, a chunk of 17640 bytes adds 17640 * 1000 / 4 /
                                    // 44100 = 100 ms. At end of file, -1 adds (-1000 / 4) / 44100,
                                    // which truncates to 0.
                                    do {
                                        if (isPaused) {
                                            try
                                            {
                                                Thread.sleep(200);
                                            }
                                            catch (InterruptedException e)
                                            {
                                                // 此处InterruptedException异常为正常问题
                                                e.printStackTrace();
                                                if(null != ps) {
                                                    try {
                                                        ps.close();
                                                        ps = null;
                                                    } catch (IOException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                                break;
                                            }
                                            continue;
                                        }
                                        if (Thread.currentThread().equals(playVoiceThread)
                                                && !Thread.currentThread().isInterrupted())
                                        {
                                        } else {
                                            if(null != ps) {
                                                try {
                                                    ps.close();
                                                    ps = null;
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                        try {
                                            length = ps.read(mVoiceAudioData);
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                            length = -1;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            length = -1;
                                        }
                                        if (Thread.currentThread().equals(playVoiceThread)
                                                && !Thread.currentThread().isInterrupted())
                                        {
                                        } else {
                                            if(null != ps) {
                                                try {
                                                    ps.close();
                                                    ps = null;
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                        if (null != mVoiceAudioTrack && length > 0) {
                                            mVoiceAudioTrack.write(mVoiceAudioData, 0, length);
                                        }
                                        // 44100Hz、双声道16位，每毫秒4*44.1字节
                                        interval += ((length * 1000) / 4 / 44100);
                                        if (length == -1) {
                                            iseof = true;
                                        }
                                        if (interval
                                                - (System.currentTimeMillis() - tick) > 0) {
                                            long diff = (interval)
                                                    - (System.currentTimeMillis() - tick);
                                            try
                                            {
                                                Thread.sleep(diff);
                                            }
                                            catch (InterruptedException e)
                                            {
                                                // 此处InterruptedException异常为正常问题
                                                e.printStackTrace();
                                                if(null != ps) {
                                                    try {
                                                        ps.close();
                                                        ps = null;
                                                    } catch (IOException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    } while (iseof == false);
                                    if(null != ps) {
                                        try {
                                            ps.close();
                                            ps = null;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                else
                                {
                                    break;
                                }
                            }
                            if(null != ps) {
                                try {
                                    ps.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    }, timeInterval, null);
    }

    /**
     * Stops any running workers, then starts video and, as the flags allow, voice and music. In
     * both branches playVideoThread is null by the 700 ms check, because stop() clears it, so
     * workers start after about 700 ms.
     */
    private void play() {
        mBtnPlay.setVisibility(View.INVISIBLE);
        long timeInterval;
        if (playVideoThread == null && playVoiceThread == null && playMusicThread == null) {
            timeInterval = 0;
        } else {
            timeInterval = 100;
            stop();
        }
        if (playVideoThread == null) {
            timeInterval = 700;
        }
        isPaused = false;
        // Nothing starts for an empty or missing sequence.
        if (playingSequence != null && !playingSequence.isEmpty()) {
            // Both loop flags are lowered so the audio threads wait for the video thread's first
            // pass before starting.
            bLoopFreshVoice = false;
            bLoopFreshMusic = false;
            runPlayVideoThread(timeInterval);
            if (!isNoAudio) {
                runPlayVoiceThread(timeInterval);
            }
            if (isFilterPackage && isMusic) {
                runPlayMusicThread(timeInterval);
            }
        }
    }

    /**
     * Pieces-path version of the cut-video player. Timing comes from the pieces, the counter
     * direction from currentPreviewMode and the file pattern from backward. Missing frames skip
     * the sleep, and an interrupted sleep is only logged; the identity check on the next iteration
     * then ends the loop.
     */
    public void runPlayVideoThread(long timeInterval) {
                   playVideoThread = ThreadUtils.runLater(new Runnable() {
                       @Override
                       public void run() {
                           PreviewUtils.SequenceMode currentMode = PreviewUtils.SequenceMode
                                   .values()[currentPreviewMode];
                           try {
                               long tick = 0;
                               int total = RecordPiece.piecesCountFrames(pieces);
                               int counter = 0;
                               /**
                                * 每帧时间间隔
                                */
                               double interval = RecordPiece.piecesCalcDuration(pieces)
                                       / RecordPiece.piecesCountFrames(pieces);
                               boolean backwardHandled = false;
                               int base = 0;
                               boolean firstRun = true;

                               do {

                                   if (isFinished)
                                       break;

                                   if (isPaused) {
                                       try {
                                           Thread.sleep(200);
                                           if (!isPaused)
                                           {
                                               tick = System.currentTimeMillis();
                                               if ((backward == false)) {
                                                   base = counter;
                                               }
                                               else {
                                                   base = total - counter;
                                               }

                                           }
                                       } catch (InterruptedException e) {
                                           e.printStackTrace();
                                           break;
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                           break;
                                       }
                                       continue;
                                   } if (!Thread.currentThread().equals(playVideoThread)) {
                                       break;
                                   } else if (firstRun) {
                                       if (currentMode.equals(PreviewUtils.SequenceMode.ASC)) {
                                           counter = 0;
                                       }
                                       else {
                                           counter = total - 1;
                                       }
                                       tick = System.currentTimeMillis();
                                       firstRun = false;
                                       bLoopFreshVoice = true;
                                       bLoopFreshMusic = true;
                                       base = 0;
                                   }
                                   String bmpName = null;
                                   if (backward) {
                                       if (backwardHandled) {
                                           fProgress = 1;
                                           bmpName = inputDirectory
                                                   + (0 - counter - 1);
                                           bmpName += (".desc.blur.jps");
                                       } else {
                                           fProgress = 0;
                                           bmpName = inputDirectory
                                                   + (counter);
                                           bmpName += (".jps");
                                       }
                                   } else {
                                       if (backwardHandled) {
                                           fProgress = 1;
                                           bmpName = inputDirectory
                                                   + (counter - total);
                                           bmpName += (".asc.blur.jps");
                                       } else {
                                           fProgress = 0;
                                           bmpName = inputDirectory
                                                   + (counter);
                                           bmpName += (".jps");
                                       }
                                   }
                                   LogUtils.d(TAG, "open jpg " + bmpName);
                                   ui.post(new Runnable() {
                                       @Override
                                       public void run() {
                                           model.invokeTrigger(16777224, null, String.valueOf(fProgress));
                                       }
                                   });
                                   BitmapFactory.Options opts = new BitmapFactory.Options();
                                   opts.inSampleSize = 1;
                                   Bitmap mBitmap = BitmapFactory.decodeFile(bmpName,
                                           opts);
                                   // After blurNum blur frames past either end, firstRun is set
                                   // and the next iteration starts a new pass.
                                   if (currentMode.equals(PreviewUtils.SequenceMode.ASC)) {
                                       counter += 1;
                                       backwardHandled = counter >= total;
                                       if ((counter - total >= blurNum))
                                           firstRun = true;
                                   } else {
                                       counter -= 1;
                                       backwardHandled = 0 > counter;
                                       if ((0 - counter > blurNum))
                                           firstRun = true;
                                   }

                                   if (mBitmap != null && !mBitmap.isRecycled()) {
                                       mGPUImageView.setImage(mBitmap);
                                       mGPUImageView.requestRender();

                                       long diff = 0;
                                       if (backward) {
                                           diff = (long) (interval
                                                   * (total - 1 - base - counter) - (System
                                                   .currentTimeMillis() - tick));
                                       } else {
                                           diff = (long) (interval
                                                   * (counter - base) - (System
                                                   .currentTimeMillis() - tick));
                                       }
                                       // Sleeps only when ahead of schedule. Lateness is not
                                       // caught up by dropping frames on this path.
                                       if (diff > 0 && !isFinished) {
                                           try {
                                               Thread.sleep(diff);
                                           } catch (InterruptedException e) {
                                               e.printStackTrace();
                                           }
                                       }
                                   }
                               } while (true);

                               mGPUImageView.clearRender();
                               System.gc();
                           } catch (Exception e) {
                               e.printStackTrace();
                               LogUtils.e(TAG, "播放过程遇到错误", e);
                               model.invokeTrigger(16777219, e, "视频播放失败");
                           }
                       }
                   }, timeInterval, null);
    }

    /**
     * Plays the per-piece WAVs in list order. When the list is used up, or before the first file,
     * it waits for bLoopFreshVoice and then starts a new iterator over audios. Each file is
     * streamed and paced the same way as the cut-video voice thread, with its own start tick.
     */
    public void runPlayVoiceThread(long timeInterval) {
        initVoiceAudioTrack();

                    playVoiceThread = ThreadUtils.runLater(new Runnable() {
                        @Override
                        public void run() {
                            PreviewUtils.SequenceMode currentMode = PreviewUtils.SequenceMode
                                    .values()[currentPreviewMode];

                            FileInputStream ps = null;
                            int length = 0;
                            for (Iterator<String> iterator = null; !isFinished; ) {
                                if (Thread.currentThread().equals(playVoiceThread)
                                        && !Thread.currentThread().isInterrupted())
                                {
                                    if (iterator != null && iterator.hasNext()) {
                                    } else {
                                        while (bLoopFreshVoice == false)
                                        {
                                            try
                                            {
                                                Thread.sleep(100);
                                            }
                                            catch (InterruptedException e)
                                            {
                                                // 此处InterruptedException异常为正常问题
                                                e.printStackTrace();
                                                if(null != ps) {
                                                    try {
                                                        ps.close();
                                                        ps = null;
                                                    } catch (IOException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        if (Thread.currentThread().equals(playVoiceThread)
                                                && !Thread.currentThread().isInterrupted())
                                        {
                                            // A fresh iterator is taken at each pass, so a rebuilt
                                            // audio list is picked up on the next pass.
                                            iterator = audios.iterator();
                                            bLoopFreshVoice = false;
                                        }
                                        else
                                        {
                                            if(null != ps) {
                                                try {
                                                    ps.close();
                                                    ps = null;
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                else
                                {
                                    break;
                                }

                                if (Thread.currentThread().equals(playVoiceThread)
                                        && !Thread.currentThread().isInterrupted())
                                {
                                    String audio = iterator.next();
                                    mVoiceAudioFile = new File(inputDirectory + audio);
                                }
                                else
                                {
                                    if(null != ps) {
                                        try {
                                            ps.close();
                                            ps = null;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                }

                                if (mVoiceAudioFile.exists()) {
                                    try {
                                        ps = new FileInputStream(mVoiceAudioFile);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                                if (mVoiceAudioData == null) {
                                    mVoiceAudioData = new byte[mMinBufSize];
                                }
                                try {
                                    length = ps.read(mVoiceAudioData);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    length = 0;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                // The pacing clock restarts for each file, so each piece is timed
                                // from its own first chunk.
                                long tick = System.currentTimeMillis();
                                if (null != mVoiceAudioTrack) {
                                    //去掉噼啪声，抛去前80字节
                                    mVoiceAudioTrack.write(mVoiceAudioData, 80, length - 80);
                                }
                                if (null != mVoiceAudioTrack) {
                                    mVoiceAudioTrack.play();
                                }

                                int interval = 0;
                                boolean iseof = false;

                                do {
                                    if (isPaused) {
                                        try
                                        {
                                            Thread.sleep(200);
                                        }
                                        catch (InterruptedException e)
                                        {
                                            // 此处InterruptedException异常为正常问题
                                            e.printStackTrace();
                                            break;
                                        }
                                        continue;
                                    }
                                    if (Thread.currentThread().equals(playVoiceThread)
                                            && !Thread.currentThread().isInterrupted())
                                    {
                                    } else {
                                        break;
                                    }

                                    try {
                                        length = ps.read(mVoiceAudioData);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                        length = -1;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        length = -1;
                                    }
                                    if (Thread.currentThread().equals(playVoiceThread)
                                            && !Thread.currentThread().isInterrupted())
                                    {
                                    } else {
                                        break;
                                    }
                                    // The field is read once, so the null check and the write use
                                    // the same reference.
                                    AudioTrack voiceTrack = mVoiceAudioTrack;
                                    if (null != voiceTrack && length > 0) {
                                        voiceTrack.write(mVoiceAudioData, 0, length);
                                    }
                                    // 44100Hz、双声道16位，每毫秒4*44.1字节
                                    interval += ((length * 1000) / 4 / 44100);
                                    if (length == -1) {
                                        iseof = true;
                                    }
                                    if (interval
                                            - (System.currentTimeMillis() - tick) > 0) {
                                        long diff = (interval)
                                                - (System.currentTimeMillis() - tick);
                                        try
                                        {
                                            Thread.sleep(diff);
                                        }
                                        catch (InterruptedException e)
                                        {
                                            // 此处InterruptedException异常为正常问题
                                            e.printStackTrace();
                                            break;
                                        }
                                    }
                                } while (iseof == false);
                                if(null != ps) {
                                    try {
                                        ps.close();
                                        ps = null;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if(null != ps) {
                                try {
                                    ps.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }, timeInterval, null);
    }

    /**
     * Plays the package music from the beginning once per video pass. It stops after as many bytes
     * as the preview lasts, or at end of file, then waits for the next bLoopFreshMusic. Blocking
     * stream writes to the AudioTrack set the pace, so this worker never sleeps to keep time.
     */
    public void runPlayMusicThread(long timeInterval) {
        initMusicAudioTrack();

                    playMusicThread = ThreadUtils.runLater(new Runnable() {
                        @Override
                        public void run() {

                            FileInputStream ps = null;
                            // The iterator is never assigned and stays null, so every pass waits
                            // for the video thread's loop flag.
                            for (Iterator<String> iterator = null; !isFinished; ) {
                                // 预览时长对应的音乐字节数
                                long total;
                                // Converts the preview length to PCM bytes at 4 bytes per frame.
                                // For example, 3000 ms gives 3000 * 44100 * 4 / 1000 = 529200
                                // bytes.
                                if (!fromCutVideo) {
                                    total = RecordPiece.piecesCalcDuration(pieces)
                                            * 44100L * 4L / 1000L;
                                } else {
                                    total = CutVideoEntity.getInstance()
                                            .getCutVideoTime() * 44100L * 4L / 1000L;
                                }
                                if (Thread.currentThread().equals(playMusicThread)
                                        && !Thread.currentThread().isInterrupted())
                                {
                                    if (iterator != null && iterator.hasNext()) {
                                    } else {

                                        while (bLoopFreshMusic == false)
                                        {
                                            try
                                            {
                                                // Polls every 100 ms while this worker is still
                                                // current. A replaced handle or an interrupt ends
                                                // the wait.
                                                if (Thread.currentThread().equals(playMusicThread)
                                                        && !Thread.currentThread().isInterrupted())
                                                    Thread.sleep(100);
                                                else {
                                                    if (ps != null)
                                                    {
                                                        try {
                                                            ps.close();
                                                            ps = null;
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            catch (InterruptedException e)
                                            {
                                                // 此处InterruptedException异常为正常问题
                                                e.printStackTrace();
                                                if(ps!=null) {
                                                    try {
                                                        ps.close();
                                                    } catch (IOException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                    ps = null;
                                                    break;
                                                }
                                            }
                                        }

                                        // The flag is consumed so this pass is not restarted until
                                        // the video thread raises it again.
                                        bLoopFreshMusic = false;
                                    }
                                }
                                else
                                {
                                    break;
                                }

                                if (Thread.currentThread().equals(playMusicThread)
                                        && !Thread.currentThread().isInterrupted())
                                {
                                    // The file is reopened from its start on every pass.
                                    mMusicAudioFile = new File(backmusicPath);
                                }
                                else
                                {
                                    if (ps != null) {
                                        try {
                                            ps.close();
                                            ps = null;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                }

                                if (mMusicAudioFile.exists()) {
                                    try {
                                        ps = new FileInputStream(mMusicAudioFile);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                                if (mMusicAudioData == null) {
                                    mMusicAudioData = new byte[mMinBufSize];
                                }

                                int length = 0;
                                try {
                                    length = ps.read(mMusicAudioData);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (null != mMusicAudioTrack) {
                                    mMusicAudioTrack.write(mMusicAudioData, 80, length - 80);
                                }
                                // The first chunk is counted without the 80 bytes skipped in the
                                // write above.
                                int currentSize = length  - 80;
                                if (null != mMusicAudioTrack) {
                                    mMusicAudioTrack.play();
                                }
                                boolean iseof = false;
                                do {
                                    if (isPaused) {
                                        try
                                        {
                                            Thread.sleep(200);
                                        }
                                        catch (InterruptedException e)
                                        {
                                            // 此处InterruptedException异常为正常问题
                                            e.printStackTrace();
                                            break;
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            break;
                                        }
                                        continue;
                                    }
                                    try {
                                        length = ps.read(mMusicAudioData);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    currentSize += length;

                                    if (Thread.currentThread().equals(playMusicThread)
                                            && !Thread.currentThread().isInterrupted())
                                    {
                                    } else {
                                        break;
                                    }
                                    if (null != mMusicAudioTrack && length > 0) {
                                        mMusicAudioTrack.write(mMusicAudioData, 0, length);
                                    }
                                    // Ending once currentSize reaches the preview's byte length
                                    // keeps the music no longer than one video pass.
                                    if (length == -1 || currentSize >= total) {
                                        iseof = true;
                                    }
                                } while (iseof == false);
                                if (ps != null) {
                                    try {
                                        ps.close();
                                        ps = null;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (ps != null) {
                                try {
                                    ps.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    }, timeInterval, null);
    }



    /**
     * Renders a 340 by 240 transparent PNG: the logo at native size in the top-left corner, and a
     * white 40 px caption centred horizontally with its baseline at 240 - 28 = 212. For example, a
     * 200 px caption starts at x = 70. Returns false when writing the file fails.
     */
    private boolean doGenerateWatermark() {

        Bitmap backgroundImg = Bitmap.createBitmap(340, 240, Bitmap.Config.ARGB_8888);
        Bitmap pic;
        TypedValue value = new TypedValue();
        try {
            // Opening the raw resource fills value with the resource's density. Decoding with that
            // as the target density keeps the logo from being rescaled to the screen density.
            getResources().openRawResource(short_video_logo,value).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = value.density;
        pic = BitmapFactory.decodeResource(getResources(),short_video_logo,options);
        Rect src = new Rect();
        src.left = 0;
        src.top = 0;
        src.right = pic.getWidth();
        src.bottom = pic.getHeight();
        Rect dst = new Rect();
        dst.left = 0;
        dst.top = 0;
        dst.right = pic.getWidth();
        dst.bottom = pic.getHeight();

        Canvas cv = new Canvas(backgroundImg);
        Paint p = new Paint();
        cv.drawBitmap(pic, src, dst, p);
        p.setColor(Color.WHITE);
        p.setTextSize(40);
        String text = getSignature(p);
        float textWidth = p.measureText(text);
        cv.drawText(text, (340 - textWidth) / 2, 240 - 28, p);

        FileOutputStream outputStream = null;
        try{
            outputStream = new FileOutputStream(new File(watermask_pic_file));
            backgroundImg.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        }  catch (Exception e) {
            e.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the caption from the user name. While it is wider than 340 px, it drops one more
     * trailing character of the name each time and adds "...". For example, a 10-character name is
     * first cut to 8 characters; the loop ends once the counter passes length - 1.
     */
    private String getSignature(Paint p) {
        String str = user_name + "  作品";
        float textWidth = p.measureText(str);
        int len = user_name.length();
        int i = 1;
        // 超出水印宽度时逐字截短用户名
        while(textWidth > 340 ) {
            str = user_name.substring(0, len-1- i) + "...  作品";
            textWidth = p.measureText(str);
            i ++;
            if (i > len -1){
                break;
            }
        }
        return str;
    }
    /**
     * Draws the watermark bitmap scaled into a 170 by 120 rectangle centred on the frame and
     * returns the same frame, changed in place. For example, a 480 by 480 frame gets the rectangle
     * from (155, 180) to (325, 300). The frame must be mutable, which the encode paths ensure by
     * decoding with inMutable.
     */
    private Bitmap StampWatermask(Bitmap mBitmap, int counter) {
        Canvas comboImage = new Canvas(mBitmap);
        Paint p = new Paint();
        Rect src = new Rect();
        src.left = 0;
        src.top = 0;
        src.right = mWatermaskBmp.getWidth();
        src.bottom = mWatermaskBmp.getHeight();
        Rect dst = new Rect();
        dst.left = (mBitmap.getWidth() - mWatermaskWidth) / 2;
        dst.top = (mBitmap.getHeight() - mWatermaskHeight) / 2;
        dst.right = (mBitmap.getWidth() - mWatermaskWidth) / 2 + mWatermaskWidth;
        dst.bottom = (mBitmap.getHeight() - mWatermaskHeight) / 2 + mWatermaskHeight;
        comboImage.drawBitmap(mWatermaskBmp, src, dst, p);
        return mBitmap;
    }
    /**
     * When the fragment is detached, the activity is requested from the trigger with code
     * 50331651.
     */
    protected Activity safelyGetActivity() {
        return getActivity() == null ? (Activity) model.trigger.invoke(50331651, null, null) :  getActivity();
    }

    /**
     * Callback from the model. Code 16777232 is passed straight on to the model's trigger. Code
     * 50331650 returns the current toggles under the same keys initUI restores from middle_state.
     * Every other code returns null.
     */
    @Override
    public Object invoke(int what, Object o, Object extra) {
        switch (what) {
            case 16777232:
                model.trigger.invoke(what, null, null);
                break;
            case 50331650:
                Bundle bundle = new Bundle();
                bundle.putBoolean("mute", isNoAudio);
                bundle.putBoolean("music", isMusic);
                bundle.putBoolean("backward", backward);
                bundle.putInt("filter_type", filterType);
                bundle.putString("backmusicpath",backmusicPath);
                bundle.putString("audioPath",audioPath);
                return bundle;
        }
        return null;
    }
}
