/*
 * The MIDlet that the phone starts. It keeps itself in instance for the screens, creates the one
 * GameCanvas on the first startApp and shows it; destroyApp, which the screens call to quit, ends
 * the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Entry point of the game: owns the {@link GameCanvas} and ends the game when a screen quits.
 */
public final class NMIDlet extends MIDlet
{
    public static NMIDlet instance;
    private GameCanvas canvas;

    public NMIDlet()
    {
        instance = this;
    }

    public final void startApp()
    {
        if (canvas == null) { canvas = new GameCanvas(); }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(final boolean unconditional)
    {
        notifyDestroyed();
    }
}
