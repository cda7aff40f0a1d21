/*
 * Common base for all screens: key-slot tracking, lifecycle callbacks and the geometry of the
 * black soft-key bar. GameCanvas reads state on each pass and calls onEnter, update, onIdle,
 * onTimeout or onLeave, storing the byte each returns; codes are 0 active, 1 entering, 2 waiting
 * then active, 3 waiting then leaving and 4 leaving. The bar values are computed in the
 * constructor from GameState screen size and metrics, so each screen uses the size known when it
 * was built. Subclasses consume a key by clearing its slot, so one press acts only once.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Base class for every game screen. Provides the shared lifecycle (states
 * driven by {@link GameCanvas}, some of them waiting on a deadline), key-state
 * tracking, and the bottom soft-key bar layout values used by most screens.
 * Concrete screens implement {@link #update()} and
 * {@link #paint(javax.microedition.lcdui.Graphics)}.
 */
public abstract class Screen
{
	public GameCanvas canvas;
	/**
	 * Lifecycle code that GameCanvas switches on; subclasses set 4 to leave.
	 */
	public byte state;
	/**
	 * Chosen by a screen before it leaves; GameCanvas maps it to the next screen to build.
	 */
	public byte nextState;
	/**
	 * Stays 0 unless a subclass sets it, so a screen in state 2 becomes active on the next loop
	 * pass.
	 */
	public long deadline;
    /**
     * One flag per key slot, set and cleared by setKey.
     */
    public boolean[] keys;
    public boolean visible;

    public final int rightX;
    public final int bottomY;
    public final int barTextY;
    public final int leftIconX;
    public final int panelTop;
    public int panelHeight;
    public final int iconOffset;

	public Screen(final GameCanvas canvas, final int newDeadline, final int newState)
	{
        this.canvas = canvas;
        state = (byte) newState;
        keys = new boolean[15];
        rightX = GameState.screenWidth - GameState.labelWidth(4) + 1;
        // Bar top, from the taller of soft-key text and metrics[0]; example with height 208, text
        // 14 and metrics 16: 208 - 16 + 1 = 193.
        bottomY = GameState.screenHeight - Math.max(GameState.textHeight(1), GameState.metrics[0]) + 1;
        leftIconX = -2 + GameState.labelWidth(1);
        panelTop = bottomY + 1;
        panelHeight = GameState.screenHeight - bottomY;
        // Uses panelHeight before the decrement below; the subtraction binds before the shift, so
        // with 15 and text 14, (15 - 14) >> 1 = 0 and barTextY is 193.
        barTextY = bottomY + (panelHeight - GameState.textHeight(1) >> 1);
        panelHeight -= 1;
        iconOffset = (GameState.metrics[0] >> 1) - 1;
	}

	/**
	 * Entering makes the screen visible and returns state 2 so it becomes active once its deadline
	 * has passed.
	 */
	public byte onEnter() {
        visible = true;
        return 2; // wait for the deadline, then become active
	}

	public abstract byte update();

	public final byte onIdle()
	{
        return 0; // active
	}

	public final byte onTimeout()
	{
        return 4; // leave
	}

	public abstract void paint(final Graphics graphics);

	public void onLeave() {
    }

	public final void pressKey(final int key)
	{
        setKey(key, true);
	}

	public final void releaseKey(final int key)
	{
        setKey(key, false);
	}

	/*
	 * Key slots: 0/1 left/right soft key, 2 up, 3 down, 4 left, 5 right,
	 * 6 fire; 7, 9, 13 and 14 the number keys 1, 3, 7 and 9.
	 */
	private void setKey(final int keyCode, final boolean pressed)
	{
	    // Negative codes fill the soft-key, fire and arrow slots; number keys 2, 4, 6, 8 and 5
	    // share the arrow and fire slots, so releasing either source clears the slot even if the
	    // other is still held. Unlisted codes are ignored.
	    switch(keyCode)
	    {
            case -7:
                keys[1] = pressed;
                return;

            case -6:
                keys[0] = pressed;
                return;

            case -5:
                keys[6] = pressed;
                return;

            case -4:
                keys[5] = pressed;
                return;

            case -3:
                keys[4] = pressed;
                return;

            case -2:
                keys[3] = pressed;
                return;

            case -1:
                keys[2] = pressed;
                return;

            case Canvas.KEY_NUM1:
                keys[7] = pressed;
                return;

            case Canvas.KEY_NUM2:
                keys[2] = pressed;
                return;

            case Canvas.KEY_NUM3:
                keys[9] = pressed;
                return;

            case Canvas.KEY_NUM4:
                keys[4] = pressed;
                return;

            case Canvas.KEY_NUM5:
                keys[6] = pressed;
                return;

            case Canvas.KEY_NUM6:
                keys[5] = pressed;
                return;

            case Canvas.KEY_NUM7:
                keys[13] = pressed;
                return;

            case Canvas.KEY_NUM8:
                keys[3] = pressed;
                return;

            case Canvas.KEY_NUM9:
                keys[14] = pressed;
                break;

            default:
                break;
	    }
	}
}
