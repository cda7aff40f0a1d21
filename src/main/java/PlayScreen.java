/*
 * The game round over the 3D scene. It plays the track picked on the slot select
 * (GameState.lastChoice), one step every GameState.trackTempo ms: the person takes the step's
 * posture, the step's move sprite from frames shows, and the first number key pressed before the
 * next step answers it, a hit when its slot is the step's. Left soft key keeps the step in
 * GameState.savedChoices[1] and opens the help page, whose back key goes through a LoadingScreen
 * to a new PlayScreen that goes on from that step; right soft key ends the round. After the last
 * step the ResultScreen follows.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The game round: steps through a track and counts the steps answered with the right key.
 */
public final class PlayScreen extends Screen
{
    /**
     * The key slots of number keys 1, 3, 7 and 9, the keys that answer a step.
     */
    private static final int[] answerSlots = { 7, 9, 13, 14 };
    private final int[] frames;
    private byte step;
    private long stepEnd;
    private boolean answered;

    public PlayScreen(final GameCanvas canvas, final int newDeadline, final int newState, final int[] newFrames, final byte newStep)
    {
        super(canvas, newDeadline, newState);
        frames = newFrames;
        step = newStep;
        GameState.currentTrack = GameState.tracks[GameState.lastChoice];
        GameState.currentSlot = GameState.trackSlots[GameState.lastChoice];
        startStep();
    }

    public final byte update() {
        if (keys[0]) {
            keys[0] = false;
            state = 4; // leave this screen
            GameState.savedChoices[1] = step;
            nextState = 4; // help, with slotIndex still 1
            return state;
        }
        if (keys[1]) {
            keys[1] = false;
            state = 4;
            GameState.resetScene();
            GameState.slotIndex = 0;
            nextState = 1; // main menu
            return state;
        }
        for (int i = 0; i < answerSlots.length; i++) {
            if (keys[answerSlots[i]]) {
                keys[answerSlots[i]] = false;
                if (!answered && answerSlots[i] == GameState.currentSlot[step]) { GameState.hits++; }
                answered = true;
            }
        }
        if (System.currentTimeMillis() >= stepEnd) {
            if (step + 1 < GameState.currentTrack.length) { step++; startStep(); } else { state = 4; nextState = 8; } // result
        }
        return state;
    }

    public final void paint(final Graphics g) {
        drawScene(g);
        GameState.drawSprite(frames[GameState.currentTrack[step]], GameState.centerX, GameState.centerY, 5);
        g.setColor(0);
        g.fillRect(0, panelTop, GameState.screenWidth, panelHeight);
        GameState.drawLabel(1, -1, barTextY);
        GameState.drawSprite(17, leftIconX, bottomY, 0);
        GameState.drawLabel(4, rightX, barTextY);
        GameState.drawSprite(18, rightX + 1, bottomY, 2);
    }

    /**
     * The 3D scene, drawn as the menu screens draw it; LoadingScreen and ResultScreen use it too.
     */
    static void drawScene(final Graphics g) {
        GameState.graphics3d.bind(g);
        GameState.graphics3d.renderFigure(GameState.figures[0], 0, 0, GameState.figureLayout, GameState.effect3d);
        GameState.graphics3d.renderFigure(GameState.figures[1], 0, 0, GameState.figureLayout, GameState.effectNoLight);
        GameState.graphics3d.flush();
        GameState.graphics3d.release(g);
    }

    private void startStep() {
        answered = false;
        stepEnd = System.currentTimeMillis() + GameState.trackTempo;
        // Posed as SplashScreen poses the person.
        GameState.figures[1].setPosture(GameState.actionTables[1], 0, GameState.postures[GameState.lastChoice][step] / 100 * 3 * 0xffff);
    }
}
