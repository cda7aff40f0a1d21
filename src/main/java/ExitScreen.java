/*
 * Exit-confirmation screen drawn over the same 3D scene as the menus. Each update polls the
 * soft-key slots: left soft or fire goes back to slot 0 of the main menu, while right soft stores
 * the game state and ends the MIDlet.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Exit-confirmation screen. One soft key goes back to the main menu, the other
 * saves the settings and exits the game.
 */
public final class ExitScreen extends Screen
{
    public ExitScreen(final GameCanvas canvas, final int newDeadline, final int newState)
	{
		super(canvas, newDeadline, newState);
	}

	public final byte update() {
        handleExitInput();
		return state;
	}

	public final void paint(Graphics g) {
        GameState.graphics3d.bind(g);
        GameState.graphics3d.renderFigure(GameState.figures[0], 0, 0, GameState.figureLayout, GameState.effect3d);
        GameState.graphics3d.renderFigure(GameState.figures[1], 0, 0, GameState.figureLayout, GameState.effectNoLight);
        GameState.graphics3d.flush();
        GameState.graphics3d.release(g);        
		// Sprites are drawn after the 3D pass, so they appear over the scene; the black bar is
		// filled last, under the soft-key labels.
		GameState.drawSprite(6, GameState.centerX, iconOffset, 5);
		GameState.drawSprite(22, GameState.centerX, GameState.centerY, 5);
        g.setColor(0);
        g.fillRect(0, panelTop, GameState.screenWidth, panelHeight);
        GameState.drawLabel(4, -1, barTextY);
		GameState.drawSprite(16, leftIconX, bottomY, 0);
        GameState.drawLabel(1, rightX, barTextY);
        GameState.drawSprite(15, rightX + 1, bottomY, 2);
	}

    private void handleExitInput() {
        if (keys[0] || keys[6]) {
            keys[0] = false;
            keys[6] = false;
            state = 4; // leave this screen
            // Going back always reopens the main menu with slot 0's data and saved choice.
            GameState.slotIndex = 0;
            nextState = 1; // main menu
        }
        // Both key checks run in the same update, so pressing both soft keys at once still ends
        // the app.
        if (keys[1]) {
            keys[1] = false;
            try {
                // The state is saved before destroyApp, so the settings are already stored when
                // the MIDlet shuts down.
                GameState.saveState();
                NMIDlet.instance.destroyApp(true);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }
}
