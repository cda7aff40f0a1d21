/*
 * Full-screen canvas that owns the current Screen and runs the game loop on its own thread. Each
 * pass performs one lifecycle step for the screen's state, then repaints, waits for paint and
 * sleeps 25 ms. In state 4 it calls onLeave and builds the next screen from nextState, passing the
 * slot data and saved choice picked by GameState.slotIndex. Key events reach the screen only while
 * it is active, and both visibility callbacks clear every key slot.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The single MIDP {@link Canvas} that drives the whole game. It owns the
 * current {@link Screen}, runs the game loop, dispatches key events to the
 * active screen, and switches between screens based on each screen's
 * returned state.
 */
 public final class GameCanvas extends Canvas implements Runnable
{
    /**
     * Replaced only by the loop thread in state 4; paint and key callbacks read it from other
     * threads.
     */
    private Screen screen;
    private boolean running;

    /**
     * Set on every paint to the Graphics being drawn.
     */
    public static Graphics currentGraphics;

    public GameCanvas()
    {
        running = true;
        // SaveManager is initialised before the first screen exists.
        SaveManager.init();
        this.setFullScreenMode(true);
        // State 1 makes the first pass call onEnter.
        screen = new SplashScreen(this, 0, 1);
        (new Thread(this)).start();
    }

    public final void paint(final Graphics g) {
        currentGraphics = g;
        if (this.screen != null) { this.screen.paint(g); }
    }

    public final void run()
    {
        // One step per pass, so entering, waiting and becoming active take at least three frames.
        while (this.running) {
            if (this.screen != null) {
                switch(screen.state)
                {
                case 0: // active
                    screen.state = screen.update();
                    break;

                case 1: // entering
                    screen.state = screen.onEnter();
                    break;

                case 2: // waiting for the deadline, then active
                    // A deadline already in the past, such as the default 0, passes on the first
                    // check.
                    if (System.currentTimeMillis() < screen.deadline) {break;}
                    screen.state = screen.onIdle();
                    break;

                case 3: // waiting for the deadline, then leaving
                    if (System.currentTimeMillis() < screen.deadline) {break;}
                    screen.state = screen.onTimeout();
                    break;

                case 4: // leaving: build the next screen
                    screen.onLeave();
                    // Collection runs before the next screen is allocated; the old screen is still
                    // referenced until the assignment below.
                    System.gc();
                    switch (screen.nextState) {
                    case 0:
                        screen = new LoadingScreen(this, 1, 1);
                        break;

                    case 1:
                        // Every new screen starts in state 1, so onEnter runs on the next pass;
                        // array indices use slotIndex as the previous screen left it.
                        screen = new MainMenuScreen(this, 1, 1, GameState.slotData[GameState.slotIndex], GameState.savedChoices[GameState.slotIndex]);
                        break;

                    case 2:
                        screen = new PlayScreen(this, 1, 1, GameState.slotData[GameState.slotIndex], GameState.savedChoices[GameState.slotIndex]);
                        break;
                        
                    case 3:
                        screen = new SoundScreen(this, 1, 1);
                        break;
                        
                    case 4:
                        screen = new OptionsScreen(this, 1, 1);
                        break;
                        
                    case 6:
                        screen = new ScoreScreen(this, 1, 1);
                        break;
                        
                    case 7:
                        screen = new ExitScreen(this, 1, 1);
                        break;

                    case 8:
                        screen = new ResultScreen(this, 1, 1, GameState.slotData[GameState.slotIndex], GameState.savedChoices[GameState.slotIndex]);
                        break;
                        
                    case 9:
                        screen = new SlotSelectScreen(this, 1, 1, GameState.slotData[GameState.slotIndex], GameState.savedChoices[GameState.slotIndex]);
                        break;
                        
                    default: break;
                    }
                    break;

                default: break;
                }
            }
            this.pauseFrame();
        }
    }

    private void pauseFrame() {
        this.repaint();
        // serviceRepaints blocks until paint returns, so a frame is drawn completely before the
        // next update on this thread.
        this.serviceRepaints();
        try {
            Thread.sleep(25L);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public final void keyPressed(final int keyCode) {
        // Presses while a screen is entering, waiting or leaving are dropped.
        if (this.screen != null && 0 == screen.state) { screen.pressKey(keyCode); }
    }

    public final void keyReleased(final int keyCode) {
        if (this.screen != null && 0 == screen.state) { screen.releaseKey(keyCode); }
    }

    public final void keyRepeated(final int keyCode) {
        // A repeat acts as a new press; since screens clear a slot after acting, a held key
        // repeats its action with each repeat event.
        keyPressed(keyCode);
    }

    public final void showNotify() {
        // Saves and reloads save data when sound is on and not yet loaded, except during the
        // splash; key slots are then cleared so no key stays set from before the screen was
        // hidden.
        if (GameState.soundEnabled && !SaveManager.loaded && !(this.screen instanceof SplashScreen)) { SaveManager.save(); SaveManager.load(); }
        if (this.screen != null) { for (int i = 0; i < this.screen.keys.length; i++) { this.screen.keys[i] = false; } }
    }

    public final void hideNotify() {
        // Save data is stored on every hide, whatever the sound setting.
        SaveManager.save();
        if (this.screen != null) { for (int i = 0; i < this.screen.keys.length; i++) { this.screen.keys[i] = false; } }
    }
}
