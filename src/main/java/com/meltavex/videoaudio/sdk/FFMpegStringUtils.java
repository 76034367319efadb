/*
 * Builds argument arrays for command lines that edit audio and video: splitting, converting,
 * concatenating, mixing, cropping, muxing, re-encoding and watermarking. Almost all arrays start
 * with "ffmpeg"; two start with "audio_reverse" or "set_reverse". Most public methods first store
 * their arguments in instance fields and then call getFFMpegString with a type constant, which
 * reads those fields back to build the array. Because those fields are shared and stay set after a
 * call, concurrent calls on one instance can mix each other's values. The video methods from
 * concatVideo to addWaterMark build their arrays straight from their parameters.
 */
package com.meltavex.videoaudio.sdk;

import java.util.LinkedList;

public class FFMpegStringUtils {
	/**
	 * Held by reference, not copied; CONCATAUDIO iterates it when the array is built, so its order
	 * sets the order of the joined audio.
	 */
	private LinkedList<String> tmpFiles;

	private String inputPath;
	private String outputPath;
	private String backgroundMusic;
	private String inputMp3;
	private String start;
	private String length;
	private String duration;
	private String rate;
	private String outputWavPath;
	private String outputWav;
	private String saveAudioPath;
	private String inputAudioPath;
	private String outputAudioPath;
	private String inputAudio;
	private String outputAudio;
	private String inputMp4;
	private String audioCropInputPath;
	private String audioCropOutputPath;
	private String audioInputPath1;
	private String audioInputPath2;
	private String mergeAudioOutputPath;
	private String inputH264;
	private String outputMp4;
	private String outputAACMp4;
	private String h264Mp4;
	private String fromPath;
	private String toPath;
	private String aacInputPath;
	private String aacOutputPath;
	private String outputH264Mp4;
	private String outH264Mp4;
	private String concatVideo;
	private String timeFrom;
	private String timeTo;
	private String fps;
	/**
	 * Written as decimal text straight after "set_reverse", ahead of the ffmpeg arguments.
	 */
	private int fidPosition;
	/**
	 * Zero means no "-ar" option, so ffmpeg keeps its own choice of sample rate.
	 */
	private int samplerate;


	/**
	 * 分离视频中的wav
	 *
	 * @param input_mp4 输入的mp4文件路径
	 * @param time_from 视频起始位置
	 * @param time_dur  分离音频的时长
	 * @param out_wav   输出的音频文件路径
	 * @return 相关ffmpeg命令行数组
	 */
	public String[] spliteAudioString(String input_mp4, String time_from, String time_dur, String out_wav) {
		// The result is 44.1 kHz stereo 16-bit little-endian PCM with video dropped; "-ss" comes
		// after "-i", so ffmpeg seeks on the output side by decoding and discarding up to
		// time_from.
		inputMp4 = input_mp4;
		start = time_from;
		length = time_dur;
		outputWav = out_wav;
		return getFFMpegString(FFMpegStringType.SPLITEAUDIO);
	}

	/**
	 * mp4通过ffmpeg解码转换成pcm
	 */
	public String[] mp4ToPcm(String input_audio_path, String output_audio_path) {
		inputAudioPath = input_audio_path;
		outputAudioPath = output_audio_path;
		return getFFMpegString(FFMpegStringType.MP4TOPCM);
	}

	/**
	 * 反转音频
	 */
	public String[] reverseAudio(String input_path, String output_path, String file_rate) {
		inputPath = input_path;
		outputPath = output_path;
		rate = file_rate;
		return getFFMpegString(FFMpegStringType.AUDIOREVERSE);
	}

	/**
	 * AUDIO转AAC  FDK
	 */
	public String[] aac(String input_audio_path, String output_audio_path) {
		aacInputPath = input_audio_path;
		aacOutputPath = output_audio_path;
		return getFFMpegString(FFMpegStringType.AAC);
	}

	/**
	 * 拼接一段段音频wav
	 *
	 * @param tmp_files       音频数组
	 * @param save_audio_path 保存的音频路径
	 */
	public String[] contactAudio(LinkedList<String> tmp_files, String save_audio_path) {
		// An empty list yields "concat=n=0" with no inputs.
		tmpFiles = tmp_files;
		saveAudioPath = save_audio_path;
		return getFFMpegString(FFMpegStringType.CONCATAUDIO);
	}

	/**
	 * 混音
	 *
	 * @param tvc_audio      录制音频
	 * @param bgm_audio      配乐音频
	 * @param output_wavpath 混音结果
	 */
	public String[] mixAudio(String tvc_audio, String bgm_audio, String output_wavpath) {
		inputAudio = tvc_audio;
		outputAudio = output_wavpath;
		backgroundMusic = bgm_audio;
		return getFFMpegString(FFMpegStringType.MIXAUDIO);
	}

