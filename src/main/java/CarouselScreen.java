/*
 * Base for carousel screens: a row of sprites, one visible at a time, over the 3D scene.
 * scrollCarousel, called from a subclass update, moves index with wrap-around, records
 * previousIndex, direction and animStart; drawCarousel then uses those fields for 400 ms to slide
 * the old entry out and the new one in. The constructor works out the strip and arrow positions
 * from the screen size and the current GameState.logoImage.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Shared base for screens that show a row of selectable sprites over the 3D
 * scene. The left and right keys move the selection, sliding the old entry out
 * and the new one in over 400 ms.
 */
public abstract class CarouselScreen extends Screen
{
    /**
     * Sprite ids, one per entry; its length sets the entry count, and an empty array makes a
     * right-key press fail on modulo by zero.
     */
    public int[] frames;
    
    /**
     * Starts at 0, so the first paint is far past the 400 ms window and shows the entry without
     * sliding.
     */
    public long animStart;
    public byte index;
    public byte previousIndex;
    /**
     * -1 after a left move, 1 after a right move; it sets which side the new entry enters from.
     */
    public byte direction;

    public final int titleX;
    public final int baseY;
    public final int lineY;
    public final int leftArrowX;
    public final int rightArrowX;
    public int slideOffset;

    public CarouselScreen(final GameCanvas canvas, final int newDeadline, final int newState, final int[] newFrames, final byte newIndex)
	{
        super(canvas, newDeadline, newState);
        frames = newFrames;
        index = newIndex;
        // Example for 176 x 208: baseY = 166, leftArrowX = max(22 - 20, -1) = 2.
        baseY = GameState.screenHeight * 4 / 5;
        leftArrowX = Math.max((GameState.screenWidth >> 3) - 20, -1);
        rightArrowX = GameState.screenWidth - leftArrowX - GameState.labelWidth(3) - 1;
        // The subtraction binds before the shift: left edge that centres logoImage, e.g. (176 -
        // 120) >> 1 = 28 for a 120-pixel image.
        titleX = GameState.screenWidth - GameState.logoImage.getWidth() >> 1;
        lineY = baseY + (GameState.textHeight(2) >> 1) - 1;
        // Hands GameState the strip between the left arrow's right edge and the right arrow, one
        // metrics[0] high, centred on lineY.
        GameState.layoutPanel(leftArrowX + GameState.labelWidth(2), lineY - (GameState.metrics[0] >> 1), rightArrowX - (leftArrowX + GameState.labelWidth(2)), GameState.metrics[0]);
        visible = true;
	}

    public void drawCarousel(Graphics g) {
        if (visible) {
            g.setColor(0);
            // This version clears the whole screen to black before drawing the scene.
            g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            GameState.graphics3d.bind(g);
            GameState.graphics3d.renderFigure(GameState.figures[0], 0, 0, GameState.figureLayout, GameState.effect3d);
            if (GameState.secondFigureVisible) { GameState.graphics3d.renderFigure(GameState.figures[1], 0, 0, GameState.figureLayout, GameState.effectNoLight); }
            GameState.graphics3d.flush();
            GameState.graphics3d.release(g);

            g.setColor(0);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            g.fillRect(leftArrowX + 8, baseY - 2, rightArrowX - leftArrowX - 4, 16);
            GameState.drawLabel(2, leftArrowX, baseY);
            GameState.drawLabel(3, rightArrowX, baseY);
            long animEnd = animStart + 400L;
            if (System.currentTimeMillis() < animEnd) {
                // slide the new entry in and the previous one out
                GameState.transitionActive = true;
                // Remaining time scaled to pixels: 400 ms left gives GameState.centerX, 0 ms gives
                // 0.
                slideOffset = (int) ((animEnd - System.currentTimeMillis()) * GameState.centerX / 400L);
                GameState.drawSprite(frames[index], GameState.centerX + slideOffset * direction, lineY, 5);
                GameState.drawSprite(frames[previousIndex], GameState.centerX + (slideOffset - GameState.centerX) * direction, lineY, 5);
                GameState.transitionActive = false;
            } else {
                GameState.drawSprite(frames[index], GameState.centerX, lineY, 5);
            }
        }
    }
    
    /**
     * Both keys are handled in one call; pressing left and right together leaves index unchanged
     * but records the left-moved value as previousIndex and direction 1.
     */
    public final void scrollCarousel() {
        if (keys[4]) {
            keys[4] = false;
            direction = -1;
            animStart = System.currentTimeMillis();
            previousIndex = index;
            --index;
            // Left from entry 0 wraps to the last entry, e.g. 6 with seven frames.
            if (index < 0) { index = (byte) (frames.length - 1); }
        }
        if (keys[5]) {
            keys[5] = false;
            direction = 1;
            animStart = System.currentTimeMillis();
            previousIndex = index;
            ++index;
            // Right from the last entry wraps to 0, e.g. (6 + 1) % 7 = 0.
            index %= frames.length;
        }
    }
}
