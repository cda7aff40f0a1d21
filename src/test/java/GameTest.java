/*
 * Starts the game once in a headless MicroEmulator, then drives it by calling GameCanvas key
 * handlers and checks the screen that GameCanvas holds (read by reflection), GameState's static
 * fields and what SaveManager has stored. Helpers poll rather than block: waitFor waits for a
 * screen to be active, press holds a key until the screen has used it, choose walks the main menu
 * and drawnText gathers the strings a screen paints. Each test begins where the one before left
 * off, usually on the main menu. t10 ends the MIDlet, so t11 calls start again before it plays.
 */
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Runs the game in MicroEmulator inside this JVM, as the emulator's headless host starts it, and
 * plays it through GameCanvas with key events. The tests share one run, so they go in name order;
 * the last two end the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, LEFT = -3, RIGHT = -4;
    static GameCanvas canvas;
    static long splashStart;
    static Screen splash;
    /**
     * Room for eight splash images; a ninth would overflow the array, and t01 expects four.
     */
    static Image[] logos = new Image[8];
    static int logoCount;

    @BeforeClass
    public static void start() throws Exception {
        splashStart = System.currentTimeMillis();
        // The old instance is kept so the wait below ends only once a new NMIDlet exists; on the
        // second call, from t11, NMIDlet.instance still points at the MIDlet that t10 ended.
        NMIDlet previous = NMIDlet.instance;
        Headless.main(new String[] { "--appclassloader", "system", "NMIDlet" });
        while (NMIDlet.instance == previous || !(Display.getDisplay(NMIDlet.instance).getCurrent() instanceof GameCanvas)) { Thread.sleep(10); }
        canvas = (GameCanvas) Display.getDisplay(NMIDlet.instance).getCurrent();
        splash = screen();
        canvas.keyPressed(FIRE); // dropped: the splash is not active
        // Record each image the splash shows until the main menu is up.
        logoCount = 0;
        // Polls every 5 ms and compares by identity, so an image stays on one entry however many
        // polls see it; an image shown for less than a poll could be missed.
        for (boolean menu = false; !menu; Thread.sleep(5)) {
            menu = screen() instanceof MainMenuScreen;
            if (GameState.logoImage != null && (logoCount == 0 || logos[logoCount - 1] != GameState.logoImage)) { logos[logoCount++] = GameState.logoImage; }
        }
    }

    static Screen screen() throws Exception {
        Field f = GameCanvas.class.getDeclaredField("screen");
        f.setAccessible(true);
        // getDeclaredField with setAccessible reads the field whatever its access.
        return (Screen) f.get(canvas);
    }

    static int intField(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // Going through Number lets byte fields such as PlayScreen.step be read as ints.
        return ((Number) f.get(o)).intValue();
    }

    /** Waits until a screen of the type is active. */
    static Screen waitFor(Class type) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Requiring state 0 as well as the type skips a screen that has already set state 4 to
        // leave.
        while (!(type.isInstance(screen()) && screen().state == 0)) {
            assertTrue("no " + type.getName() + ", still " + screen(), System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        return screen();
    }

    /** Presses a key and holds it until the screen has used it or left. */
    static void press(int keyCode) throws Exception {
        Screen s = screen();
        canvas.keyPressed(keyCode);
        long end = System.currentTimeMillis() + 1000;
        // Stops waiting once the screen changes, leaves state 0, has no key slot set, or after a
        // second; the release comes only afterwards, so the screen cannot miss a press. Any key
        // still set keeps it waiting, not only this one.
        while (screen() == s && s.state == 0 && anySet(s.keys) && System.currentTimeMillis() < end) { Thread.sleep(2); }
        canvas.keyReleased(keyCode);
    }

    static boolean anySet(boolean[] keys) {
        for (int i = 0; i < keys.length; i++) { if (keys[i]) { return true; } }
        return false;
    }

    /** From the main menu, moves right to the entry and confirms it. */
    static void choose(int entry) throws Exception {
        CarouselScreen menu = (CarouselScreen) waitFor(MainMenuScreen.class);
        // The carousel wraps both ways (t02), so moving right always reaches an entry from 0 to 6.
        while (menu.index != entry) { press(RIGHT); }
        press(FIRE);
    }

    /** The text the current screen draws, painted while the canvas is off the display so the game loop does not paint at the same time. */
    static Vector drawnText() throws Exception {
        final Vector texts = new Vector();
        Display display = Display.getDisplay(NMIDlet.instance);
        // Putting a Form on the display takes the canvas off it; the 100 ms sleep gives the game
        // loop time to stop painting.
        display.setCurrent(new Form(""));
        Thread.sleep(100);
        // Only drawString is overridden, so the subclass records the text and every other call
        // falls through to Graphics.
        canvas.paint(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) { texts.addElement(s); }
        });
        display.setCurrent(canvas);
        while (!canvas.isShown()) { Thread.sleep(10); }
        Thread.sleep(100);
        return texts;
    }

    static Vector lines(Vector texts) {
        Vector lines = new Vector();
        // Keeps only the strings that start with "Line", so bar labels and entry numbers drop out.
        for (int i = 0; i < texts.size(); i++) { if (((String) texts.elementAt(i)).startsWith("Line")) { lines.addElement(texts.elementAt(i)); } }
        return lines;
    }

    static void waitEnded(NMIDlet midlet) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // MIDletBridge reports another MIDlet once this one has ended; the limit is 5 seconds.
        while (MIDletBridge.getCurrentMIDlet() == midlet) {
            assertTrue("the MIDlet did not end", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    @Test
    public void t01_startShowsTheThreeSplashImagesThenTheMainMenu() throws Exception {
        assertTrue(splash instanceof SplashScreen);
        assertFalse("a key reached the splash while it was waiting", splash.keys[6]);
        assertEquals(4, logoCount); // logo, logo1, zastavka, then elements
        // With 16-pixel sprites, an image 80 pixels wide holds five per row, so sprite 17 sits at
        // column 17 % 5 = 2, row 17 / 5 = 3, that is at pixels 32, 48.
        assertEquals(80, logos[3].getWidth());
        assertTrue(System.currentTimeMillis() - splashStart >= 9000);
        // A first start with an empty record store: sound on, save data loaded by the menu.
        assertTrue(GameState.soundEnabled);
        assertTrue(SaveManager.loaded);
        // The main menu draws no label page lines.
        assertTrue(lines(drawnText()).isEmpty());
    }

    @Test
    public void t02_mainMenuWrapsBothWaysAndReopensOnTheChosenEntry() throws Exception {
        CarouselScreen menu = (CarouselScreen) waitFor(MainMenuScreen.class);
        // Seven entries in slotData[0], so LEFT from entry 0 wraps to 6 and RIGHT goes back to 0.
        press(LEFT);
        assertEquals(6, menu.index);
        press(RIGHT);
        assertEquals(0, menu.index);
        choose(5);
        waitFor(ExitScreen.class);
        assertEquals(5, GameState.savedChoices[0]);
        press(FIRE);
        assertEquals(5, ((CarouselScreen) waitFor(MainMenuScreen.class)).index);
    }

    @Test
    public void t03_keysMapToTheirSlotsAndAreClearedOnHideAndShow() throws Exception {
        Screen menu = waitFor(MainMenuScreen.class);
        int[] codes = { Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM9 };
        int[] slots = { 7, 9, 13, 14 };
        // keyPressed sets the key's slot at once, so the check needs no wait.
        for (int i = 0; i < codes.length; i++) { canvas.keyPressed(codes[i]); assertTrue(menu.keys[slots[i]]); }
        canvas.hideNotify();
        assertFalse(anySet(menu.keys));
        // A key pressed while the canvas is hidden must still be cleared when it is shown again.
        canvas.keyPressed(Canvas.KEY_NUM1);
        canvas.showNotify();
        assertFalse(anySet(menu.keys));
        // A number key jumps straight to its entry, here 6.
        press(Canvas.KEY_NUM6);
        assertEquals(6, ((CarouselScreen) menu).index);
    }

    @Test
    public void t04_soundToggleIsStoredAtOnce() throws Exception {
        choose(1);
        waitFor(SoundScreen.class);
        press(FIRE);
        assertFalse(GameState.soundEnabled);
        // Forcing the value back in memory means only the stored record can make init turn sound
        // off again.
        GameState.soundEnabled = true;
        SaveManager.init(); // as the next start reads it
        assertFalse(GameState.soundEnabled);
        press(FIRE);
        assertTrue(GameState.soundEnabled);
        press(SOFT_RIGHT);
        assertEquals(1, ((CarouselScreen) waitFor(MainMenuScreen.class)).index);
    }

    @Test
    public void t05_textPagesCutTheirLinesAtTheMarkerAndGoBack() throws Exception {
        choose(2);
        waitFor(OptionsScreen.class);
        Vector lines = lines(drawnText());
        // The help page shows five lines and the score page eight, each cut at the page's end
        // marker.
        assertEquals(5, lines.size());
        assertEquals("Line 1", lines.elementAt(0));
        assertEquals("Line 5", lines.elementAt(4));
        press(SOFT_RIGHT);
        waitFor(MainMenuScreen.class);
        choose(4);
        waitFor(ScoreScreen.class);
        lines = lines(drawnText());
        assertEquals(8, lines.size());
        assertEquals("Line 8", lines.elementAt(7));
        press(SOFT_RIGHT);
        waitFor(MainMenuScreen.class);
    }

    @Test
    public void t06_slotSelectStoresThePickAndReturnsToTheMenu() throws Exception {
        choose(6);
        waitFor(SlotSelectScreen.class);
        // drawSpriteIndexed numbers entries from 1, so the first track's entry shows "1".
        assertTrue(drawnText().contains("1"));
        press(RIGHT);
        press(FIRE);
        waitFor(MainMenuScreen.class);
        assertEquals(1, GameState.savedChoices[2]);
        assertEquals(1, GameState.lastChoice);
        assertEquals(0, GameState.slotIndex);
    }

    @Test
    public void t07_saveDataStoredOnHideIsLoadedOnlyWithSoundOn() throws Exception {
        waitFor(MainMenuScreen.class);
        // First half: with sound off, opening the slot select must neither load nor change
        // lastChoice.
        GameState.soundEnabled = false;
        canvas.hideNotify();
        GameState.lastChoice = 0;
        SaveManager.loaded = false;
        choose(6);
        waitFor(SlotSelectScreen.class);
        assertFalse(SaveManager.loaded);
        assertEquals(0, GameState.lastChoice);
        press(FIRE);
        waitFor(MainMenuScreen.class);

        GameState.soundEnabled = true;
        GameState.lastChoice = 1;
        canvas.hideNotify();
        // Clearing lastChoice after the store means only loading can bring back the 1.
        GameState.lastChoice = 0;
        choose(6);
        waitFor(SlotSelectScreen.class);
        assertTrue(SaveManager.loaded);
        assertEquals(1, GameState.lastChoice);
        press(FIRE);
        waitFor(MainMenuScreen.class);
    }

    @Test
    public void t08_roundOnTheChosenTrackCountsRightKeysOnly() throws Exception {
        // Maps key slots 7, 9, 13 and 14 back to the number keys that fill them.
        int[] keyOfSlot = new int[15];
        keyOfSlot[7] = Canvas.KEY_NUM1; keyOfSlot[9] = Canvas.KEY_NUM3; keyOfSlot[13] = Canvas.KEY_NUM7; keyOfSlot[14] = Canvas.KEY_NUM9;
        GameState.lastChoice = 1;
        GameState.trackTempo = 600;
        choose(0);
        Screen play = waitFor(PlayScreen.class);
        assertSame(GameState.tracks[1], GameState.currentTrack);
        int expected = 0;
        for (int step = 0; step < GameState.currentTrack.length; step++) {
            // Each press must land before the step's 600 ms run out, or it answers the next step.
            while (screen() == play && intField(play, "step") < step) { Thread.sleep(2); }
            int slot = GameState.currentSlot[step];
            // On odd steps a wrong key goes first, and answered then blocks the right one. Track
            // 1's odd steps need slots 9, 13, 7, 9, so keys for slots 7, 7, 9, 7 go first; the
            // even steps score, so expected ends at 4.
            if (step % 2 == 1) { press(keyOfSlot[slot == 7 ? 9 : 7]); } else { expected++; }
            press(keyOfSlot[slot]);
        }
        ResultScreen result = (ResultScreen) waitFor(ResultScreen.class);
        assertEquals(expected, result.hits);
        press(FIRE);
        // ResultScreen sets slot 0, and the menu reopens on savedChoices[0], which choose(0) left
        // at 0.
        assertEquals(0, ((CarouselScreen) waitFor(MainMenuScreen.class)).index);
    }

    @Test
    public void t09_helpDetourGoesOnFromTheKeptStep() throws Exception {
        choose(0);
        Screen play = waitFor(PlayScreen.class);
        while (intField(play, "step") < 2) { Thread.sleep(2); }
        press(SOFT_LEFT);
        waitFor(OptionsScreen.class);
        int kept = GameState.savedChoices[1];
        // At least 2, since the round may move on between the wait and the key.
        assertTrue(kept >= 2);
        // The help page is opened with slotIndex still 1, which is how its back key returns to the
        // round.
        assertEquals(1, GameState.slotIndex);
        press(SOFT_RIGHT);
        play = waitFor(PlayScreen.class);
        // LoadingScreen hands on to a PlayScreen that starts from the kept step, never from an
        // earlier one.
        assertTrue(intField(play, "step") >= kept);
        press(SOFT_RIGHT);
        waitFor(MainMenuScreen.class);
        // The right soft key ends the round, and resetScene puts the kept step back to 0.
        assertEquals(0, GameState.savedChoices[1]);
    }

    @Test
    public void t10_storeLinkEndsTheMIDlet() throws Exception {
        final StringBuffer requests = new StringBuffer();
        // The headless host reports the platform request as a message, which this listener
        // collects.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) { requests.append(text); }
        });
        NMIDlet midlet = NMIDlet.instance;
        choose(3);
        waitEnded(midlet);
        // The headless host answers platformRequest on a thread of its own with a message.
        for (int i = 0; i < 500 && requests.indexOf(GameState.storeUrl) < 0; i++) { Thread.sleep(10); }
        assertTrue(requests.toString(), requests.indexOf(GameState.storeUrl) >= 0);
    }

    @Test
    public void t11_exitStoresTheSettingsThenEndsTheMIDlet() throws Exception {
        // A new run is needed because t10 ended the MIDlet.
        start();
        choose(5);
        waitFor(ExitScreen.class);
        GameState.soundEnabled = false;
        // Leaving from the exit screen stores the settings, so the sound-off value set just before
        // must survive into the reread below.
        press(SOFT_RIGHT);
        waitEnded(NMIDlet.instance);
        GameState.soundEnabled = true;
        SaveManager.init();
        assertFalse(GameState.soundEnabled);
    }
}