	/**
	 * mp3转wav
	 */
	public String[] mp3ToWav(String mp3_path, String outpath, int sample_rate) {
		inputMp3 = mp3_path;
		outputWavPath = outpath;
		// Passing 0 leaves out "-ar"; for example, 16000 adds "-ar 16000".
		samplerate = sample_rate;
		return getFFMpegString(FFMpegStringType.MP3TOWAV);
	}

	/**
	 * Keeps the first time_dur of the input; the format follows the output file's extension, and
	 * without "-y" an existing output file makes ffmpeg ask before overwriting.
	 */
	public String[] cropAudio(String input_file, String time_dur, String output_file) {
		audioCropInputPath = input_file;
		duration = time_dur;
		audioCropOutputPath = output_file;
		return getFFMpegString(FFMpegStringType.CROPAUDIO);
	}

	/**
	 * time_to is an end position, not a length: "5" and "8" keep three seconds.
	 */
	public String[] cropSectionAudio(String input_file, String time_from, String time_to, String output_file) {
		audioCropInputPath = input_file;
		timeFrom = time_from;
		timeTo = time_to;
		audioCropOutputPath = output_file;
		return getFFMpegString(FFMpegStringType.CROP_SECTION_AUDIO);
	}
	/**
	 * Same amix filter as mixAudio, but there is no "-ar" and no "-y"; duration=first makes the
	 * output as long as the first input.
	 */
	public String[] mergeAudio(String audio_input_path1, String audio_input_path2, String output_path){
		audioInputPath1 = audio_input_path1;
		audioInputPath2 = audio_input_path2;
		mergeAudioOutputPath = output_path;
		return getFFMpegString(FFMpegStringType.MERGE_AUDIO);
	}

	/**
	 * The rate is given before "-i" as the input rate for the raw H.264 stream and again as the
	 * output rate; the video is copied, not re-encoded.
	 */
	public String[] h264Mp4(String frame_rate, String input_h264, String out_mp4){
		fps = frame_rate;
		inputH264 = input_h264;
		outputH264Mp4 = out_mp4;
		return getFFMpegString(FFMpegStringType.H264MP4);
	}

	/**
	 * The first file supplies the video and the second the audio; both are copied without
	 * re-encoding.
	 */
	public String[] audioVideoMp4(String in_h264Mp4, String outputaac, String output_mp4){
		h264Mp4 = in_h264Mp4;
		outputAACMp4 = outputaac;
		outputMp4 = output_mp4;
		return getFFMpegString(FFMpegStringType.VIDEOAUDIOTOMP4);
	}

	/**
	 * Only the video codec is set to copy, so any audio is encoded with ffmpeg's default for the
	 * output format.
	 */
	public String[] copy(String from, String to){
		fromPath = from;
		toPath = to;
		return getFFMpegString(FFMpegStringType.COPYMP4);
	}

	public String[] h264Mp4Cpu(String frame_rate, int frame_len, String concat_video, String out_h264Mp4){
		fps = frame_rate;
		fidPosition = frame_len;
		concatVideo = concat_video;
		outH264Mp4 = out_h264Mp4;
		return getFFMpegString(FFMpegStringType.H264MP4CPU);
	}

	/**
	 * Joins the videos (with their sound) in list order into saveVideoPath.
	 */
	public String[] concatVideo(java.util.List<String> videoFiles, String saveVideoPath) {
		// For two files the filter becomes "[0:v][0:a][1:v][1:a]concat=n=2:v=1:a=1[v][a]", so
		// every input needs both a video and an audio stream.
		LinkedList<String> cmdArray = new LinkedList<>();
		cmdArray.add("ffmpeg");
		cmdArray.add("-y");
		StringBuilder streams = new StringBuilder();
		for (int i = 0; i < videoFiles.size(); i++) {
			cmdArray.add("-i");
			cmdArray.add(videoFiles.get(i));
			streams.append("[").append(i).append(":v][").append(i).append(":a]");
		}
		cmdArray.add("-filter_complex");
		cmdArray.add(streams + "concat=n=" + videoFiles.size() + ":v=1:a=1[v][a]");
		cmdArray.add("-map");
		cmdArray.add("[v]");
		cmdArray.add("-map");
		cmdArray.add("[a]");
		cmdArray.add(saveVideoPath);
		return cmdArray.toArray(new String[cmdArray.size()]);
	}

