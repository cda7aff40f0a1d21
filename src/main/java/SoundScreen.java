/*
 * Sound settings screen over the 3D scene. Each update polls the keys: right soft goes back to the
 * main menu, while left soft or fire flips GameState.soundEnabled and stores it at once. paint
 * picks one of two sprites from the current flag, so the change shows on the next frame.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Sound settings screen. Shown from the main menu; toggles sound on or off
 * and returns to the menu via the back soft key.
 */
public final class SoundScreen  extends Screen
{
    private final int iconX;
    private final int iconRight;
    private int listY;

    public SoundScreen(final GameCanvas canvas, final int newDeadline, final int newState)
	{
        super(canvas, newDeadline, newState);
        // A quarter of half the width, e.g. 176 gives 22, with iconRight mirrored at 154.
        iconX = GameState.centerX >> 2;
        iconRight = GameState.screenWidth - iconX;
		listY = iconOffset + GameState.metrics[0];
        // Space left after two rows of metrics[0]; half of it is added to centre them, e.g.
        // iconOffset 7 and metrics 16 give 23, over = 171 - 32 = 139 and listY = 92.
        int over = (panelTop - listY) - GameState.metrics[0] * 2;
        listY += over >> 1;
	}

    public final byte update() {
        handleSoundInput();
        return state;
    }

    public final void paint(Graphics g) {
        GameState.graphics3d.bind(g);
        GameState.graphics3d.renderFigure(GameState.figures[0], 0, 0, GameState.figureLayout, GameState.effect3d);
        GameState.graphics3d.renderFigure(GameState.figures[1], 0, 0, GameState.figureLayout, GameState.effectNoLight);
        GameState.graphics3d.flush();
        GameState.graphics3d.release(g);
        GameState.drawSprite(2, GameState.centerX, iconOffset, 5);
        GameState.drawSprite(9, iconX, listY, 0);
        if (GameState.soundEnabled) {
            // Sprite 11 is drawn with sound on, sprite 12 with it off.
            GameState.drawSprite(11, iconRight, listY, 2);
        } else {
            GameState.drawSprite(12, iconRight, listY, 2);
        }
        g.setColor(0);
        g.fillRect(0, panelTop, GameState.screenWidth, panelHeight);
        GameState.drawLabel(4, rightX, barTextY);
        GameState.drawSprite(18, rightX + 1, bottomY, 2);
        GameState.drawLabel(1, -1, barTextY);
        GameState.drawSprite(17, leftIconX, bottomY, 0);
    }

    private void handleSoundInput() {
        if (keys[1]) {
            keys[1] = false;
            state = 4; // leave this screen
            GameState.slotIndex = 0;
            nextState = 1; // main menu
        }
        // Checked after the back key, so pressing both in one frame toggles sound and still
        // leaves.
        if (keys[0] || keys[6]) {
            keys[0] = false;
            keys[6] = false;
            GameState.soundEnabled = !GameState.soundEnabled;
            GameState.saveState();
            // SaveManager.save runs only when sound has just been switched off; saveState runs on
            // every toggle.
            if (!GameState.soundEnabled) { SaveManager.save(); }
        }
    }
}
