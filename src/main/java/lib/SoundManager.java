/*
 * Keeps a registry of sound clips held as byte arrays and plays them through a fixed number of
 * media player channels, with mute and vibration settings that can be saved and restored. init()
 * must run first, since it creates the registry, the channel array and the per-channel volumes.
 * addSound() returns the indices that play() takes, and clearSounds() makes them invalid. Each
 * instance is one registered clip, built only by addSound(). play() sounds a clip only when the
 * clip's owner equals the current sound mode, and mode 2 mutes playback entirely.
 */
package lib;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {
   private byte[] data;
   private int soundType;
   /**
    * The sound mode this clip belongs to; play() skips the clip unless this equals soundMode.
    */
   private int soundOwner;
   /**
    * soundType indexes this array, so addSound accepts only types 0 to 2.
    */
   public static final String[] MIME_TYPES = new String[]{"audio/amr", "audio/midi", "audio/x-wav"};
   private static Vector sounds = null;
   private static Player[] players = null;
   private static Display display;
   private static int soundMode;
   /**
    * Last mode other than 2, kept by setSoundMode so it survives a switch to the muted mode; it is
    * saved and loaded with the other settings.
    */
   private static int savedSoundMode;
   public static int vibrationMode;
   /**
    * Per-channel levels passed to VolumeControl.setLevel; they start at 0 until setVolume changes
    * them.
    */
   private static int[] volumes = null;

   private SoundManager() {
   }

   public static void init(int maxPlayers, Display d) {
      sounds = new Vector();
      players = new Player[maxPlayers];
      display = d;
      soundMode = 2;
      volumes = new int[maxPlayers];
   }

   public static void setSoundMode(int mode) {
      if(mode != 2) {
         savedSoundMode = mode;
      }

      soundMode = mode;
   }

   /**
    * A null stream sets defaults (mode 1, vibration mode 0, which vibrate() does not block);
    * otherwise three ints are read in the order save() writes them, and a failed read keeps the
    * values read so far.
    */
   public static void load(DataInputStream dis) {
      if(dis == null) {
         soundMode = 1;
         savedSoundMode = 1;
         vibrationMode = 0;
      } else {
         try {
            savedSoundMode = dis.readInt();
            soundMode = dis.readInt();
            vibrationMode = dis.readInt();
         } catch (Exception e) {
            System.out.println("Fail to load game data.");
            e.printStackTrace();
         }

      }
   }

   public static void save(DataOutputStream dos) {
      if(dos == null) {
         return;
      }

      try {
         dos.writeInt(savedSoundMode);
         dos.writeInt(soundMode);
         dos.writeInt(vibrationMode);
      } catch (Exception e) {
         System.out.println("Fail to save game data.");
         e.printStackTrace();
      }

   }

   public static void play(int soundIndex, int channel, boolean loop) {
      if(soundMode == 2 || players == null || soundIndex < 0) {
         return;
      }

      if(channel <= -1 || channel >= players.length) {
         return;
      }

      try {
         SoundManager se = (SoundManager)sounds.elementAt(soundIndex);
         if(se.soundOwner == soundMode) {
            // The channel's previous player is stopped and closed before it is replaced, so one
            // channel never holds two players.
            if(players[channel] != null) {
               stopPlayer(channel);
            }

            ByteArrayInputStream ins;
            Player p = Manager.createPlayer(ins = new ByteArrayInputStream(se.data), MIME_TYPES[se.soundType]);
            players[channel] = p;
            ins.close();
            p.realize();
            VolumeControl vc = (VolumeControl)p.getControl("VolumeControl");
            vc.setLevel(volumes[channel]);

            if(loop) {
               // A loop count of -1 repeats playback until the player is stopped.
               p.setLoopCount(-1);
            }

            p.start();
         }
      } catch (Exception e) {
         // Any failure, such as a bad clip index, an unsupported type or a missing volume control,
         // closes and clears the channel so the next play starts fresh.
         if(players[channel] != null) {
            players[channel].close();
         }

         players[channel] = null;
         e.printStackTrace();
      }

   }

   private static void stopPlayer(int channel) {
      if(players == null) {
         return;
      }

      if(channel <= -1 || channel >= players.length) {
         return;
      }

      if(players[channel] != null) {
         try {
            // Errors from stop() are ignored, so the player is still closed and its slot freed.
            players[channel].stop();
         } catch (Exception e) {
         }

         players[channel].close();
         players[channel] = null;
      }
   }

   public static void stopAll() {
      if(players == null) {
         return;
      }

      for(int i = 0; i < players.length; ++i) {
         stopPlayer(i);
      }

   }

   public static int addSound(byte[] data, int type, int owner) {
      if(type > -1 && type < MIME_TYPES.length) {
         SoundManager se = new SoundManager();
         se.data = data;
         se.soundType = type;
         se.soundOwner = owner;
         sounds.addElement(se);
         // Indices count up from 0 in insertion order; the third clip added returns 2.
         return sounds.size() - 1;
      } else {
         return -1;
      }
   }

   public static void clearSounds() {
      sounds.removeAllElements();
   }

   public static void vibrate(int duration) {
      // Vibration mode 1 turns vibration off.
      if(vibrationMode == 1 || display == null) {
         return;
      }

      if(display != null) {
         display.vibrate(duration);
      }

   }

   public static void setVolume(int channel, int value) {
      volumes[channel] = value;
   }
}