	/**
	 * Rewrites an mp4 as MPEG-TS; with flip the picture is mirrored (and so re-encoded), else the
	 * streams are copied.
	 */
	public String[] mp4ToTs(String inputMp4, String outputTs, boolean flip) {
		if (flip) {
			// Applying hflip forces the video to be re-encoded; the audio is still copied.
			return new String[]{"ffmpeg", "-y", "-i", inputMp4, "-vf", "hflip", "-c:a", "copy", "-f", "mpegts", outputTs};
		}
		// h264_mp4toannexb turns H.264 from the mp4 layout into the start-code form that MPEG-TS
		// carries.
		return new String[]{"ffmpeg", "-y", "-i", inputMp4, "-c", "copy", "-bsf:v", "h264_mp4toannexb", "-f", "mpegts", outputTs};
	}

	/**
	 * Copies length (a time, e.g. "00:00:07") of the video from timeFrom on.
	 */
	public String[] splitVideo(String inputVideo, String outputVideo, String timeFrom, String length) {
		// "-ss" before "-i" seeks in the input; with stream copy the cut can only begin on a
		// keyframe, so the real start may differ from timeFrom.
		return new String[]{"ffmpeg", "-y", "-ss", timeFrom, "-i", inputVideo, "-t", length, "-c", "copy", outputVideo};
	}

	/**
	 * Joins MPEG-TS parts (inputTs such as "a.ts|b.ts", read through ffmpeg's concat protocol) into
	 * an mp4 without re-encoding.
	 */
	public String[] concatTsVideo(String inputTs, String outputMp4) {
		// aac_adtstoasc converts the ADTS AAC carried in the TS parts into the form an mp4 stores.
		return new String[]{"ffmpeg", "-y", "-i", "concat:" + inputTs, "-c", "copy", "-bsf:a", "aac_adtstoasc", outputMp4};
	}

	/**
	 * Re-encodes the video with x264 at a lower quality; the sound is copied.
	 */
	public String[] compressVideo(String inputVideo, String outputVideo) {
		// CRF 28 is above x264's default of 23, which gives a smaller file and lower quality;
		// ultrafast trades compression for speed.
		return new String[]{"ffmpeg", "-y", "-i", inputVideo, "-c:v", "libx264", "-preset", "ultrafast", "-crf", "28", "-c:a", "copy", outputVideo};
	}

	/**
	 * Lays the image, scaled to width x height, over the top right corner of the video, 10
	 * pixels in.
	 */
	public String[] addWaterMark(String inputVideo, String image, int width, int height, String outputVideo) {
		// The overlay x is main_w-overlay_w-10; a 1280-pixel-wide video with a 200-pixel-wide mark
		// puts the mark at x=1070, y=10.
		return new String[]{"ffmpeg", "-y", "-i", inputVideo, "-i", image, "-filter_complex",
				"[1:v]scale=" + width + ":" + height + "[wm];[0:v][wm]overlay=main_w-overlay_w-10:10", "-c:a", "copy", outputVideo};
	}

