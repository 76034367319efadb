/*
 * Shows a dropdown popup of four voice-filter choices. Tapping one marks it selected and reports
 * it through SwitchSoundCallBack; for any choice but slot 0 it also plays a sample MP3 from assets
 * while an asset GIF animates on that slot. The view arrays, the id arrays, mAllSounds and
 * mSoundMpsFileName are indexed in parallel, so slot i of each belongs to the same choice. One
 * MediaPlayer and one current GifDrawable are shared by clicks, sample completion and dismiss, and
 * each of these releases or stops them before dropping the reference.
 */
package com.obvadex.renren.android.videochat;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.videochat.recorder.FCSoundFilterType;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 变声选择弹窗,点击时播放示例音频和动画
 */
public class FlashChatSwitchSoundPopWindow extends PopupWindow {

    private Activity mActivity;

    private SwitchSoundCallBack mSwitchSoundCall;

    private View mDialogView;
    private LayoutInflater mInflater;
    //dialog view
    private TextView mSoundText[] = new TextView[4];
    private RelativeLayout mSoundLayout[] = new RelativeLayout[4];
    private ImageView mSoundImg[] = new ImageView[4];
    private TextView mSoundLine[] = new TextView[4];
    private AutoAttachRecyclingImageView mSoundGif[] = new AutoAttachRecyclingImageView[4];
    private GifDrawable mCurrentDrawable;
    private MediaPlayer mMediaPlayer;
    /**
     * Set from the index passed to the constructor and by a click in getSwitchVoiceListener.
     */
    private FCSoundFilterType mCurrentSelectedSound = FCSoundFilterType.NONE;
    private int mCurrentSelectedSoundIndex = 0;
    /**
     * Slot order is none, baby, girl, uncle, the same order used by mAllSounds, opLogStr and
     * mSoundMpsFileName, so reordering one of these arrays means reordering all of them.
     */
    private int mSoundLayoutUid[] = new int[]{
            R.id.flash_chat_switch_sound_none_layout,
            R.id.flash_chat_switch_sound_baby_layout,
            R.id.flash_chat_switch_sound_girl_layout,
            R.id.flash_chat_switch_sound_uncle_layout
    };
    private int mSoundImgUid[] = new int[]{
            R.id.flash_chat_switch_sound_none_img,
            R.id.flash_chat_switch_sound_baby_img,
            R.id.flash_chat_switch_sound_girl_img,
            R.id.flash_chat_switch_sound_uncle_img
    };
    private int mSoundTextUid[] = new int[]{
            R.id.flash_chat_switch_sound_none_text,
            R.id.flash_chat_switch_sound_baby_text,
            R.id.flash_chat_switch_sound_girl_text,
            R.id.flash_chat_switch_sound_uncle_text
    };
    private int mSoundGifUid[] = new int[]{
            R.id.flash_chat_switch_sound_none_gif,
            R.id.flash_chat_switch_sound_baby_gif,
            R.id.flash_chat_switch_sound_girl_gif,
            R.id.flash_chat_switch_sound_uncle_gif
    };
    private int mSoundBottomLineUid[] = new int[]{
            R.id.flash_chat_switch_sound_none_line,
            R.id.flash_chat_switch_sound_baby_line,
            R.id.flash_chat_switch_sound_girl_line,
            R.id.flash_chat_switch_sound_uncle_line
    };
    //op String
    private String[] opLogStr = new String[]{"Aa", "Ab", "Ac", "Ad"};
    /**
     * Maps a slot index to the filter type sent to the callback; slot 3 uses the uncle views but
     * sends MAN.
     */
    private FCSoundFilterType mAllSounds[] = new FCSoundFilterType[]{
            FCSoundFilterType.NONE,
            FCSoundFilterType.BABY,
            FCSoundFilterType.GIRL,
            FCSoundFilterType.MAN
    };

    private String[] mSoundMpsFileName = new String[]{
            "flash_chat_switch_sound_none.mp3",
            "flash_chat_switch_sound_baby.mp3",
            "flash_chat_switch_sound_girl.mp3",
            "flash_chat_switch_sound_uncle.mp3"
    };

    /**
     * selectedSoundIndex must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException at
     * mAllSounds before any view is built.
     */
    public FlashChatSwitchSoundPopWindow(Activity activity, int selectedSoundIndex) {
        this.mActivity = activity;
        mCurrentSelectedSoundIndex = selectedSoundIndex;
        mCurrentSelectedSound = mAllSounds[selectedSoundIndex];
        initSoundLayout();
    }

    public void setSwitchSoundCall (SwitchSoundCallBack soundCall) {
        mSwitchSoundCall = soundCall;
    }

