/*
 * Main menu carousel: left/right scrolling comes from CarouselScreen, and confirming sends the
 * chosen entry to a screen by setting nextState for GameCanvas. The selection is first stored in
 * GameState.savedChoices for the current slot, so the menu reopens on the same entry. Some entries
 * also switch GameState.slotIndex, which changes the data and saved choice handed to the next
 * screen.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Main menu. Shows the item carousel over the 3D scene and routes the chosen
 * item to the matching screen, opens the store link, or quits.
 */
public final class MainMenuScreen extends CarouselScreen
{
	

    public MainMenuScreen(final GameCanvas canvas, final int newDeadline, final int newState, final int[] newFrames, final byte newIndex)
	{
		super(canvas, newDeadline, newState, newFrames, newIndex);
        if (GameState.soundEnabled && !SaveManager.loaded) { SaveManager.load(); }
        // Set here and read by drawCarousel on every carousel screen from now on.
        GameState.secondFigureVisible = true;
	}

	public final byte update() {
        scrollCarousel();
        confirmMenuSelection();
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

    private void confirmMenuSelection() {
        if (keys[0] || keys[6]) {
            keys[0] = false;
            keys[6] = false;
            state = 4; // leave this screen
            // Stored before slotIndex may change; e.g. from slot 0 entry 0 sets slot 1, and the
            // game later returns with slot 0, reopening the menu at savedChoices[0].
            GameState.savedChoices[GameState.slotIndex] = index;
            switch (index) {
                case 0:
                    GameState.slotIndex = 1;
                    nextState = 2; // game
                    break;

                case 1:
                    nextState = 3; // sound settings
                    break;

                case 2:
                    // GameCanvas builds an OptionsScreen for 4.
                    nextState = 4;
                    break;
                    
                case 3:
                    // Each call has its own try, so a failed platform request does not prevent
                    // destroyApp.
                    try { NMIDlet.instance.platformRequest(GameState.storeUrl); } catch (Exception e) { e.printStackTrace(); }
                    try { NMIDlet.instance.destroyApp(true); } catch (Exception e) { e.printStackTrace(); }
                    break;

                case 4:
                    // GameCanvas builds a ScoreScreen for 6.
                    nextState = 6;
                    break;

                case 5:
                    nextState = 7; // exit confirmation
                    break;
                    
                case 6:
                    GameState.slotIndex = 2;
                    // Slot 2's data and saved choice are handed to the SlotSelectScreen.
                    nextState = 9;
                    break;

                default:
                    break;
            }
	    }
    }
}
