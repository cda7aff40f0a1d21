/*
 * Shared game state that every screen reads: the screen size, the 2D drawing that the screens do
 * on GameCanvas.currentGraphics, the labels, the carousels' slot data, the settings, and the 3D
 * scene with the game's tracks that SplashScreen sets up. Sprites are square cells of logoImage,
 * metrics[0] pixels a side, numbered row by row; labels are the lines of /labels.dat, drawn in the
 * device's font.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Static state and drawing helpers shared by all screens.
 */
public final class GameState
{
    /**
     * Set by SplashScreen.onEnter; 0 before it.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /**
     * metrics[0]: the height (and width) of a sprite.
     */
    public static int[] metrics = { 16 };
    /**
     * The splash images in turn, then the sprite image elements.png.
     */
    public static Image logoImage;
    /**
     * While set, drawSprite keeps to the strip that layoutPanel was given.
     */
    public static boolean transitionActive;
    public static boolean secondFigureVisible;
    public static boolean soundEnabled = true;
    /**
     * The store link of main menu entry 3; the shipped setting points at this machine.
     */
    public static String storeUrl = "http://localhost:8080/";

    /**
     * Sprite ids of each carousel's entries: slot 0 the main menu, 1 the game (one per move), 2
     * the slot select (one per track).
     */
    public static int[][] slotData = { { 0, 1, 4, 5, 8, 10, 13 }, { 14, 19, 20, 21 }, { 23, 24 } };
    /**
     * The entry chosen last in each slot; for slot 1, the step the game round has reached.
     */
    public static byte[] savedChoices = new byte[3];
    public static int slotIndex;
    /**
     * The track picked on the slot select.
     */
    public static byte lastChoice;
    /**
     * Steps of the current round answered with the right key.
     */
    public static int hits;

    public static Graphics3D graphics3d;
    public static Figure[] figures;
    public static Texture[] textures;
    public static ActionTable[] actionTables;
    public static FigureLayout figureLayout;
    public static Effect3D effect3d;
    public static Effect3D effectNoLight;
    public static AffineTrans affineTrans;

    /**
     * Per track, one value a step: the move's entry in slotData[1], the key slot that answers it
     * (number keys 1, 3, 7 and 9 fill slots 7, 9, 13 and 14) and the person's posture.
     */
    public static int[][] tracks = { { 0, 1, 2, 3, 0, 2, 1, 3 }, { 3, 1, 0, 2, 2, 0, 3, 1 } };
    public static int[][] trackSlots = { { 7, 9, 13, 14, 7, 13, 9, 14 }, { 14, 9, 7, 13, 13, 7, 14, 9 } };
    public static int[][] postures = { { 100, 200, 300, 400, 100, 300, 200, 400 }, { 400, 200, 100, 300, 300, 100, 400, 200 } };
    public static int[] currentTrack;
    public static int[] currentSlot;
    /**
     * Milliseconds a step of the round lasts.
     */
    public static int trackTempo;

    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static byte[][] labels;
    private static int panelX;
    private static int panelY;
    private static int panelWidth;
    private static int panelHeight;

    /**
     * The width of label n.
     */
    public static int labelWidth(final int n) {
        return font.stringWidth(new String(getLabels(n)));
    }

    /**
     * The height of the text of label n; all labels share one font.
     */
    public static int textHeight(final int n) {
        return font.getHeight();
    }

    public static void drawLabel(final int n, final int x, final int y) {
        drawText(new String(getLabels(n)), x, y, 0);
    }

    /**
     * Draws bytes start up to end of a label, end left out; nothing when end is not past start.
     */
    public static void drawTextRange(final int fontIndex, final byte[] bytes, final int start, final int end, final int x, final int y, final int anchor) {
        if (end > start) { drawText(new String(bytes, start, end - start), x, y, anchor); }
    }

    /**
     * Anchor 0 puts the top-left at x, y; bit 1 centres on x, bit 2 puts the right edge at x and
     * bit 4 centres on y.
     */
    public static void drawSprite(final int id, final int x, final int y, final int anchor) {
        drawSpriteIndexed(id, x, y, anchor, -1);
    }

    /**
     * drawSprite for carousel entry index, with the entry's number over it; none for index -1.
     */
    public static void drawSpriteIndexed(final int id, int x, int y, final int anchor, final int index) {
        final Graphics g = GameCanvas.currentGraphics;
        final int size = metrics[0];
        final int columns = logoImage.getWidth() / size;
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        if (transitionActive) { g.clipRect(panelX, panelY, panelWidth, panelHeight); }
        x -= offset(anchor, size);
        y -= (anchor & 4) != 0 ? size >> 1 : 0;
        g.drawRegion(logoImage, id % columns * size, id / columns * size, size, size, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
        if (index >= 0) { drawText(String.valueOf(index + 1), x + (size >> 1), y + (size >> 1), 5); }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * The strip that sliding carousel entries keep to.
     */
    public static void layoutPanel(final int x, final int y, final int width, final int height) {
        panelX = x;
        panelY = y;
        panelWidth = width;
        panelHeight = height;
    }

    /**
     * Label page: the bytes of line `page` of /labels.dat; pages 19 and 20 end each of their
     * lines with byte -2.
     */
    public static byte[] getLabels(final int page) {
        if (labels == null) { labels = loadLabels(); }
        return labels[page];
    }

    /**
     * Stores the settings.
     */
    public static void saveState() {
        SaveManager.write(SaveManager.SETTINGS, new byte[] { (byte) (soundEnabled ? 1 : 0) });
    }

    public static void initScene() {
        figures = new Figure[2];
        textures = new Texture[3];
        actionTables = new ActionTable[2];
    }

    /**
     * Puts the game round back at its start.
     */
    public static void resetScene() {
        savedChoices[1] = 0;
        hits = 0;
    }

    /**
     * Frees what loading left behind, whether or not every step succeeded.
     */
    public static void finishLoading() {
        System.gc();
    }

    private static int offset(final int anchor, final int width) {
        return (anchor & 1) != 0 ? width >> 1 : (anchor & 2) != 0 ? width : 0;
    }

    private static void drawText(final String text, final int x, final int y, final int anchor) {
        final Graphics g = GameCanvas.currentGraphics;
        g.setFont(font);
        g.setColor(0xffffff);
        g.drawString(text, x - offset(anchor, font.stringWidth(text)), y - ((anchor & 4) != 0 ? font.getHeight() >> 1 : 0), Graphics.TOP | Graphics.LEFT);
    }

    private static byte[][] loadLabels() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            final InputStream in = GameState.class.getResourceAsStream("/labels.dat");
            for (int b = in.read(); b != -1; b = in.read()) { out.write(b); }
            in.close();
        } catch (final Exception e) { e.printStackTrace(); }
        final byte[] data = out.toByteArray();
        final Vector lines = new Vector();
        int start = 0;
        for (int i = 0; i <= data.length; i++) {
            if (i == data.length || data[i] == '\n') {
                final byte[] line = new byte[i - start];
                System.arraycopy(data, start, line, 0, line.length);
                lines.addElement(line);
                start = i + 1;
            }
        }
        final byte[][] result = new byte[lines.size()][];
        lines.copyInto(result);
        return result;
    }
}
