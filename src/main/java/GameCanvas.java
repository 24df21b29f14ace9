/*
 * Drives the game's screen: a full-screen canvas whose own thread repaints about every 50 ms and
 * hands drawing and key events to the startup, menu or quiz code, chosen by a shared static screen
 * state. The constructor must run before start(), because start() launches the repaint thread on
 * the stored instance and sets the startup state; showMenu() and showGameplay() switch the state
 * later. pause() and resume() silence sound and restart the delay timer, and shutdown() stops
 * sounds and ends the repaint loop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import lib.SoundManager;

public final class GameCanvas extends Canvas implements Runnable {
   /**
    * Set by the constructor; start() builds its thread from this reference, so a canvas must exist
    * before start() is called.
    */
   private static GameCanvas instance = null;
   /**
    * Cleared only by shutdown(); run() then leaves its loop after the current frame, and nothing
    * sets it back to true.
    */
   private static boolean running = true;
   public static int width = 176;
   public static int height = 205;
   /**
    * 0 is the startup screen, 1 the menu and 2 the quiz; the initial -1 matches no case, so paint
    * and the key handlers do nothing until start().
    */
   private static int screenState = -1;
   /**
    * Guards pause() and resume() so that repeated calls do their work only once.
    */
   private static boolean paused = false;

   public GameCanvas() {
      this.setFullScreenMode(true);
      instance = this;
      paused = false;
   }

   protected final void paint(Graphics g) {
      switch(screenState) {
      case 0:
         StartupScreen.paint(g);
         break;
      case 1:
         MainMenuScreen.renderScreen(g);
         break;
      case 2:
         QuizGame.paint(g);
      }
   }

   /**
    * Losing visibility pauses the game, but showNotify does not resume it, so resume() has to be
    * called separately.
    */
   protected final void hideNotify() {
      super.hideNotify();
      pause();
   }

   protected final void showNotify() {
      super.showNotify();
   }

   public final void run() {
      while(running) {
         try {
            long timeStart = System.currentTimeMillis();
            this.repaint();
            this.serviceRepaints();
            // For example, a 20 ms render sleeps 30 ms; a render of 50 ms or more skips the sleep.
            long renderTime = System.currentTimeMillis() - timeStart;
            // keep roughly 50 ms per frame
            if(renderTime < 50L) {
               Thread.sleep(50L - renderTime);
            }
         } catch (Exception e) {
         }
      }

   }

   public static void start() {
      paused = false;
      StartupScreen.showSplash();
      screenState = 0;
      new Thread(instance).start();
   }

   public static void shutdown() {
      DelayTimer.finish();
      SoundManager.stopAll();
      SoundManager.clearSounds();
      running = false;
   }

   public static void pause() {
      if(!paused) {
         SoundManager.stopAll();
         if(screenState == 1) {
            MainMenuScreen.resetInput();
         }

         if(screenState == 2) {
            MainMenuScreen.showGameMenuState(false);
         }

         paused = true;
      }
   }

   public static void resume() {
      if(paused) {
         // Reached only after a pause(), so calling resume() on a running game does not restart
         // the timer.
         DelayTimer.restart(DelayTimer.instance);
         paused = false;
      }
   }

   public static void showMenu() {
      screenState = 1;
   }

   public static void showGameplay() {
      screenState = 2;
   }

   private static int translateKey(int keyCode) {
      // unknown key codes are passed through unchanged
      int mappedCode = keyCode;

      // The result is the index of the matching raw code, not the code itself: -1 sits at index 4
      // and so becomes 4.
      for(int i = 0; i < generated.GameTables.keyCodes.length; ++i) {
         if(keyCode == generated.GameTables.keyCodes[i]) {
            mappedCode = i;
            break;
         }
      }

      // Some indices are folded onto others: 50 is at index 9 and becomes 4, the same key number
      // as -1, so both keys act alike.
      if(mappedCode == 9) {
         mappedCode = 4;
      } else if(mappedCode == 15) {
         mappedCode = 5;
      } else if(mappedCode == 11) {
         mappedCode = 2;
      } else if(mappedCode == 13) {
         mappedCode = 3;
      } else if(mappedCode == 12) {
         mappedCode = 6;
      }

      return mappedCode;
   }

   /**
    * Presses reach only the menu; the startup screen and the quiz react on key release instead.
    */
   protected final void keyPressed(int keyCode) {
      int key = translateKey(keyCode);
      switch(screenState) {
      case 0:
         break;
      case 1:
         MainMenuScreen.onKeyDown(key);
      case 2:
      default:
         break;
      }
   }

   /**
    * Held keys are ignored; only the first press and the release count.
    */
   protected final void keyRepeated(int keyCode) {
   }

   protected final void keyReleased(int keyCode) {
      int key = translateKey(keyCode);
      switch(screenState) {
      case 0:
         StartupScreen.handleKey(key);
         break;
      case 1:
         MainMenuScreen.onKeyPressed(key);
         break;
      case 2:
         QuizGame.handleInput(key);
      }
   }
}
