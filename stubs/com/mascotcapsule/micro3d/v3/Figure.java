/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer, which no registry serves: a 3D
 * figure. It only checks that its resource exists; textures and postures are not applied.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;
import java.io.InputStream;

public class Figure
{
    public Figure(String name) throws IOException
    {
        check(name);
    }

    /**
     * Fails with IOException when the resource is absent; reads nothing of it.
     */
    static void check(String name) throws IOException
    {
        InputStream in = Figure.class.getResourceAsStream(name);
        if (in == null) { throw new IOException(name + " not found"); }
        in.close();
    }

    public void setTexture(Texture texture) {
    }

    public void setTexture(Texture[] textures) {
    }

    public void setPosture(ActionTable actionTable, int action, int frame) {
    }
}
