/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer, which no registry serves. It draws
 * no figure: flush leaves the bound area in one flat colour where the scene would be, so what the
 * screens draw over the scene stays readable.
 */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D
{
    private Graphics target;

    public void bind(Graphics graphics)
    {
        target = graphics;
    }

    public void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
    }

    public void flush()
    {
        if (target == null) { return; }
        target.setColor(0x203040);
        target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
    }

    public void release(Graphics graphics)
    {
        target = null;
    }
}
