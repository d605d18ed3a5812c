/*
 * Polls the audio service for a snapshot of the audio mode, the current device type, the stream of
 * the first active playback, a volume and whether music is playing, then packs them into an
 * AudioStateInfo. The AudioManager is fetched from context on the first poll and cached. The
 * fields keep the last sample between polls.
 */
package audiostate;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;

import polling.ThreadedPoller;
import platform.FrameworkExtras;

public class AudioStateCollector extends ThreadedPoller {
	
	private AudioManager audioManager =null;
	/**
	 * -1 marks a value that has not been sampled yet.
	 */
	private int audioMode = -1; 
	private int deviceType = -1;
	private int streamType = -1;
	private int volume = -1;
	private boolean musicActive = false;

	public AudioStateCollector() {
	}

	@Override
	public AudioStateInfo createEvent() {
		if(audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		audioMode = audioManager.getMode();
		this.deviceType = FrameworkExtras.semGetCurrentDeviceType(audioManager);
		musicActive = audioManager.isMusicActive();
		// Reset on each poll so that a poll with no active playback does not reuse the previous
		// stream.
		this.streamType = -1;
		// Only the first active configuration counts; if none is active, streamType stays -1.
		for(AudioPlaybackConfiguration mode : audioManager.getActivePlaybackConfigurations()) {
			if(mode.isActive()) {
				streamType = AudioAttributes.toLegacyStreamType(mode.getAudioAttributes());
				break;
			}
		}
		// With no active stream, the volume is reported as 0 instead of being read for stream -1.
		if(this.streamType != -1){
			this.volume = audioManager.getStreamVolume(streamType);
		}else{
			this.volume = 0;
		}
		
		// During a call, report the voice call volume instead
		if(audioMode == AudioManager.MODE_IN_CALL){
			this.volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		}
		AudioStateInfo audioStateInfo = new AudioStateInfo(this.audioMode, this.deviceType, this.streamType, this.volume, this.musicActive);
		
		return audioStateInfo;
	}

	@Override
	public String getName() {
		return AudioStateCollector.class.getName();
	}

}
