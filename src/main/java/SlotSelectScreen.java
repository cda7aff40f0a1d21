/*
 * Carousel screen that lets the player pick an entry and stores the pick for the current slot.
 * Each update first runs the inherited left/right scrolling and then checks confirm, so a move and
 * a confirm in the same frame store the new index. Confirming writes the index into
 * GameState.savedChoices and GameState.lastChoice, resets GameState.slotIndex to 0 and asks
 * GameCanvas for the main menu. The drawCarousel override does not clear the screen first, and it
 * passes each entry's index to GameState.drawSpriteIndexed.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Carousel screen reached from the last main menu item. Confirming stores the
 * chosen entry and returns to the main menu.
 */
public final class SlotSelectScreen extends CarouselScreen
{
	

    public SlotSelectScreen(final GameCanvas canvas, final int newDeadline, final int newState, final int[] newFrames, final byte newIndex)
	{
		super(canvas, newDeadline, newState, newFrames, newIndex);
        // Save data is loaded here only when sound is on and SaveManager has not loaded yet.
        if (GameState.soundEnabled && !SaveManager.loaded) { SaveManager.load(); }
	}

	public final byte update() {
        scrollCarousel();
        confirmSelection();
		return state;
	}

	public final void paint(Graphics g) {
        drawCarousel(g);
        GameState.drawLabel(0, titleX, 0);
        g.setColor(0);
        g.fillRect(0, panelTop, GameState.screenWidth, panelHeight);
        GameState.drawLabel(1, -1, barTextY);
        GameState.drawSprite(17, leftIconX, bottomY, 0);
    }

    private void confirmSelection() {
        if (keys[0] || keys[6]) {
            keys[0] = false;
            keys[6] = false;
            state = 4; // leave this screen
            // The choice is written before slotIndex is reset, so it lands in the slot this screen
            // was opened for, not slot 0.
            GameState.savedChoices[GameState.slotIndex] = index;
            GameState.lastChoice = index;
            GameState.slotIndex = 0;
            nextState = 1; // main menu
        }
    }

    public final void drawCarousel(Graphics g) {
        if (visible) {
            GameState.graphics3d.bind(g);
            GameState.graphics3d.renderFigure(GameState.figures[0], 0, 0, GameState.figureLayout, GameState.effect3d);
            if (GameState.secondFigureVisible) { GameState.graphics3d.renderFigure(GameState.figures[1], 0, 0, GameState.figureLayout, GameState.effectNoLight); }
            GameState.graphics3d.flush();
            GameState.graphics3d.release(g);

            g.setColor(0);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            // Black strip behind the selected entry, between the two arrow labels.
            g.fillRect(leftArrowX + 8, baseY - 2, rightArrowX - leftArrowX - 4, 16);
            GameState.drawLabel(2, leftArrowX, baseY);
            GameState.drawLabel(3, rightArrowX, baseY);
            long animEnd = animStart + 400L;
            if (System.currentTimeMillis() < animEnd) {
                GameState.transitionActive = true;
                // slideOffset shrinks from GameState.centerX to 0 over 400 ms; with centerX 88 and
                // 100 ms elapsed, 300 * 88 / 400 = 66.
                slideOffset = (int) ((animEnd - System.currentTimeMillis()) * GameState.centerX / 400L);
                GameState.drawSpriteIndexed(this.frames[index], GameState.centerX + slideOffset * direction, lineY, 5, index);
                // The previous entry stays one centerX behind the new one, so it leaves on the
                // opposite side while the new one slides to the centre.
                GameState.drawSpriteIndexed(this.frames[previousIndex], GameState.centerX + (slideOffset - GameState.centerX) * direction, lineY, 5, previousIndex);
                GameState.transitionActive = false;
            } else {
                GameState.drawSpriteIndexed(this.frames[index], GameState.centerX, lineY, 5, index);
            }
        }
    }
}