    public void initSoundLayout() {
        mInflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        mDialogView = mInflater.inflate(R.layout.flash_chat_fragment_switch_sound_layout, null);
        this.setContentView(mDialogView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so touches outside do not close the popup; it
        // closes through showPopupWindow's toggle or an explicit dismiss.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        setBackgroundDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.transparent));
        // Each slot gets its own listener bound to its index i, so the click handler knows which
        // choice was tapped without inspecting the view.
        for (int i = 0; i < 4; i++) {
            mSoundLayout[i] = (RelativeLayout) mDialogView.findViewById(mSoundLayoutUid[i]);
            mSoundImg[i] = (ImageView) mDialogView.findViewById(mSoundImgUid[i]);
            mSoundText[i] = (TextView) mDialogView.findViewById(mSoundTextUid[i]);
            mSoundLayout[i].setOnClickListener(getSwitchVoiceListener(i));
            mSoundGif[i] = (AutoAttachRecyclingImageView) mDialogView.findViewById(mSoundGifUid[i]);
            mSoundLine[i] = (TextView) mDialogView.findViewById(mSoundBottomLineUid[i]);
        }
        // Only the starting slot is marked here; the click handler clears the other slots when the
        // selection changes.
        mSoundImg[mCurrentSelectedSoundIndex].setSelected(true);
        mSoundText[mCurrentSelectedSoundIndex].setSelected(true);
        mSoundLine[mCurrentSelectedSoundIndex].setVisibility(View.VISIBLE);
        // Slot 0 has no sample, so opening with it stays silent; any other start index plays its
        // sample and GIF while the popup is being built, before it is shown.
        if (mCurrentSelectedSoundIndex == 0) {
            return;
        }
        loadGifAndPlayMusic(mCurrentSelectedSoundIndex);
    }

    /**
     * Decodes the same asset GIF for every slot, a fresh GifDrawable on each call; any Throwable
     * is printed and turned into null, which loadGifAndPlayMusic treats as no animation.
     */
    private GifDrawable initSwitchSoundGif() {
        Resources resources = RenrenApplication.getContext().getResources();
        AssetManager assetManager = resources.getAssets();
        GifDrawable gifFromAssets;
        try {
            gifFromAssets = new GifDrawable(assetManager, "video_chat_switch_sound.gif");
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return gifFromAssets;
    }


    private View.OnClickListener getSwitchVoiceListener(final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A re-tap of the selected non-zero slot only replays. For slot 2,
                // loadGifAndPlayMusic(2) runs here and again at the end, and the second call stops
                // and replaces the player started by the first. Any other tap, including a re-tap
                // of slot 0, takes the else branch.
                if (mCurrentSelectedSoundIndex == index && index != 0) {
                    loadGifAndPlayMusic(index);
                } else {

                    mCurrentSelectedSoundIndex = index;
                    // Logs the choice with the code stored at the same slot of opLogStr.
                    OpLog.For("Ge").lp("Ba").rp(opLogStr[index]).submit();
                    mSoundLine[index].setVisibility(View.VISIBLE);
                    mSoundImg[index].setSelected(true);
                    mSoundText[index].setSelected(true);
                    mCurrentSelectedSound = mAllSounds[index];
                    // Clears the mark, the underline and the GIF view of the other three slots, so
                    // exactly one slot shows as selected.
                    for (int i = 0; i < 4; i++) {
                        if (i != index) {
                            mSoundImg[i].setSelected(false);
                            mSoundText[i].setSelected(false);
                            mSoundLine[i].setVisibility(View.GONE);
                            mSoundGif[i].setVisibility(View.GONE);
                        }
                    }
                }
                // Fires on every tap, re-taps included, with the type and index that are now
                // current.
                if (mSwitchSoundCall != null) {
                    mSwitchSoundCall.switchSound(mCurrentSelectedSound, mCurrentSelectedSoundIndex);
                }
                // Choosing slot 0 plays nothing; the GIF views of the other slots were already
                // hidden above.
                if (mCurrentSelectedSoundIndex == 0) {
                    return;
                }
                loadGifAndPlayMusic(index);
            }
        };
    }

    /**
     * Shows the slot's GIF view and restarts audio with that slot's MP3. It then attaches a newly
     * decoded GIF and starts it, keeping it in mCurrentDrawable so completion or dismiss can stop
     * it.
     */
    private void loadGifAndPlayMusic(int index) {
        mSoundGif[index].setVisibility(View.VISIBLE);
        playMusic(mSoundMpsFileName[index]);
        GifDrawable gif = initSwitchSoundGif();
        if (gif != null) {
            mCurrentDrawable = gif;
            mSoundGif[index].setImageDrawable(gif);
            // A drawable that is not yet visible is started through setVisible(true, true), which
            // asks it to restart; one already visible but idle is started directly.
            if (!gif.isVisible()) {
                gif.setVisible(true, true);
            } else if (!gif.isRunning()) {
                gif.start();
            }
        }
    }


    /**
     * Only one MediaPlayer exists at a time: any earlier one is stopped and released before a new
     * one opens the asset.
     */
    private void playMusic(String filename) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mMediaPlayer = new MediaPlayer();
        AssetFileDescriptor fileDescriptor;
        try {
            // openFd needs the asset stored uncompressed in the package; the start offset and
            // length then select that file's bytes from the shared descriptor.
            fileDescriptor = RenrenApplication.getContext().getResources().getAssets().openFd(filename);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // The descriptor can be closed once setDataSource has returned; prepare and start then
            // run synchronously on the calling thread.
            fileDescriptor.close();
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            // When the sample ends, the GIF is stopped and the player released and nulled, so the
            // next playMusic or dismiss skips releasing it again.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mCurrentDrawable != null) {
                        mCurrentDrawable.stop();
                        mCurrentDrawable = null;
                    }
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts as a toggle: a call while showing dismisses instead. The x offset is half the anchor's
     * LayoutParams width, so MATCH_PARENT (-1) gives -1/2 = 0 and WRAP_CONTENT (-2) gives -2/2 =
     * -1.
     */
    public void showPopupWindow(View parent, int offsetY) {
        if (!this.isShowing()) {
            showAsDropDown(parent, parent.getLayoutParams().width / 2, offsetY);
        } else {
            this.dismiss();
        }
    }

    /**
     * Every call notifies the callback, frees the player and stops the GIF. Slot selection is
     * kept, so showing the same instance again shows the last choice.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mSwitchSoundCall != null) {
            mSwitchSoundCall.disMissDialog();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mCurrentDrawable != null) {
            mCurrentDrawable.stop();
            mCurrentDrawable = null;
        }
    }

    /**
     * switchSound receives the chosen type and its slot index on every tap; disMissDialog is
     * called on every dismiss.
     */
    public interface SwitchSoundCallBack {

        void switchSound(FCSoundFilterType type, int position);

        void disMissDialog();
    }

}
