/*
 * The end of a game round: shows the hits out of the track's steps over the scene. The round is
 * reset as the screen is built, so the next one starts from its first step; left soft key or fire
 * goes back to the main menu with slot 0, which reopens it on savedChoices[0].
 */
import javax.microedition.lcdui.Graphics;

/**
 * Result of a game round.
 */
public final class ResultScreen extends Screen
{
    public final int hits;

    public ResultScreen(final GameCanvas canvas, final int newDeadline, final int newState, final int[] frames, final byte index)
    {
        super(canvas, newDeadline, newState);
        hits = GameState.hits;
        GameState.resetScene();
    }

    public final byte update() {
        if (keys[0] || keys[6]) {
            keys[0] = false;
            keys[6] = false;
            state = 4; // leave this screen
            GameState.slotIndex = 0;
            nextState = 1; // main menu
        }
        return state;
    }

    public final void paint(final Graphics g) {
        PlayScreen.drawScene(g);
        g.setColor(0xffffff);
        g.drawString(hits + "/" + GameState.currentTrack.length, GameState.centerX, GameState.centerY, (Graphics.HCENTER | Graphics.BASELINE));
        g.setColor(0);
        g.fillRect(0, panelTop, GameState.screenWidth, panelHeight);
        GameState.drawLabel(1, -1, barTextY);
        GameState.drawSprite(17, leftIconX, bottomY, 0);
    }
}
