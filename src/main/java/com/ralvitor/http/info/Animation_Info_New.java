package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 启动动画: the pictures and the audio of a client's start animation, stored under
 * {@code base_path} on the media host. Empty (no images, no audio name) until parsed.
 */
public class Animation_Info_New implements Serializable {

	private static final long serialVersionUID = 1L;

	public AnimationImage_new[] animation_images = new AnimationImage_new[0];

	public String base_path = "";

	public AnimationBaseMp3_new mp3_new = new AnimationBaseMp3_new();

	/**
	 * One picture and how long it shows (ms).
	 */
	public static class AnimationImage_new implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name = "";
		public String duration = "";
	}

	/**
	 * The audio file and when it starts.
	 */
	public static class AnimationBaseMp3_new implements Serializable {
		private static final long serialVersionUID = 1L;
		public String audio_name = "";
		public String audio_started_at = "";
	}
}
