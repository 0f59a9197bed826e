/*
 * Lists manifest formats, with nested enums for video, audio and text formats, and each constant
 * carries a MIME type string. Every enum returns that MIME type from both getMimeType and
 * toString, so string concatenation or String.valueOf yields the MIME type. name() and valueOf
 * still use the constant names, such as Dash. Each enum also keeps a private Kotlin EnumEntries
 * list of its constants in declaration order.
 */
package com.bitmovin.player.core.util2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ManifestType {
	/**
	 * JSON manifest
	 */
	Json("application/json"),

	/**
	 * MPEG-DASH manifest
	 */
	Dash("application/dash+xml"),

	/**
	 * Apple HTTP Live Streaming manifest
	 */
	Hls("application/x-mpegURL"),

	/**
	 * Microsoft SmoothStreaming manifest
	 */
	SmoothStreaming("application/vnd.ms-sstr+xml");

	private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

	private final String mimeType;

	ManifestType(String mimeType) {
		this.mimeType = mimeType;
	}

	public final String getMimeType() {
		return mimeType;
	}

	/**
	 * This replaces Enum.toString, which would return the constant name; for example, Hls prints
	 * as application/x-mpegURL.
	 */
	@SuppressWarnings("RedundantOverride")
	@Override
	public String toString() {
		return mimeType;
	}

	/**
	 * VideoMimeType and AudioMimeType both declare an Mp4 constant. They are distinct types, so
	 * callers must qualify which one they mean.
	 */
	public enum VideoMimeType {
		Mp4("video/mp4"),
		WebM("video/webm"),
		H263("video/3gpp");

		private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

		private final String mimeType;

		VideoMimeType(String mimeType) {
			this.mimeType = mimeType;
		}

		public final String getMimeType() {
			return mimeType;
		}

        @SuppressWarnings("RedundantOverride")
		@Override
		public String toString() {
			return mimeType;
		}
	}

	public enum AudioMimeType {
		Mp4("audio/mp4"),
		Mpeg("audio/mpeg");

		private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

		private final String mimeType;

		AudioMimeType(String mimeType) {
			this.mimeType = mimeType;
		}

		public final String getMimeType() {
			return mimeType;
		}

        @SuppressWarnings("RedundantOverride")
		@Override
		public String toString() {
			return mimeType;
		}
	}

	public enum TextManifestType {
		WebVtt("text/vtt");

		private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

		private final String mimeType;

		TextManifestType(String mimeType) {
			this.mimeType = mimeType;
		}

		public final String getMimeType() {
			return mimeType;
		}

        @SuppressWarnings("RedundantOverride")
		@Override
		public String toString() {
			return mimeType;
		}
	}

}
