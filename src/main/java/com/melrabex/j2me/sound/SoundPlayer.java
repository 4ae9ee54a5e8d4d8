/*
 * Plays sound resources through MMAPI Player objects, one per resource name, addressed by index.
 * Each player is created from a resource stream and its content type, then realized and prefetched
 * so it is ready to start. As in OttSoundPlayer, soundON gates playback and isPlaying, and
 * starting a sound stops all players first. Removing a sound releases its player and nulls its
 * slot. Volumes go through each player's VolumeControl, which takes the 0-100 level directly.
 */
package com.melrabex.j2me.sound;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer {
	/**
	 * Null at an index whose creation failed, or after removeSound.
	 */
	private Player[] players;
	public boolean soundON = true;
	public int volumeLevel = 100;
	
	/**
	 * @param sounds array any sound resources
	 */
	public SoundPlayer(String[] sounds, String[] soundFormats) {
		initialiseSounds(sounds,soundFormats);
	}
	
	/**
	 * Each index is caught on its own, so one bad resource leaves only its slot null; volume is
	 * applied once, after the loop.
	 */
	private void initialiseSounds(String[] sounds, String[] soundFormats) {
		players = new Player[sounds.length];
		int i =0;
		for (i = 0; i < sounds.length; i++) {
			try {
				InputStream is = (new Object()).getClass().getResourceAsStream(sounds[i]);
				players[i] = Manager.createPlayer(is,soundFormats[i]);
				// Calling realize and then prefetch moves the player to the PREFETCHED state,
				// which shortens the delay when start is called later.
				players[i].realize();
				players[i].prefetch();
			} catch (Exception e) {
				System.out.println("Exception:SoundPlayer:SoundPlayer(String[],String[]) : 'index' : "+ i +" : "+e);
			}
		}
		setAllVolumes();
	}
	
	public void setSound(int position, String sound, String soundFormat) {
		try {
			InputStream is = (new Object()).getClass().getResourceAsStream(sound);
			// The old player at position is stopped, deallocated and closed before the new one
			// takes its slot.
			removeSound(position);
			players[position] = Manager.createPlayer(is,soundFormat);
			players[position].realize();
			players[position].prefetch();
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:setSound(int,String,String) : 'index' : "+ position +" : "+e);
		}
		// Sits outside the try, so it runs even when creation failed; in that case setVolume
		// prints through its own catch.
		setVolume(position, volumeLevel);
	}
	
	public void playSound(int index) {
		try {
			if(index>=0 && index < players.length){
				if (players[index].getState() != Player.STARTED && soundON) { 
						stopSounds();
						players[index].start();
				}
			}else{
				System.out.println("Exception:SoundPlayer:playSound(int) : 'index' : "+ index +" : "+"Sound Not Found");
			}
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:playSound(int) : 'index' : "+ index +" : "+e);
		}
	}
	
	public void playSound(int index, int loop) {
		try {
			if(index>=0 && index < players.length){
				if (players[index].getState() != Player.STARTED && soundON) { 
					// MMAPI accepts setLoopCount only while the player is not STARTED, which the
					// state check above ensures; a loop of -1 means repeat indefinitely.
					players[index].setLoopCount(loop);
					stopSounds();
					players[index].start();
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
			for (int i = 0; i < players.length; i++) {
				// VolumeControl takes 0-100, so volumeLevel is passed without the 0-255 scaling
				// used in OttSoundPlayer.
				if(players[i]!=null){
					((VolumeControl) players[i].getControl("VolumeControl")).setLevel(volumeLevel);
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
		try {
			if(index>=0 && index < players.length){
				((VolumeControl) players[index].getControl("VolumeControl")).setLevel(volume);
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
			if(index>=0 && index < players.length){
				// False while soundON is false, or for an index out of range.
				if (players[index].getState() == Player.STARTED && soundON) { 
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
			if(index>=0 && index < players.length){
				players[index].stop();
			}else{
				System.out.println("Exception:SoundPlayer:stopSound(int) : 'index' : "+ index +" : "+"Sound Not Found");
			}
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:stopSound(int) : 'index' : "+ index +" : "+e);
		}
	}

	public void stopSounds() {
		try {
			for (int i = 0; i < players.length; i++) {
				if (players[i] != null) {
					players[i].stop();
				}
			}
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:stopSounds() : "+e);
		}
	}
	
	public void removeSound(int index) {
		try {
			if(index>=0 && index < players.length){
				if (players[index] != null) {
					// Stop, deallocate and close, in that order, free the prefetched resources and
					// then the player; a closed player cannot restart, so the slot is nulled and
					// setSound builds a new one.
					players[index].stop();
					players[index].deallocate();
					players[index].close();
					players[index] = null;
				}
			}else{
				System.out.println("Exception:SoundPlayer:removeSound(int) : 'index' : "+ index +" : "+"Sound Not Found");
			}
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:removeSound(int) : 'index' : "+ index +" : "+e);
		}
	}
	
	public void removeSounds() {
		try {
			// Array length is kept, so setSound can fill slots again later.
			for (int i = 0; i < players.length; i++) {
				if(players[i]!=null){
					players[i].stop();
					players[i].deallocate();
					players[i].close();
					players[i] = null;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception:SoundPlayer:removeSounds() : "+e);
		}
	}
}
