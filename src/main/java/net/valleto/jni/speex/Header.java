/*
 * Holds the fields of a Speex stream header on the Java side and moves them to and from packet
 * bytes through native methods. The static block runs the native loader once, at class load,
 * before any native call can happen. A header is built either from settings, through the
 * constructor or init, or from received bytes through fromPacket. The setters change only the Java
 * fields.
 */
package net.valleto.jni.speex;

import net.valleto.jni.Loader;

/**
 * usage of encoder:
 *  1. new -> init
 *  2. prepare header -> toPacket
 *  3. encode data
 *  4. (if needed) update header -> toPacket
 * usage of decoder:
 *  1. get header packet -> new(init) -> fromPacket
 *  2. decode data
 */
public class Header {
    private int speex_version_id;
    private int header_size;
    private int rate;
    private boolean wideband;
    private int mode_bitstream_version;
    private int nb_channels;
    private int bitrate;
    private int frame_size;
    /**
     * Kept as an int flag, 0 or 1, while getVbr and setVbr expose it as a boolean.
     */
    private int vbr;
    private int frames_per_packet;

    {
        // The instance initializer runs before any constructor body. Init or fromPacket called
        // from a constructor can therefore still overwrite these defaults of vbr off and one frame
        // per packet.
        vbr = 0;
        frames_per_packet = 1;
    }

    static {
        Loader.init();
    }

    /**
     * Leaves every field at its Java default except vbr and frames_per_packet, which the
     * initializer sets.
     */
    public Header() {
    }

    public Header(int rate, int nb_channels, boolean wideband) {
        init(rate, nb_channels, wideband);
    }

    public Header(byte[] packet) {
        fromPacket(packet);
    }

    public int getSpeexVersionId() {
        return speex_version_id;
    }

    public void setSpeexVersionId(int speex_version_id) {
        this.speex_version_id = speex_version_id;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public boolean isWideband() {
        return wideband;
    }

    public void setWideband(boolean wideband) {
        this.wideband = wideband;
    }

    public int getModeBitstreamVersion() {
        return mode_bitstream_version;
    }

    public void setModeVitstreamVersion(int mode_bitstream_version) {
        this.mode_bitstream_version = mode_bitstream_version;
    }

    public int getChannels() {
        return nb_channels;
    }

    public void setChannels(int nb_channels) {
        this.nb_channels = nb_channels;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getFrameSize() {
        return frame_size;
    }

    public void setFrameSize(int frame_size) {
        this.frame_size = frame_size;
    }

    public boolean getVbr() {
        // Any nonzero value reads as true, not just 1.
        return vbr != 0;
    }

    public void setVbr(boolean vbr) {
        this.vbr = vbr ? 1 : 0;
    }

    public int getFramesPerPacket() {
        return frames_per_packet;
    }

    public void setFramesPerPacket(int frames_per_packet) {
        this.frames_per_packet = frames_per_packet;
    }

    /**
     * The ten placeholders line up in order with the ten arguments passed in toString. The vbr
     * flag prints as its integer value.
     */
    private static final String TO_STRING_FORMAT = "SpeexHeader(" +
            "speex_version_id=%d" +
            ", header_size=%d" +
            ", rateY=%d" +
            ", wideband=%b" +
            ", mode_bitstream_version=%d" +
            ", nb_channels=%d" +
            ", bitrate=%d" +
            ", frame_size=%d" +
            ", vbr=%d" +
            ", frames_per_packet=%d";

    @Override
    public String toString() {
        return String.format(TO_STRING_FORMAT,
                speex_version_id,
                header_size,
                rate,
                wideband,
                mode_bitstream_version,
                nb_channels,
                bitrate,
                frame_size,
                vbr,
                frames_per_packet
        );
    }


    /**
     * Parses a received header packet, the decoder side.
     */
    public native void fromPacket(byte[] packet);

    public native void init(int rate, int nb_channels, boolean wideband);

    /**
     * Serializes the header for the encoder side.
     */
    public native byte[] toPacket();
}