	/**
	 * Reads only the fields that the matching public method has just set; a type with no case ends
	 * up returning null.
	 */
	private String[] getFFMpegString(FFMpegStringType ffMpegStringType) {
		switch (ffMpegStringType) {
			case SPLITEAUDIO: {
				LinkedList<String> cmdArray = new LinkedList<>();
				cmdArray.add("ffmpeg");
				cmdArray.add("-i");
				cmdArray.add(inputMp4);
				cmdArray.add("-ss");
				cmdArray.add(start);
				cmdArray.add("-t");
				cmdArray.add(length);
				cmdArray.add("-ar");
				cmdArray.add("44100");
				cmdArray.add("-ac");
				cmdArray.add("2");
				cmdArray.add("-acodec");
				cmdArray.add("pcm_s16le");
				cmdArray.add("-vn");
				cmdArray.add("-y");
				// "-y" must come before the output path so ffmpeg overwrites it without asking.
				cmdArray.add(outputWav);
				String[] cmdString = new String[cmdArray.size()];
				cmdArray.toArray(cmdString);
				return cmdString;
			}
			case MP4TOPCM: {
				return new String[]{"ffmpeg", "-y", "-i", inputAudioPath, "-f", "wav", "-acodec", "pcm_s16le", outputAudioPath};
			}
			case AUDIOREVERSE: {
				// Not ffmpeg: the arguments are input, output and rate, in that order.
				return new String[]{"audio_reverse", inputPath, outputPath, rate};
			}
			case AAC: {
				// libfdk_aac is available only in an ffmpeg build that includes that encoder; the
				// bitrate is fixed at 32 kbit/s.
				return new String[]{"ffmpeg", "-y", "-i", aacInputPath, "-c:a", "libfdk_aac", "-b:a", "32k", aacOutputPath};
			}
			case CONCATAUDIO: {
				LinkedList<String> cmdArray = new LinkedList<>();
				cmdArray.add("ffmpeg");
				cmdArray.add("-y");
				for (String file : tmpFiles) {
					cmdArray.add("-i");
					cmdArray.add(file);
				}
				cmdArray.add("-filter_complex");
				// For three files this gives "concat=n=3:v=0:a=1 [out]", which joins one audio
				// stream from each input and no video.
				cmdArray.add("concat=n=" + tmpFiles.size() + ":v=0:a=1 [out]");
				cmdArray.add("-map");
				cmdArray.add("[out]");
				cmdArray.add(saveAudioPath);
				String[] strArray = new String[cmdArray.size()];
				cmdArray.toArray(strArray);
				return strArray;
			}
			case MIXAUDIO: {
				// duration=first makes the mix last as long as the recording; dropout_transition=2
				// renormalizes the volume over two seconds when the music ends first.
				return new String[]{"ffmpeg", "-i", inputAudio, "-i", backgroundMusic, "-filter_complex", "amix=inputs=2:duration=first:dropout_transition=2", "-ar", "44100", "-y", "-f", "wav", outputAudio};
			}
			case MP3TOWAV: {
				// Zero is the "leave the rate alone" marker set through mp3ToWav.
				if (samplerate == 0) {
					return new String[]{"ffmpeg", "-i", inputMp3, "-y", "-f", "wav", outputWavPath};
				} else {
					return new String[]{"ffmpeg", "-i", inputMp3, "-ar", "" + samplerate, "-y", "-f", "wav", outputWavPath};
				}
			}
			case CROPAUDIO: {
				// Starting at "0.0" means the crop always keeps the beginning of the file.
				return new String[]{"ffmpeg", "-i", audioCropInputPath, "-ss", "0.0", "-t", duration, audioCropOutputPath};
			}
			case CROP_SECTION_AUDIO: {
				return new String[]{"ffmpeg", "-i", audioCropInputPath, "-ss", timeFrom, "-to", timeTo, audioCropOutputPath};
			}
			case MERGE_AUDIO: {
				return new String[]{"ffmpeg", "-i", audioInputPath1, "-i", audioInputPath2, "-filter_complex", "amix=inputs=2:duration=first:dropout_transition=2", "-f", "wav", mergeAudioOutputPath};
			}
			case H264MP4: {
				LinkedList<String> cmdArray = new LinkedList<>();
				cmdArray.add("ffmpeg");
				cmdArray.add("-y");
				cmdArray.add("-r");
				cmdArray.add(fps);
				cmdArray.add("-i");
				cmdArray.add(inputH264);
				cmdArray.add("-r");
				cmdArray.add(fps);
				cmdArray.add("-c:v");
				cmdArray.add("copy");
				cmdArray.add(outputH264Mp4);
				String[] strArray = new String[cmdArray.size()];
				cmdArray.toArray(strArray);
				return strArray;
			}
			case H264MP4CPU: {
				LinkedList<String> cmdArray = new LinkedList<>();
				// The frame count and the "set_reverse" name come before the ffmpeg arguments, so
				// the whole array goes to that tool, not straight to ffmpeg.
				cmdArray.add("set_reverse");
				cmdArray.add("" + fidPosition);
				cmdArray.add("ffmpeg");
				cmdArray.add("-y");
				cmdArray.add("-r");
				cmdArray.add("" + fps);
				cmdArray.add("-i");
				cmdArray.add(concatVideo);
				cmdArray.add("-preset");
				cmdArray.add("ultrafast");
				// A keyframe every 3 frames, CRF 32 and "-coder 1" (CABAC) trade file size for
				// frequent seek points at lower quality.
				cmdArray.add("-g");
				cmdArray.add("3");
				cmdArray.add("-crf");
				cmdArray.add("32");
				cmdArray.add("-c:v");
				cmdArray.add("libx264");
				cmdArray.add("-coder");
				cmdArray.add("1");
				cmdArray.add("-r");
				cmdArray.add("" + fps);
				cmdArray.add(outH264Mp4);
				String[] strArray = new String[cmdArray.size()];
				cmdArray.toArray(strArray);
				return strArray;
			}
			case VIDEOAUDIOTOMP4: {
				// There is no "-map", so ffmpeg's default selection picks the video and audio
				// streams from across both inputs.
				return new String[]{"ffmpeg", "-y", "-i", h264Mp4, "-i", outputAACMp4, "-c:v", "copy", "-c:a", "copy", outputMp4};
			}
			case COPYMP4: {
				return  new String[]{"ffmpeg", "-y", "-i", fromPath, "-c:v", "copy", toPath};
			}
			default:
				break;
		}
		// Reached only through the default branch, so callers get null for any type that has no
		// case above.
		return null;
	}

}
