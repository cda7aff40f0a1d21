/*
 * Start-up screen that loads the game's 3D assets on a separate thread while cycling logo images.
 * onEnter records the screen size in GameState, starts run() and sets deadline to Long.MAX_VALUE,
 * so GameCanvas stays in state 2. paint and run share logoDeadline and secondLogoLoaded: whichever
 * sees the first 3-second window end swaps in the second logo and restarts the timer. When run has
 * loaded everything and shown each image for at least 3 seconds, it sets deadline to a past time;
 * GameCanvas then makes the screen active, update returns 4 at once, and onLeave loads the menu
 * image and selects the main menu.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The initial splash screen shown at game start. Kicks off (in a background
 * thread) the loading of the 3D scene and sprite data, displays the logo
 * images on a timer, and then transitions into the main menu once loading has
 * finished and the minimum splash time has elapsed.
 */
public final class SplashScreen extends Screen implements Runnable
{
    /**
     * End of the minimum display time for the current logo, reset to now plus 3 s at each image
     * change.
     */
    private long logoDeadline;
    private boolean secondLogoLoaded;
    /**
     * True from onEnter until loading ends; paint shows the loading text only while it is set.
     */
    private boolean loading;

	public SplashScreen(final GameCanvas canvas, final int newDeadline, final int newState)
	{
		super(canvas, newDeadline, newState);
	}

	public final byte onEnter() {
        // A failed image load leaves logoImage as it was and only prints the trace.
        try { GameState.logoImage = Image.createImage("/logo.png"); } catch (final Exception e) { e.printStackTrace(); }

        visible = true;
        // the loading thread sets the real deadline when it is done
        deadline = Long.MAX_VALUE;
        logoDeadline = System.currentTimeMillis() + 3000L;
		// Other screens read these values in their constructors; this screen's own bar geometry
		// was computed before they were set.
		GameState.screenWidth = canvas.getWidth();
		GameState.screenHeight = canvas.getHeight();
		GameState.centerX = GameState.screenWidth >> 1;
		GameState.centerY = GameState.screenHeight >> 1;
        loading = true;
        // run reads the centre values and logoDeadline, so it starts only once they are stored
        (new Thread(this)).start();
        return 2;
	}

	public final void paint(final Graphics graphics) {
        if (visible) {
	  	    graphics.drawImage(GameState.logoImage, 0, 0, 0);
	  	    if (System.currentTimeMillis() >= logoDeadline) {
	  	        // After the first 3 s the second logo is swapped in and gets its own 3 s; after
	  	        // that, the text shows while loading is still running.
	  	        if (!secondLogoLoaded) { loadSecondLogo(); logoDeadline = System.currentTimeMillis() + 3000L; } else {
	  	            if (loading) {
	  	                graphics.setColor(0xffffff);
	  	                graphics.drawString("Loading..", (canvas.getWidth() >> 1), canvas.getHeight() - 20, (Graphics.HCENTER | Graphics.BOTTOM));
	  	            }
	  	        }
	  	    }
        }
	}
	
	public final byte update() {
        // Reached only after run has released the deadline, so the screen leaves at once.
        return 4;
	}

    public final void onLeave() {
        // The menu screens built next use this image, e.g. CarouselScreen centres on its width.
        try { GameState.logoImage = Image.createImage("/elements.png"); 
        } catch (final Exception e) { e.printStackTrace(); }
        visible = false;
        nextState = 1; // main menu
    }
	
	public final void run()
    {
        try
        {
            // An exception in any of these steps skips the remaining ones, but finishLoading and
            // the logo timing below still run.
            GameState.initScene();
            GameState.graphics3d = new Graphics3D();
            
            GameState.figures[0] = new Figure("/office.mbac");
            GameState.figures[1] = new Figure("/pers2.mbac");
            GameState.textures[0] = new Texture("/tex00.bmp", true);
            GameState.textures[1] = new Texture("/tex01.bmp", true);
            GameState.textures[2] = new Texture("/tex02.bmp", true);
            GameState.actionTables[0] = new ActionTable("/office.mtra");
            GameState.actionTables[1] = new ActionTable("/pers2.mtra");
            GameState.figures[1].setTexture(GameState.textures[0]);
            GameState.figures[0].setTexture(new Texture[] { GameState.textures[1], GameState.textures[2] });
            
            GameState.figureLayout = new FigureLayout();
            GameState.figureLayout.setPerspective(1, 32767, 512);
            GameState.figureLayout.setCenter(GameState.centerX, GameState.centerY);
            GameState.effect3d = new Effect3D();
            GameState.effect3d.setSemiTransparentEnabled(true);
            GameState.effectNoLight = new Effect3D();
            final Light ambientLight = new Light();
            ambientLight.setAmbIntensity(2660);
            // Directional intensity 0 leaves only ambient light for figures drawn with
            // effectNoLight.
            ambientLight.setDirIntensity(0);
            GameState.effectNoLight.setLight(ambientLight);
            GameState.affineTrans = new AffineTrans();
            GameState.figureLayout.setAffineTrans(GameState.affineTrans);
            GameState.currentTrack = GameState.tracks[0];
            GameState.currentSlot = GameState.trackSlots[0];
            GameState.trackTempo = 300;
            GameState.resetScene();
            // Division comes first, so posture values below 100 give 0; e.g. 250 gives 2 * 3 *
            // 65535 = 393210.
            GameState.figures[1].setPosture(GameState.actionTables[1], 0, GameState.postures[0][0] / 100 * 3 * 0xffff);
        }
        catch (final Exception ex) { ex.printStackTrace(); }
        
        GameState.finishLoading();
        
        // Clearing loading stops paint from drawing the loading text.
        loading = false;

        // keep each logo up for at least three seconds
		while (System.currentTimeMillis() < logoDeadline) { Thread.yield(); }
        // If paint had not swapped the logo yet, run swaps it and waits its full 3 s; if paint
        // already had, the wait above covered the second logo's time.
        if (!secondLogoLoaded) {
            loadSecondLogo();
             logoDeadline = System.currentTimeMillis() + 3000L;
             while (System.currentTimeMillis() < logoDeadline) { Thread.yield(); }
        }
        try { GameState.logoImage = Image.createImage("/zastavka.png"); } catch (final Exception e) { e.printStackTrace(); }
        logoDeadline = System.currentTimeMillis() + 3000L;
        while (System.currentTimeMillis() < logoDeadline) { Thread.yield(); }
        // logoDeadline is already in the past here, so GameCanvas leaves state 2 on its next pass.
        deadline = logoDeadline;
    }

    private void loadSecondLogo() {
        if (secondLogoLoaded) return;
        // The flag is set before the load, so a failed load is not retried and the previous image
        // stays on screen.
        try { secondLogoLoaded = true; GameState.logoImage = Image.createImage("/logo1.png"); } catch (final Exception e) { e.printStackTrace(); }
    }
}
