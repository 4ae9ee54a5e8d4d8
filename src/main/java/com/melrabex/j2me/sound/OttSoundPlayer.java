/*
 * Loads sound resources into an array of Nokia Sound objects, one slot per resource name, and
 * plays, stops, adjusts and frees them by index. Each resource is read fully into memory and built
 * as a tone when its format string is "audio/ott", otherwise as WAV. The public soundON flag gates
 * playback and what isPlaying reports. volumeLevel is a percentage that is scaled to the Sound
 * gain range whenever gains are set. Starting a sound first stops every slot, so a new sound cuts
 * off the others.
 */
package com.melrabex.j2me.sound;

import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class OttSoundPlayer {
	/**
	 * Indexed like the constructor's name array; a slot stays null when its resource failed to
	 * load, or after removeSound.
	 */
	Sound[] sounds;
	/**
	 * When false, playSound does nothing and isPlaying returns false; changing it does not stop
	 * sounds that are already playing.
	 */
	public boolean soundON = true;
	/**
	 * Treated as a percentage and read only when gains are set, by setAllVolumes and setSound, so
	 * changing it alone leaves loaded sounds as they are.
	 */
	public int volumeLevel = 100;
	
	/**
	 * @param sounds array any sound resources
	 */
	public OttSoundPlayer(String[] sounds, String[] soundFormats) {
		initialiseSounds(sounds,soundFormats);
	}
	
	/**
	 * Replaces the whole array; a failure is logged for its index, leaves that slot null, and the
	 * loop continues with the next name.
	 */
	public void initialiseSounds(String[] sounds, String[] soundFormats){
		this.sounds = new Sound[sounds.length];
		for (int index = 0; index < sounds.length; index++) {
			InputStream is = null;
			ByteArrayOutputStream os = null;
			try {
				if (is == null) {
                	is = (new Object()).getClass().getResourceAsStream(sounds[index]);
    	        }
				if (os == null) {
					os = new ByteArrayOutputStream();
				}
				int res=0;
				// Copies the stream one byte at a time until read returns -1, because the Sound
				// constructor takes the whole resource as a byte array.
				while((res = is.read())!=-1){
					os.write(res);
				}
				// WAV unless the data is an OTT tone
				int soundType = Sound.FORMAT_WAV;
	    	    if ("audio/ott".equals(soundFormats[index])){
	    	    	soundType = Sound.FORMAT_TONE;
	    	    }
				this.sounds[index] = new Sound(os.toByteArray(),soundType);
				// Runs after each slot is filled, so every sound loaded so far gets the current
				// gain; for example, volumeLevel 50 gives 50*255/100 = 127.
				setAllVolumes();
			} catch (Exception e) {
				System.out.println("Exception:SoundPlayer:SoundPlayer(String[],String[]) : 'index' : "+ index +" : "+e);
			} finally {
				// Errors while closing, including on a stream that was never opened, are ignored
				// so the loop goes on to the next index.
				try {
					os.close();
					os = null;
					is.close();
					is = null;
				}catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Overwrites one existing slot using the same load-and-build steps as initialiseSounds; index
	 * must already lie inside the array built by the constructor.
	 */
	public void setSound(int index, String sound, String soundFormat) {
		InputStream is = null;
        ByteArrayOutputStream os = null;
        int res=0;
		try {
			if (is == null) {
                is = (new Object()).getClass().getResourceAsStream(sound);
	        }
			if (os == null) {
				os = new ByteArrayOutputStream();
			}
			
			while((res = is.read())!=-1){
				os.write(res);
			}
			// WAV unless the data is an OTT tone
			int soundType = Sound.FORMAT_WAV;
    	    if ("audio/ott".equals(soundFormat)){
    	    	soundType = Sound.FORMAT_TONE;
    	    }
			sounds[index] = new Sound(os.toByteArray(),soundType);
			// Only the new slot gets the gain, through setVolume, which does the same 0-255
			// scaling.
			setVolume(index, volumeLevel);
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:setSound(String[],String[]) : 'index' : "+ index +" : "+e);
		} finally {
			try {
				os.close();
				os = null;
				is.close();
				is = null;
			}catch (Exception e) {
			}
		}
	}
	
	public void playSound(int index) {
		try {
			if(index>=0 && index < sounds.length){
				// Skips the call while this sound is already playing, so repeated calls do not
				// restart it.
				if (sounds[index].getState() != Sound.SOUND_PLAYING && soundON) { 
						// Stops every slot first, including this one, so starting one sound
						// silences the others.
						stopSounds();
					 	sounds[index].play(1); // Plays the sound once
				}
			}else{
				System.out.println("Exception:SoundPlayer:playSound(int) : 'index' : "+ index +" : "+"Sound Not Found");
			}
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:playSound(int) : 'index' : "+ index +" : "+e);
		}
	}
	
	/**
	 * Same as playSound(int), but passes loop to Sound.play as the repeat count.
	 */
	public void playSound(int index, int loop) {
		try {
			if(index>=0 && index < sounds.length){
				if (sounds[index].getState() != Sound.SOUND_PLAYING && soundON) { 
						stopSounds();
					 	sounds[index].play(loop);
				}
			}else{
				System.out.println("Exception:SoundPlayer:playSound(int,int) : 'index' : "+ index +" : "+"Sound Not Found");
			}
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:playSound(int,int) : 'index' : "+ index +" : "+e);
		}
	}
	
	/**
	 * This method set the volume of all Sounds
	 */
	public void setAllVolumes() {
		try {
			for (int index = 0; index < sounds.length; index++) {
				if(sounds[index]!=null){
					// Scales the percentage to the 0-255 gain range: 100 gives 255, and 50 gives
					// 127 by integer division; null slots are skipped.
					sounds[index].setGain(volumeLevel*255/100);
				}
			}
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:setAllVolumes(int) : "+e);
		}
	}
	
	/**
	 * This method set the volume of particular sound
	 * @param index
	 * @param volume
	 */
	public void setVolume(int index, int volume) {
		// Scales the given percentage rather than volumeLevel, so one sound can differ from the
		// rest until the next setAllVolumes.
		volume = volume * 255 / 100;
		try {
			if(index>=0 && index < sounds.length){
				sounds[index].setGain(volume);
			}else{
				System.out.println("Exception:SoundPlayer:setVolume(int,int) : 'index' : "+ index +" : "+"Sound Not Found");
			}
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:setVolume(int,int) : "+e);
		}
	}
	
	public boolean isPlaying(int index) {
		boolean isPlaying = false;
		try {
			if(index>=0 && index < sounds.length){
				// Reports false while soundON is false, even if the sound is still running; an
				// index out of range also gives false.
				if (sounds[index].getState() == Sound.SOUND_PLAYING && soundON) { 
					isPlaying = true;
				}else{
					isPlaying = false;
				}
			}else{
				System.out.println("Exception:SoundPlayer:isPlaying(int) : 'index' : "+ index +" : "+"Sound Not Found");
			}
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:isPlaying(int) : 'index' : "+ index +" : "+e);
		}
		return isPlaying;
	}

	public void stopSound(int index) {
		try {
			if(index>=0 && index < sounds.length){
				sounds[index].stop();
			}else{
				System.out.println("Exception:SoundPlayer:stopSound(int) : 'index' : "+ index +" : "+"Sound Not Found");
			}
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:stopSound(int) : 'index' : "+ index +" : "+e);
		}
	}

	public void stopSounds() {
		try {
			for (int index = 0; index < sounds.length; index++) {
				if (sounds[index] != null) {
					sounds[index].stop();
				}
			}
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:stopSounds() : "+e);
		}
	}
	
	/**
	 * Stops and releases the Sound and nulls the slot; bulk methods skip null slots, while
	 * per-index calls on the slot fall into their catch blocks and print.
	 */
	public void removeSound(int index) {
		try {
			if(index>=0 && index < sounds.length){
				if (sounds[index] != null) {
					sounds[index].stop();
					sounds[index].release();
					sounds[index] = null;
				}
			}else{
				System.out.println("Exception:SoundPlayer:removeSound(int) : 'index' : "+ index +" : "+"Sound Not Found");
			}
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:removeSound(int) : 'index' : "+ index +" : "+e);
		}
	}
	
	/**
	 * Frees every slot but keeps the array length, so setSound can fill indices again later.
	 */
	public void removeSounds() {
		try {
			for (int index = 0; index < sounds.length; index++) {
				if(sounds[index]!=null){
					sounds[index].stop();
					sounds[index].release();
					sounds[index] = null;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:removeSounds() : "+e);
		}
	}
}
