/*
 * Shown on the way back from the help page to the game round: it draws the scene again and hands
 * on at once to PlayScreen (nextState 2), which goes on from the step kept in
 * GameState.savedChoices[1].
 */
import javax.microedition.lcdui.Graphics;

/**
 * Brings the scene back after the help page and returns to the game round.
 */
public final class LoadingScreen extends Screen
{
    public LoadingScreen(final GameCanvas canvas, final int newDeadline, final int newState)
    {
        super(canvas, newDeadline, newState);
    }

    public final byte update() {
        nextState = 2; // game
        return 4;
    }

    public final void paint(final Graphics g) {
        PlayScreen.drawScene(g);
        g.setColor(0xffffff);
        g.drawString("Loading..", (canvas.getWidth() >> 1), canvas.getHeight() - 20, (Graphics.HCENTER | Graphics.BOTTOM));
    }
}
