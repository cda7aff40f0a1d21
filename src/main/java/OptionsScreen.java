/*
 * Text screen that draws five lines from label page 19 under a header sprite, with a right soft
 * key to go back. The constructor fixes the line positions once, centring the block between the
 * header and the bottom bar, and paint cuts the label bytes into lines at each -2 marker.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Text screen reached from the main menu; shows the 3D scene, a header sprite
 * and the five lines of label page 19, with a back soft key.
 */
public final class OptionsScreen extends Screen
{
    /**
     * Vertical position of each of the five text lines, filled once by the constructor.
     */
    private int[] itemYs = new int[5];

    public OptionsScreen(final GameCanvas canvas, final int newDeadline, final int newState)
	{
		super(canvas, newDeadline, newState);
        // Example: with metrics[0] 16 and iconOffset 7, y = 7 + 16 + 8 = 31; with panelTop 194, h
        // = 163 and sh = 13 * 5 = 65, so y becomes 31 + 49 = 80 and the lines sit at 80, 93, 106,
        // 119 and 132.
        int y = iconOffset + GameState.metrics[0] + (GameState.metrics[0] >> 1);
        int h = panelTop - y;
        int sh = (GameState.metrics[0] - 3) * itemYs.length;
        y += (h - sh) >> 1;
        itemYs[0] = y;
        for (int i = 1; i < itemYs.length; i++) { itemYs[i] = y + (GameState.metrics[0] - 3) * i; }
	}

	public final byte update() {
        handleOptionsInput();
		return state;
	}

	public final void paint(Graphics g) {
        GameState.graphics3d.bind(g);
        GameState.graphics3d.renderFigure(GameState.figures[0], 0, 0, GameState.figureLayout, GameState.effect3d);
        GameState.graphics3d.renderFigure(GameState.figures[1], 0, 0, GameState.figureLayout, GameState.effectNoLight);
        GameState.graphics3d.flush();
        GameState.graphics3d.release(g);
		GameState.drawSprite(3, GameState.centerX, iconOffset, 5);
        g.setColor(0);
        g.fillRect(0, panelTop, GameState.screenWidth, panelHeight);
        GameState.drawLabel(4, rightX, barTextY);
        GameState.drawSprite(18, rightX + 1, bottomY, 2);
        int start = 0;
        byte[] labels = GameState.getLabels(19);
        for (int i = 0; i < itemYs.length; i++) {
            // lines are separated by -2
            int end = start;
            // end stops on the separator or, with no separator left, on the last byte; once start
            // is past the array end, the loop does not run and end stays equal to start.
            for (int j = start; j < labels.length; j++) { if (labels[j] == -2) { end = j; break; } end = j; }
            GameState.drawTextRange(0, labels, start, end, GameState.centerX, itemYs[i], 5);
            // Skipping past the separator makes the next line begin on the byte after it.
            start = end + 1;
        }
    }

    private void handleOptionsInput() {
        if (keys[1]) {
            keys[1] = false;
            state = 4; // leave this screen
            // From slot 0 the back key returns to the main menu; from any other slot nextState 0
            // makes GameCanvas build a LoadingScreen.
            if (GameState.slotIndex == 0) { nextState = 1; return; } // main menu
            nextState = 0;
        }
    }
}
