/*
 * Text screen that draws eight lines of label page 20 over the 3D scene, with a right soft key
 * back to the main menu. The constructor fixes the row positions once, and paint cuts the label
 * bytes into lines at each -2 marker.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Text screen reached from the main menu; shows the eight lines of label
 * page 20 over the 3D scene, with a back soft key.
 */
public final class ScoreScreen extends Screen
{
    /**
     * Vertical position of each of the eight rows, filled once by the constructor.
     */
    private int[] rowYs = new int[8];

    public ScoreScreen(final GameCanvas canvas, final int newDeadline, final int newState)
	{
        super(canvas, newDeadline, newState);
        // Example: metrics[0] 16 and iconOffset 7 give y = 15; with panelTop 194, h = 179 and sh =
        // 12 * 8 = 96, so y becomes 15 + 41 = 56 and rows run 56, 68 through 140.
        int y = iconOffset + (GameState.metrics[0] >> 1);
        int h = panelTop - y;
        int sh = (GameState.metrics[0] - 4) * rowYs.length;
        y += (h - sh) >> 1;

        rowYs[0] = y;
        for (int i = 1; i < rowYs.length; i++) { rowYs[i] = y + (GameState.metrics[0] - 4) * i; }        
	}

    public final byte update() {
        handleScoreInput();
        return state;
    }

	public final void paint(Graphics g) {
        GameState.graphics3d.bind(g);
        GameState.graphics3d.renderFigure(GameState.figures[0], 0, 0, GameState.figureLayout, GameState.effect3d);
        GameState.graphics3d.renderFigure(GameState.figures[1], 0, 0, GameState.figureLayout, GameState.effectNoLight);
        GameState.graphics3d.flush();
        GameState.graphics3d.release(g);
        int start = 0;
        byte[] labels = GameState.getLabels(20);
        for (int i = 0; i < rowYs.length; i++) {
            // lines are separated by -2
            int end = start;
            // end stops on the separator or on the last byte; once start passes the array end, end
            // stays equal to start.
            for (int j = start; j < labels.length; j++) { if (labels[j] == -2) { end = j; break; } end = j; }
            GameState.drawTextRange(0, labels, start, end, GameState.centerX, rowYs[i], 5);
            start = end + 1;
        }
        // The bar is filled after the text, so any row reaching into it is hidden.
        g.setColor(0);
        g.fillRect(0, panelTop, GameState.screenWidth, panelHeight);
        GameState.drawLabel(4, rightX, barTextY);
        GameState.drawSprite(7, rightX + 1, bottomY, 2);
    }

    private void handleScoreInput() {
        if (keys[1]) {
            keys[1] = false;
            state = 4; // leave this screen
            // Going back always reopens the main menu with slot 0's data.
            GameState.slotIndex = 0;
            nextState = 1; // main menu
        }
    }
}
